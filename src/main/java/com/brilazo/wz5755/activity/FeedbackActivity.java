/*
 * Lets the user write feedback of up to 300 characters and send it from a custom action bar.
 * onCreate builds the bar with back and send buttons. onPostCreate then fills the input with the
 * application's current path, sets the counter and starts with sending disabled. Clicks and long
 * clicks on the bar go to the feedback listeners, and onDestroy marks the screen destroyed and
 * cancels any submit task.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends AppCompatActivity {
	Context context;
	EditText contentInput;
	View emptyView;
	TextView counterText;
	ImageView sendIcon;
	FeedbackSubmitTask submitTask;
	AlertDialog progressDialog;
	/**
	 * Shown as the right-hand figure of the counter, as in "0/300".
	 */
	private final int maxLength =300;
	boolean destroyed = false;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		// When there is no action bar, the custom view and sendIcon are left unset.
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowHomeEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the ActionBar.LayoutParams given to setCustomView
			// decide its size.
			View v = inflater.inflate(R.layout.action_title_send, null);
			ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			v.findViewById(R.id.action_send_icon).setVisibility(View.VISIBLE);

			ImageView navIcon = (ImageView) v.findViewById(R.id.action_back_image);
			sendIcon = (ImageView) v.findViewById(R.id.action_send_icon);
			int enableColor = ContextCompat.getColor(context, R.color.main_gray);
			int size = CommonUtils.dpToPx(this, 24);
            ImageLoader.setTintedIcon(this, navIcon, R.drawable.ic_arrow_back_black_24dp, Color.BLACK,
                    Color.parseColor("#737373"), size, size);
            ImageLoader
					.display(this, sendIcon, R.drawable.ic_send_black_24dp, size, size);

			v.findViewById(R.id.action_back).setOnClickListener(actionClickListener);
			v.findViewById(R.id.action_send).setOnClickListener(actionClickListener);
			// The send area answers both a plain click and a long click.
			v.findViewById(R.id.action_send).setOnLongClickListener(actionLongClickListener);
		}
	}

	void setSendEnabled(boolean enabled) {
		int size = CommonUtils.dpToPx(this, 24);
		int disableColor = ContextCompat.getColor(context, R.color.main_gray);
		// Reads the custom view installed by setupActionBar, so this only works after that method
		// has run.
		View v = getSupportActionBar().getCustomView();
		v.findViewById(R.id.action_send).setEnabled(enabled);
		v.findViewById(R.id.action_send_icon).setEnabled(enabled);
		// Enabled tints the send icon #2979ff and disabled tints it #91b9fd; the click area and
		// the icon are toggled together, so a disabled send area does not fire its click listener.
		if (enabled) {
            ImageLoader.setTintedIcon(this, sendIcon, R.drawable.ic_send_black_24dp, Color.BLACK,
                    Color.parseColor("#2979ff"), size, size);
		} else {
            ImageLoader.setTintedIcon(this, sendIcon, R.drawable.ic_send_black_24dp, Color.BLACK,
                    Color.parseColor("#91b9fd"), size, size);
		}
	}

	View.OnClickListener actionClickListener = new FeedbackClickListener(this);
	View.OnLongClickListener actionLongClickListener = new FeedbackLongClickListener(this);

	void initViews() {
		contentInput = (EditText) findViewById(R.id.feedback_input);
		emptyView = findViewById(R.id.feedback_empty);
		counterText = (TextView) findViewById(R.id.feedback_counter);
		String path = MyApplication.getInstance().getCurrentPath();
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(path)) {
			contentInput.setText(path);
			contentInput.setSelection(path.length());
			// The counter shows the prefilled length, so a 12-character path gives "12/300" and an
			// empty one gives "0/300".
			sb.append(path.length());
		} else {
			sb.append(0);
		}
		sb.append("/").append(maxLength);
		counterText.setText(sb.toString());
		setSendEnabled(false);

		contentInput.addTextChangedListener(new FeedbackTextWatcher(this));

	}
	
	/**
	 * Returns the builder rather than a dialog so the caller chooses when to show it and which
	 * reference to keep.
	 */
	public AlertDialog.Builder createProgressDialogBuilder() {
		View content = View.inflate(context, R.layout.view_loading, null);
		TextView text = (TextView) content.findViewById(R.id.loading_text);
		text.setText("发送中...");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(content);
		return builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		setupActionBar();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (submitTask != null) {
			submitTask.cancel(true);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the action bar built there already exists when initViews calls
		// setSendEnabled.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
