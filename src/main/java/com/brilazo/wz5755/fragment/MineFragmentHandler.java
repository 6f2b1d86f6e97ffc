/*
 * Applies profile statistics to the MineFragment's text views when message 11 arrives.
 * StatsParseTask and TreeResponseHandler post that message, with a ProfileStats payload on success
 * and no payload on failure. The fragment's loaded flag is shared state: it decides whether a
 * failure overwrites the views.
 */
package com.brilazo.wz5755.fragment;

import android.os.Handler;
import android.os.Message;

import com.brilazo.wz5755.util.CommonUtils;

class MineFragmentHandler extends Handler {
	final MineFragment fragment;

	MineFragmentHandler(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			ProfileStats userStats = (ProfileStats) msg.obj;
			// A null payload comes from a failed request or a parse error. Placeholders are shown
			// only before the first successful load, so a later failure keeps the last good values
			// on screen.
			if(userStats == null) {
				if(!fragment.loaded) {
					fragment.balanceText.setText("--");
					fragment.vipText.setText("--");
					fragment.infoText.setText("--");
					fragment.noticeText.setText("");
					fragment.articleText.setText("");
				}
				break;
			}
			fragment.loaded = true;
			fragment.balanceText.setText(CommonUtils.formatDecimal(userStats.normalIncome));
			fragment.vipText.setText(CommonUtils.formatDecimal(userStats.todayIncome));
			fragment.infoText.setText(CommonUtils.formatDecimal(userStats.amount));
			// Counts are shown only when positive: a zero count leaves the field blank rather than
			// showing 0.
			if(userStats.shareCount > 0) {
				fragment.noticeText.setText("" + userStats.shareCount);
			} else {
				fragment.noticeText.setText("");
			}
			if(userStats.readCount > 0) {
				fragment.articleText.setText("" + userStats.readCount);
			} else {
				fragment.articleText.setText("");
			}
			break;
		default:
			break;
		}
	}

}
