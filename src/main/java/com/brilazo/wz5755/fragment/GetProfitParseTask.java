package com.brilazo.wz5755.fragment;

import android.os.Message;

import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.util.CommonUtils;

class GetProfitParseTask implements Runnable {
	final GetProfitFragment fragment;
	byte[]                   body;

	public GetProfitParseTask(GetProfitFragment fragment, byte[] body)
	{
		this.fragment = fragment;
		this.body = body;
	}

	@Override
	public void run()
	{
		String jsonString;
		if (null != body && body.length > 0)
		{
			jsonString = CommonUtils.bytesToUtf8(body);
			fragment.parseProfitList(jsonString);
		}
		else
		{
			// An empty body counts as a failure. MSG_LOAD_ERROR carries state 4 (network up) or 1 (no
			// network) in arg1, and GetProfitHandler's default branch shows it. arg2 is unused
			// there.
			boolean isNet = HttpUtil.isNetworkAvailable(fragment.context);
			if (isNet)
			{
				fragment.handler.sendMessage(
						Message.obtain(fragment.handler, GetProfitFragment.MSG_LOAD_ERROR, 4,
								-1));
			}
			else
			{
				fragment.handler.sendMessage(
						Message.obtain(fragment.handler, GetProfitFragment.MSG_LOAD_ERROR,
								1, -1));
			}
		}
	}
}
