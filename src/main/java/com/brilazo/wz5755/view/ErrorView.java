/*
 * A placeholder that inflates a layout holding an icon, a message, a progress area and a retry
 * area, and shows one of them according to an integer state. It starts in state 5, which shows the
 * progress area. Click handling goes to the retry area, and background colour goes to the inner
 * content view rather than this view.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilazo.wz5755.R;

/**
 * 作用等同于ProgressBar，不过这个显示的是图片，在没有数据的情况显示一个友好的提示符
 */
public class ErrorView extends RelativeLayout {

	private TextView messageText;
	private ImageView icon;
	private RelativeLayout progressLayout;
	/**
	 * Holds the last value passed to setState, including values that match no case and so change
	 * nothing on screen.
	 */
	private int state;
	private View retryView;
	private View contentBackground;

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(getContext(), R.layout.interface_view, this);
		icon = (ImageView) findViewById(R.id.iv_interface_icon);
		messageText = (TextView) findViewById(R.id.tv_interface_message);
		progressLayout = (RelativeLayout) findViewById(R.id.ll_interface_progress);
		retryView = findViewById(R.id.layout_retryview);
		contentBackground = findViewById(R.id.layout_content);
		setState(5);
	}

	public int getState() {
		return state;
	}

	/**
	 * The colour is applied to the inner content view instead of this view.
	 */
	@Override
	public void setBackgroundColor(int color) {
		contentBackground.setBackgroundColor(color);
	}

	/**
	 * A null listener is ignored, so any previously set listener stays.
	 */
	public void setRetryOnClik(android.view.View.OnClickListener clickListener) {
		if (clickListener != null)
			retryView.setOnClickListener(clickListener);
	}

	/**
	 * State 5 shows progress. States 1, 2 and 4 show a tap-to-reload prompt, and 3, 11 and 12 show
	 * an empty message that depends on the state. States 6 and 7 have their own icon and text, and
	 * 10 hides the whole view while leaving the children as they were.
	 */
	public void setState(int state) {

		this.state = state;
		switch (state) {
		case 5:
			setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
		case 4:
			setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			icon.setImageResource(2130903095);
			messageText.setText("点击屏幕,重新加载");
			break;
		case 3:
		case 11:
		case 12:
			setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			icon.setImageResource(2130903093);
			if (state == 11) {
				messageText.setText("你还没有阅读过的文章");
			} else {
				if (state == 12) {
					messageText.setText("你还没有分享过的文章");
				} else {
					messageText.setText("暂无内容");
				}
			}
			break;
		case 6:
			setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			icon.setImageResource(2130903094);
			messageText.setText("没有好友进贡记录");
			break;
		case 7:
			setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			icon.setImageResource(2130903096);
			messageText.setText("没有搜索结果");
			break;
		case 10:
			setVisibility(View.GONE);
			break;
		}
	}
}
