/*
 * Hosts a list of either read history (type 5) or share records (any other type). The type comes
 * from the "_type" extra, picks the toolbar title and is passed to ShareListFreagment. For read
 * history it also passes the application's pending upload paths to UploadServer when that list is
 * non-empty.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.fragment.ShareListFreagment;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.server.UploadServer;
import com.brilazo.wz5755.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ArticleActivity extends AppCompatActivity {
	private Context context;
	/**
	 * Defaults to 5 when the launching intent carries no "_type" extra, so a bare launch shows
	 * read history.
	 */
	private int type;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        View view = View.inflate(context, R.layout.action_title_show_path, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        TextView titleText = (TextView) view.findViewById(R.id.action_title);
        // For example, type 5 gives the read-history title, and 3 or any other value gives the
        // share-record title.
        titleText.setText(type==5? "阅读历史": "分享记录");
        ImageView navIcon = (ImageView) view.findViewById(R.id.action_back_icon);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, navIcon, R.drawable.ic_arrow_back_black_24dp, Color.BLACK,
                Color.parseColor("#737373"), size, size);

        View actionClickArea = findViewById(R.id.action_back_area);
        actionClickArea.setOnClickListener(new ArticleCloseListener(this));

    }

	public static void start(Context context, int type) {
		Intent intent = new Intent();
		intent.putExtra("_type", type);
		intent.setClass(context, ArticleActivity.class);
		context.startActivity(intent);
	}
	
	private void loadFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment articleFragment = ShareListFreagment.newInstance(type);
        // replace drops any fragment already in the container, and commitAllowingStateLoss avoids
        // the exception a plain commit throws once the activity state has been saved.
        fm.beginTransaction().replace(R.id.article_fragment_container, articleFragment).commitAllowingStateLoss();

        // Read history: hand pending data to the upload service
        if (type == 5) {
            ArrayList datalist = MyApplication.getInstance().getUploadPaths();
            if (datalist != null && !datalist.isEmpty()) {
                Intent intent = new Intent(UploadServer.ACTION_READ_DATA);
                // An ArrayList is Serializable, so this call goes through the Serializable
                // overload of putExtra.
                intent.putExtra("_data", datalist);
                intent.setClass(context, UploadServer.class);
                startService(intent);
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		context = this;
        // Read before setupToolbar and loadFragment because both branch on it.
        type = getIntent().getIntExtra("_type", 5);
        setupToolbar();
        loadFragment();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
