/*
 * Handles the profit-list reply. A failure clears loading and shows state 4 when the network is
 * available or 1 when it is not, then logs any error body. A success hands the raw body to a
 * GetProfitParseTask on the thread pool, which parses it or reports an empty body through
 * GetProfitHandler.
 */
package com.brilazo.wz5755.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class GetProfitResponseHandler extends AsyncHttpResponseHandler {

	final GetProfitFragment fragment;

	GetProfitResponseHandler(final GetProfitFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error)
	{

		// On the success path loading is only cleared when GetProfitHandler receives MSG_LOAD_OK.
		fragment.loading = false;
		boolean isNet = HttpUtil.isNetworkAvailable(fragment.context);
		if (isNet)
		{
			fragment.setPageType(4);
			Logger.debug(fragment.tag, "tree this is 网络出错");
		}
		else
		{
			fragment.setPageType(1);
			Logger.debug(fragment.tag, "tree this is 没有网络");
		}
		String errorString = null;
		if (null != responseBody && responseBody.length > 0)
		{
			errorString = CommonUtils.bytesToUtf8(responseBody);
			Logger.debug(fragment.tag, "tree this error msg:" + errorString);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		// Parsing runs on the thread pool. The fragment keeps the task in parseTask.
		fragment.parseTask = new GetProfitParseTask(fragment, responseBody);
		ThreadPoolManager.getInstance().submit(fragment.parseTask);

	}
}
