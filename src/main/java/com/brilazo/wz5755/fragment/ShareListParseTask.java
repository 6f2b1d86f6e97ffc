/*
 * Background task that decodes a share-list reply body as UTF-8, logs it and passes it with the
 * refresh flag to handleResponse. A null or empty body does nothing, so no state change reaches
 * the fragment in that case.
 */
package com.brilazo.wz5755.fragment;

import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.util.CommonUtils;

class ShareListParseTask implements Runnable {
	final ShareListFreagment fragment;
	byte[]                   body;
	boolean refresh = false;

	public ShareListParseTask(final ShareListFreagment fragment, byte[] body, boolean refresh)
	{
		this.fragment = fragment;
		this.body = body;
		this.refresh = refresh;
	}

	@Override
	public void run()
	{
		String jsonString;
		if (null != body && body.length > 0)
		{
            long start = System.currentTimeMillis();
			jsonString = CommonUtils.bytesToUtf8(body);
			Logger.debug(fragment.TAG, "tree this is json:" + jsonString);
			fragment.handleResponse(jsonString, refresh);
            long end = System.currentTimeMillis();
		}
	}
}
