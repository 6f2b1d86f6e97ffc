package com.brilazo.wz5755.fragment;

import android.os.Handler;
import android.os.Message;

import com.brilazo.wz5755.config.Logger;

import java.util.List;

class GetProfitHandler extends Handler {

	final GetProfitFragment fragment;

	GetProfitHandler(final GetProfitFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			// obj must be a List. If arg1 is 1 the list is replaced, any other value appends to it;
			// both show state 10.
			case GetProfitFragment.MSG_LOAD_OK:   //列表数据
				fragment.refreshLayout.setRefreshing(false);
				fragment.loading = false;
				List datas = (List) msg.obj;
				if (msg.arg1 == 1)
				{
					fragment.setPageType(10);
					fragment.adapter.setItems(datas);
				}
				else
				{
					Logger.debug(fragment.tag, "tree this is 刷新数据:" + datas.size());
					fragment.setPageType(10);
					fragment.adapter.addItems(datas);
				}
				break;
			case GetProfitFragment.MSG_LOAD_EMPTY:   //空列表
				fragment.refreshLayout.setRefreshing(false);
				fragment.setPageType(3);
				break;
			// Other messages, such as MSG_LOAD_ERROR from GetProfitParseTask, carry the state to
			// show in arg1, for example 4 or 1.
			default:
				fragment.refreshLayout.setRefreshing(false);
				int state = msg.arg1;
				fragment.setPageType(state);
				break;
		}
	}
}
