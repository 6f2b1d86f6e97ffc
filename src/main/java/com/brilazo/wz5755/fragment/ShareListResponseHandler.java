/*
 * Handles a share-list page reply for the refresh flag given at construction. A failure clears
 * loading and shows page state 1 with no network or 4 otherwise, logging any error body. A success
 * stores a ShareListParseTask in pendingRunnable and submits it to the thread pool, where parsing
 * runs away from this callback.
 */
package com.brilazo.wz5755.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class ShareListResponseHandler extends AsyncHttpResponseHandler {

	final ShareListFreagment fragment;
	final boolean            refresh;

	ShareListResponseHandler(final ShareListFreagment fragment, boolean refresh)
	{
		super();
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error)
	{
		fragment.loading = false;
		if (!HttpUtil.isNetworkAvailable(fragment.context))
		{
			fragment.setPageType(1);
		}
		else
		{
			fragment.setPageType(4);
		}
		if (null != responseBody && responseBody.length > 0)
		{
			String errorString = CommonUtils.bytesToUtf8(responseBody);
			Logger.debug(fragment.TAG, "tree this error msg:" + errorString);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{

		// An empty body still creates and submits a task, which then does nothing.
		fragment.pendingRunnable = new ShareListParseTask(fragment, responseBody, refresh);
		ThreadPoolManager.getInstance().submit(fragment.pendingRunnable);

	}

}
