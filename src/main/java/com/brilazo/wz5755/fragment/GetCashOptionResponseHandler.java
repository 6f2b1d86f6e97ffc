/*
 * Handles the account-info reply for the cash-option fragment. A failure clears loading and sets
 * the error view to state 4, one of the states GetCashOptionClickListener accepts for a retry. A
 * non-empty success body is decoded as UTF-8 and passed to handleAccountInfo.
 */
package com.brilazo.wz5755.fragment;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class GetCashOptionResponseHandler extends AsyncHttpResponseHandler {

	final GetCashOptionFragment fragment;

	GetCashOptionResponseHandler(final GetCashOptionFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		String errorString = null;
		if (null != responseBody && responseBody.length > 0)
		{
			errorString = CommonUtils.bytesToUtf8(responseBody);
		}
		// loading must be cleared here, since GetCashOptionClickListener only reloads while
		// loading is false.
		fragment.loading = false;
		fragment.errorView.setState(4);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		// An empty successful body leaves both loading and the state view untouched.
		// handleAccountInfo only receives non-empty text.
		if (null != responseBody && responseBody.length > 0)
		{
			String jsonString = CommonUtils.bytesToUtf8(responseBody);
			Log.e(fragment.tag, "tree this json:" + jsonString);
			fragment.handleAccountInfo(jsonString);
		}

	}
}
