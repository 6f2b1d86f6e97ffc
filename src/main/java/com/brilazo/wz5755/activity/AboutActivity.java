/*
 * Shows the about screen: onCreate sets the layout and builds a toolbar whose custom title view
 * carries the title text and a tinted back icon, and onPostCreate then fills in the app version.
 * The context field is assigned in onCreate before setupToolbar runs, because the toolbar code
 * inflates and tints views with it.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends AppCompatActivity {

	private Context context;
	private TextView versionText;
	/**
	 * Replaces the default title with a custom view; passing only DISPLAY_SHOW_CUSTOM to
	 * setDisplayOptions clears the other display flags, so the standard title and home icon are
	 * hidden.
	 */
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		View view = View.inflate(context, R.layout.action_title_show_path, null);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		TextView titleText = (TextView) view.findViewById(R.id.action_title);
		titleText.setText("关于");
		ImageView navIcon = (ImageView) view.findViewById(R.id.action_back_icon);
		int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, navIcon, R.drawable.ic_arrow_back_black_24dp, Color.BLACK,
                Color.parseColor("#737373"), size, size);

		// Looked up through the activity rather than the inflated view; this works because
		// setCustomView has already placed that view inside the toolbar.
		View actionClickArea = findViewById(R.id.action_back_area);
		actionClickArea.setOnClickListener(new AboutCloseListener(this));
	}
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		setupToolbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library can time each visible
		// session.
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the layout set there already holds this text view.
        versionText = (TextView) findViewById(R.id.about_app_version_text);

        String versionName = CommonUtils.getAppVersion(context);
        versionText.setText(versionName);
    }


}
