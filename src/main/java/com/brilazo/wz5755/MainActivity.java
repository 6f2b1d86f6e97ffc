/*
 * Hosts the main screen: a bottom bar with home, group and mine tabs above a container that shows
 * one fragment at a time. selectTab restyles the tab labels and icons, rebuilds the toolbar
 * through updateActionBar, then calls switchFragment. switchFragment hides or removes the other
 * fragments and adds or shows the one tagged for the tab, all in one transaction committed at
 * once. currentTab and currentFragment hold the selection, and writing -1 to currentTab before
 * selectTab forces a full rebuild after a login. lastBackPressTime is shared by the toolbar
 * double-tap refresh and the press-back-twice exit.
 */
package com.brilazo.wz5755;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilazo.wz5755.config.ActionCallback;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.fragment.GroupFragment;
import com.brilazo.wz5755.fragment.LoginFragment;
import com.brilazo.wz5755.fragment.MineFragment;
import com.brilazo.wz5755.server.UploadServer;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.update.UpdateVersionService;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.DayUtil;
import com.brilazo.wz5755.util.PrefsStore;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * <p>
 * 主页面(底部三个标签：首页、群聊、我的)
 * </p>
 * <p>
 *     <li>实现方法：
 *          底部Tab切换，分别对应首页、群聊、我的这几个模块，
 *          用FragmentManager按标签管理并保存各个Fragment，
 *          在方法getFragment()中取得或新建要显示的Fragment
 *     </li>
 *     <li>ToolBar实现:ToolBar的创建主要集中在initToolbar()和updateActionBar()</li>
 * </p>
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback {

    /**
     * Request codes passed to startActivityForResult. onActivityResult acts on them only with
     * RESULT_OK. Settings and login results rebuild the mine tab, and the profile result updates
     * the toolbar avatar.
     */
    public static int SETTING_REQUEST_CODE=101;
    public static int MY_INFO_REQUEST_CODE=1003;
    public static int LOGIN_REQUEST_CODE=1004;
    public static int UPDATE_REQUEST_CODE=1005;

    //toolbar_login
    private RelativeLayout userInfoLayout;
    /**
     * Avatar and nickname views of the mine toolbar. They are reassigned every time
     * updateActionBar inflates that bar, and stay null until it first does, which onActivityResult
     * checks.
     */
    ImageView avatarView;
    TextView nameView;

    /*******ToolBar控件********/
    private Toolbar toolbar;
    private FrameLayout fragmentContainer;
    /**
     * Red dot on the sign button. It is reassigned on every home or group toolbar inflate, and
     * SignClickListener hides it on tap.
     */
    View signRedDot;
    /**
     * Bar inside the forced-update dialog. showProgressDialog creates it and resets it to 0.
     */
    ProgressBar progressBar;
    /**********************************/
    /*******TabHost控件********/
    private LinearLayout homeTab,groupTab,mineTab;
    private TextView homeLabel,groupLabel,mineLabel;
    private ImageView homeIcon,groupIcon,mineIcon;
    /**********************************/

    Context context;
    /**
     * Tab indices 1 to 3. Home and group fragments are tagged with the index as a string ("1",
     * "2"). The mine tab uses mineFragmentTag or loginFragmentTag instead.
     */
    private final int HOME_TAB = 1;
    private final int GROUP_TAB = 2;
    final int MINE_TAB = 3;

    /**
     * Starts at 0, which matches no tab, so the first selectTab(HOME_TAB) from initListeners is
     * not skipped. Callers write -1 to force selectTab to rebuild the tab that is already
     * selected.
     */
    int currentTab;
    /**
     * The fragment shown last. switchFragment hides it at the start of the next switch, and
     * refreshGroupFragment acts on it only when it is a GroupFragment.
     */
    private Fragment currentFragment;
    String logTag = getClass().getSimpleName();
    private MainActivityReceiver receiver;
    /**
     * The mine tab holds one of these two tags at a time. Each switch to the mine tab removes the
     * fragment whose tag does not match the current login state.
     */
    private String mineFragmentTag="mine";
    private String loginFragmentTag="login";
    /**
     * The open update prompt, kept so that a new prompt or the progress dialog can dismiss it
     * first and only one stays on screen.
     */
    AlertDialog updateDialog;
    AlertDialog progressDialog;
    /**
     * 长按ToolBar按钮时的提示
     */
    View.OnLongClickListener longClickListener=new LongClickTipListener(this);
    //点击两次退出的处理
    long lastBackPressTime=0;


    /**
     * 初始化Toolbar
     */
    private void initToolbar(){
        // updateActionBar calls getSupportActionBar(), so the toolbar must be installed as the
        // support action bar before the first call below.
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //设置初始值为"首页"
        updateActionBar(HOME_TAB);
    }

    /**
     * <p>
     * 更新ActionBar的icon
     * </p>
     * <li>
     *     ToolBar有三种icon:
     *      1."首页"--普通ActionBar
     *      2."群聊"--普通ActionBar
     *      3."我的"--正常状态下:显示"设置",默认:显示"title文字"
     * </li>
     *
     * @param position 标签索引
     */
    private void updateActionBar(int position){
        // Each call inflates a fresh custom bar and replaces the old one, so listeners and the
        // view fields signRedDot, avatarView and nameView are bound again to the new views. Home
        // and group share the default layout with different parts visible. Any other position gets
        // the login layout.
        if(position==HOME_TAB||position==GROUP_TAB){
            //默认Toolbar的layout
            View customBar = View.inflate(context, R.layout.toolbar_default, null);
            TextView titleText = (TextView) customBar.findViewById(R.id.tv_title);
            View settingLayout = customBar.findViewById(R.id.settings_layout);
            //默认不能显示
            settingLayout.setVisibility(View.GONE);
            //"搜索"
            LinearLayout searchLayout=(LinearLayout) customBar.findViewById(R.id.search_layout);
            // Keeps only the custom view, so the default title and home icon are not drawn next to
            // it.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView searchText=(TextView)customBar.findViewById(R.id.search_text);
            ImageView searchIcon=(ImageView) customBar.findViewById(R.id.search_icon);
            //"签到"
            RelativeLayout signLayout=(RelativeLayout)customBar.findViewById(R.id.sign_layout);
            signRedDot=customBar.findViewById(R.id.sign_red_dot);
            // Home shows the side area and the search text without a title. Group shows a fixed
            // title and hides side, sign and search text.
            if(position==HOME_TAB) {
                //显示左侧布局
                customBar.findViewById(R.id.side_layout).setVisibility(View.VISIBLE);
                //隐藏标题
                titleText.setVisibility(View.GONE);
                //显示"搜索"
                searchText.setVisibility(View.VISIBLE);
            }else{
                titleText.setText("获利排行");
                //隐藏左侧布局
                customBar.findViewById(R.id.side_layout).setVisibility(View.GONE);
                //显示toolbar的title文字
                titleText.setVisibility(View.VISIBLE);
                //隐藏"签到"
                signLayout.setVisibility(View.GONE);
                //隐藏"搜索"
                searchText.setVisibility(View.GONE);
            }
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            getSupportActionBar().setCustomView(customBar, params);

            // Both home icons use the same 24 dp size, converted once for the screen.
            if(position==HOME_TAB) {
                int iconSize = CommonUtils.dpToPx(context, 24);
                ImageLoader.setTintedIcon(context,searchIcon, R.drawable.icon_search, Color.BLACK,
                        Color.WHITE,iconSize,iconSize);

                //显示"签到"
                signLayout.setVisibility(View.VISIBLE);
                ImageView signIcon=(ImageView) customBar.findViewById(R.id.sign_red_icon);
                ImageLoader.setTintedIcon(context,signIcon, R.drawable.icon_fangjian, Color.BLACK,
                        Color.WHITE,iconSize,iconSize);

                //已登录且今天还没打开过签到时显示"红点"
                if(AccountManager.isLoggedIn(context)&&!DayUtil.isSameDay(System.currentTimeMillis(), PrefsStore.getOpenSignTime(context))) {
                    signRedDot.setVisibility(View.VISIBLE);
                }else{
                    signRedDot.setVisibility(View.GONE);
                }
                signLayout.setOnClickListener(new SignClickListener(this));
                signLayout.setOnLongClickListener(longClickListener);
                //长按事件提示
                searchLayout.setOnLongClickListener(longClickListener);
                searchLayout.setOnClickListener(new SearchClickListener(this));
            }else{
                searchLayout.setVisibility(View.GONE);
            }
            // Taps on the bar itself, outside its clickable buttons, reach this listener, so two
            // quick taps refresh the group list.
            customBar.setOnClickListener(new BackPressClickListener(this));
        }else{
            //toolbar_login
            View bar = View.inflate(context, R.layout.toolbar_login, null);
            userInfoLayout = (RelativeLayout) bar.findViewById(R.id.ll_user_info);
            avatarView = (ImageView) bar.findViewById(R.id.iv_avatar);
            nameView=(TextView) bar.findViewById(R.id.tv_nickname);

            TextView titleText = (TextView) bar.findViewById(R.id.tv_title);
            View settingLayout=bar.findViewById(R.id.settings_layout);
            Log.e(logTag,"tree is  updateTitlelogin success:"+AccountManager.isLoggedIn(context));

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            //toolbar_login布局管理器
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            getSupportActionBar().setCustomView(bar, params);

            // The settings button is wired in both login states; its result comes back as
            // SETTING_REQUEST_CODE.
            ImageView settingIcon=(ImageView) bar.findViewById(R.id.setting_icon);
            int settingIconSize = CommonUtils.dpToPx(context, 24);
            ImageLoader.setTintedIcon(context,settingIcon, R.drawable.tab_setting, Color.BLACK,
                    Color.WHITE,settingIconSize,settingIconSize);
            settingLayout.setOnClickListener(new SettingClickListener(this));
            settingLayout.setOnLongClickListener(longClickListener);
            // Logged in: the title is hidden and the nickname and avatar from the stored UserInfo
            // are shown instead.
            if(AccountManager.isLoggedIn(context)){
               //显示登录后默认信息--头像+姓名
                titleText.setVisibility(View.GONE);
                UserInfo info=AccountManager.getUser(context);
                nameView.setText(info.nickname);

                int iconSize=CommonUtils.dpToPx(context,36);
                Log.e(logTag,"tree this is info.thumbUrl2:"+info.avatar);
                //跳过内存缓存加载头像
                Picasso.with(context).load(info.avatar).resize(iconSize,iconSize).placeholder(R.drawable.me).skipMemoryCache()
                        .error(R.drawable.me).into(avatarView);
                // Only the logged-in bar opens the profile screen; the result comes back as
                // MY_INFO_REQUEST_CODE.
                userInfoLayout.setOnClickListener(new MyInfoClickListener(this));
            }else{
               //显示--默认title
                titleText.setVisibility(View.VISIBLE);
                // Logged out: the name and avatar are hidden and the plain title is shown.
                nameView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                titleText.setText("我的");
            }
        }
    }

    /**
     * 刷新页面
     * @param fragment 要刷新的Fragment
     */
    private void refreshFragment(Fragment fragment){
        // switchFragment calls this only when it shows a fragment that already exists; a newly
        // added fragment is not refreshed here. Null, LoginFragment and other types are left
        // untouched.
        if(fragment!=null){
            if(fragment instanceof GroupFragment){
                //刷新GroupFragment
                ((GroupFragment)fragment).refreshAll();
            }else if(fragment instanceof MineFragment){
                //刷新MineFragment
                ((MineFragment)fragment).refreshIfStale();
            }
        }
    }

    /**
     * <p>
     *      将标签"1"和"2"的两个Fragment隐藏起来
     * </p>
     * @param fm FragmentManager的实例对象
     * @param fragmentTransaction FragmentTransaction的实例对象
     */
    private void hideOtherFragments(FragmentManager fm, FragmentTransaction fragmentTransaction) {
        //隐藏"群聊"
        Fragment groupFragment = fm.findFragmentByTag(GROUP_TAB + "");
        // Either tag may be absent if that tab was never opened, so each lookup is null-checked
        // before hiding.
        if (groupFragment != null) {
            fragmentTransaction.hide(groupFragment);
        }
        //隐藏"首页"
        Fragment homeFragment = fm.findFragmentByTag(HOME_TAB + "");
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
    }

    /**
     * 弹出应用更新提示对话框
     * @param info 新版本信息
     */
    void showUpdateDialog(final UpdateInfo info){
        // A forced update gets no later button and cannot be cancelled, so confirming is the only
        // way to close it. Confirming starts the download and opens the progress dialog.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(info.force?R.string.force_update_msg:R.string.normal_update_msg);
        builder.setPositiveButton(R.string.update_now,new UpdateConfirmListener(this,info));
        if(!info.force) {
            builder.setNegativeButton(R.string.update_later, new DismissDialogListener(this));
        }
        updateDialog=builder.create();
        updateDialog.setCancelable(!info.force);
        updateDialog.show();
    }

    /**
     * 点击"底部三金刚"对应切换Fragment
     * @param position position=1(首页)、2(群聊)、3(我的)
     */
    final void selectTab(int position){
        // Nothing happens when position equals currentTab, which is why rebuild paths set
        // currentTab to -1 first. Any position other than 2 or 3 falls into the home styling
        // below.
        if(currentTab!=position) {
            //重置"点击退出"的标识
            lastBackPressTime=0;
            int iconSize=CommonUtils.dpToPx(context,28);
            currentTab=position;
            switch (currentTab){
                case GROUP_TAB:
                    homeLabel.setSelected(false);
                    mineLabel.setSelected(false);
                    groupLabel.setSelected(true);

                    updateActionBar(GROUP_TAB);

                    // The selected tab's icon gets #e24548 as its second colour; the others get
                    // #aaaaaa.
                    ImageLoader.setTintedIcon(context,homeIcon, R.drawable.tab_home, Color.parseColor("#262535"),
                            Color.parseColor("#aaaaaa"),iconSize,iconSize);
                    ImageLoader.setTintedIcon(context,groupIcon, R.drawable.tab_group, Color.parseColor("#050101"),
                            Color.parseColor("#e24548"),iconSize,iconSize);
                    ImageLoader.setTintedIcon(context,mineIcon, R.drawable.tab_mine, Color.parseColor("#040000"),
                            Color.parseColor("#aaaaaa"),iconSize,iconSize);
                    break;
                case MINE_TAB:
                    homeLabel.setSelected(false);
                    mineLabel.setSelected(true);
                    groupLabel.setSelected(false);

                    updateActionBar(MINE_TAB);

                    ImageLoader.setTintedIcon(context,homeIcon, R.drawable.tab_home, Color.parseColor("#262535"),
                            Color.parseColor("#aaaaaa"),iconSize,iconSize);
                    ImageLoader.setTintedIcon(context,groupIcon, R.drawable.tab_group_nav_mine, Color.parseColor("#040000"),
                            Color.parseColor("#aaaaaa"),iconSize,iconSize);
                    ImageLoader.setTintedIcon(context,mineIcon, R.drawable.tab_mine_nav_mine, Color.parseColor("#040000"),
                            Color.parseColor("#e24548"),iconSize,iconSize);
                    break;
                default:
                    homeLabel.setSelected(true);
                    mineLabel.setSelected(false);
                    groupLabel.setSelected(false);

                    updateActionBar(HOME_TAB);

                    ImageLoader.setTintedIcon(context,homeIcon, R.drawable.tab_home_nav_button, Color.parseColor("#040000"),
                            Color.parseColor("#e24548"),iconSize,iconSize);
                    ImageLoader.setTintedIcon(context,groupIcon, R.drawable.tab_group_nav_mine, Color.parseColor("#040000"),
                            Color.parseColor("#aaaaaa"),iconSize,iconSize);
                    ImageLoader.setTintedIcon(context,mineIcon, R.drawable.tab_mine, Color.parseColor("#040000"),
                            Color.parseColor("#aaaaaa"),iconSize,iconSize);
                    break;
            }
            // The fragment switch uses the new position after labels, icons and toolbar are
            // updated.
            switchFragment(position);
        }
    }

    /**
     * <p>
     *       Switch between different Fragments for the given position.
     * </p>
     * @param tab refer to {@link #currentTab} . Current selected tab.
     *            currentTab=1(首页)、2(群聊)、3(我的)
     */
    private void switchFragment(int tab) {
        // Works out the tag to show, queues hides and removals for everything else, then adds or
        // shows that tag's fragment.
        String gettingFragmentTag="";

        // Both calls give the same manager; the transaction collects all hides, removals, adds and
        // shows and is committed once at the end.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentManager fm = getSupportFragmentManager();
        // This is still the previously shown fragment, because currentFragment is only reassigned
        // below. It is hidden before a login or mine fragment is removed: hiding it after its removal
        // would bring the removed fragment back to life, unattached and with its receivers registered.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (tab == MINE_TAB) {
            // The login state at this moment picks the mine or login fragment. Removing the other
            // one means a later login or logout cannot leave the wrong page hidden in the
            // container.
            if(AccountManager.isLoggedIn(context)) {
                Fragment loginFragment =fm.findFragmentByTag(loginFragmentTag);
                if (loginFragment != null) {
                    ft.remove(loginFragment);
                }
                // Home and group are hidden here, since currentFragment covers only the last shown
                // one.
                hideOtherFragments(fm, ft);
                gettingFragmentTag=mineFragmentTag;
            }else{
                Fragment mineFragment =fm.findFragmentByTag(mineFragmentTag);
                if (mineFragment != null) {
                    ft.remove(mineFragment);
                }
                hideOtherFragments(fm, ft);
                gettingFragmentTag=loginFragmentTag;
            }
        } else {
            // Home and group are tagged "1" and "2". The mine and login fragments are only hidden,
            // so they keep their state for the next visit.
            gettingFragmentTag=tab+"";

            Fragment loginFragment =fm.findFragmentByTag(loginFragmentTag);
            if (loginFragment != null) {
                ft.hide(loginFragment);
            }
            Fragment mineFragment =fm.findFragmentByTag(mineFragmentTag);
            if (mineFragment != null) {
                ft.hide(mineFragment);
            }
            // Home hides group, and any other tab here hides home.
            if (tab == HOME_TAB) {
                //隐藏GROUP_TAB:群聊
                Fragment fragment = fm.findFragmentByTag(GROUP_TAB + "");
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else {
                //隐藏HOME_TAB:首页
                Fragment fragment = fm.findFragmentByTag(HOME_TAB + "");
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }

        /*** 显示对应标签下的Fragment ****/
        Log.e(logTag,"tree this is tag:"+gettingFragmentTag+" pos:"+tab);
        // getFragment returns the existing fragment for this tag, or a new one. existingFragment
        // tells which case applies.
        Fragment fragment = getFragment(tab,gettingFragmentTag);
        // Looked up after getFragment so a fresh fragment is told apart from a reused one. A fresh
        // fragment has no tag in the manager yet and must be added.
        Fragment existingFragment=fm.findFragmentByTag(gettingFragmentTag);
        if(existingFragment==null) {
            // It is added into the flyt_container view under its tag, so later switches find it
            // with findFragmentByTag.
            ft.add(R.id.flyt_container, fragment,gettingFragmentTag);
        }else{
            ft.show(fragment);
            // A reused fragment is shown and refreshed; a group fragment reloads all of its data.
            refreshFragment(fragment);
        }
        currentFragment = fragment;
        // This can run from onActivityResult or broadcast callbacks after state is saved. A plain
        // commit() would throw then; this allows the transaction to be lost on restore instead.
        // Run at once, so a second switch right after (login broadcast and callback, two relogin
        // replies) finds this fragment by its tag instead of adding another.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 初始化Fragment容器和"底部切换器"控件
     */
    private void initViews(){
        // Views for the container and the bottom tabs. This must run before initListeners, because
        // selectTab styles these labels and icons.
        fragmentContainer=(FrameLayout) findViewById(R.id.flyt_container);

        /*****TabHost********/
        homeTab=(LinearLayout) findViewById(R.id.llyt_tab_home);
        groupTab=(LinearLayout) findViewById(R.id.llyt_tab_group);
        mineTab=(LinearLayout) findViewById(R.id.llyt_tab_mine);

        homeLabel=(TextView) findViewById(R.id.tv_home);
        groupLabel=(TextView) findViewById(R.id.tv_group);
        mineLabel=(TextView) findViewById(R.id.tv_mine);

        homeIcon=(ImageView) findViewById(R.id.tab_home);
        groupIcon=(ImageView) findViewById(R.id.tab_group);
        mineIcon=(ImageView) findViewById(R.id.tab_mine);
    }

    /**
     * 初始化监听器
     */
    private void initListeners(){
        // The activity itself handles all three tab clicks in onClick.
        homeTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        //①默认选择是"首页"
        selectTab(HOME_TAB);
        // selectTab has already built the home bar because currentTab started at 0; this inflates
        // it once more.
        updateActionBar(HOME_TAB);
        //②读取存储卡权限(Android 6.0及以上才申请)
        checkStoragePermission();
        //③启动上传服务
        startUploadService();
    }

    /**
     * 启动UploadServer服务
     */
    private void startUploadService(){
        // The service is started with an explicit class, so the ACTION_AD_DATA action only tells
        // it which job to run.
        Intent dataIntent=new Intent(UploadServer.ACTION_AD_DATA);
        dataIntent.setClass(context,UploadServer.class);
        startService(dataIntent);
    }

    /**
     * 程序退出时处理的事件
     */
    private void exitApp(){
        /*****上传历史记录***********************/
        ArrayList uploadPaths=MyApplication.getInstance().getUploadPaths();
        // getUploadPaths is null until addUploadPath has run once, so both null and empty skip the
        // upload.
        if(uploadPaths!=null&&!uploadPaths.isEmpty()){
            Intent dataIntent=new Intent(UploadServer.ACTION_READ_DATA);
            dataIntent.putExtra("_data",uploadPaths);
            Log.e(logTag,"tree this is 开始上传历史记录:"+uploadPaths.size());
            dataIntent.setClass(context,UploadServer.class);
            startService(dataIntent);
        }
        // The shared thread pool is released and the current path cleared before finish() closes
        // the activity.
        ThreadPoolManager.getInstance().release();
        //清空当前路径
        MyApplication.getInstance().setCurrentPath("");
        finish();
    }

    /**
     * 判断是否允许读取存储文件夹中文件
     * @return true:表示允许进行读取存储文件操作
     */
    private boolean checkStoragePermission() {
        // Below API 23 (Android 6.0) it returns true without asking. On 23 and later it returns
        // false while a request is open, and the answer arrives in onRequestPermissionsResult with
        // request code 1. initListeners ignores the returned value.
        boolean isGranted=false;//默认未授权读取手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }else{
            isGranted=true;
        }
        return isGranted;
    }

    /********************************************************************/
    /**
     * 显示"更新软件"的进度条对话框
     */
    final void showProgressDialog() {
        // Called only for forced updates. It closes the prompt, then shows a dialog holding
        // progressBar at 0.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        View view= View.inflate(context,R.layout.progress_bar,null);
        progressBar=(ProgressBar) view.findViewById(R.id.update_progress);

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("正在更新");
        builder.setView(view);
        progressBar.setProgress(0);
        progressDialog=builder.show();
        // setCancelable is applied after show(), since builder.show() both creates and shows the
        // dialog.
        progressDialog.setCancelable(false);
    }
    /********************************************************************/

    /**
     * 按标签取已有的Fragment，没有则按标签索引新建
     * @param position 标签索引
     * @param tag Fragment的标签
     * @return 要显示的Fragment对象
     */
    public Fragment getFragment(int position,String tag) {
        // An existing fragment with this tag is reused. Only when none exists is one built by
        // position. For MINE_TAB the login state now decides, matching the tag switchFragment
        // picked. Home builds a GroupFragment with 1 and group with 2.
        Fragment fragment=null;
        fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            switch (position){
                case GROUP_TAB:
                    fragment= GroupFragment.newInstance(GROUP_TAB);
                    break;
                case MINE_TAB:
                    if(AccountManager.isLoggedIn(context)) {
                        fragment= MineFragment.newInstance();
                    }else{
                        fragment= LoginFragment.newInstance();
                    }
                    break;
                default:
                    fragment= GroupFragment.newInstance(HOME_TAB);
                    break;
            }
        }
        return fragment;
    }

    /**
     * <p>
     * 当前是GroupFragment时刷新数据
     * </p>
     */
    public void refreshGroupFragment(){
        // Other fragment types, including mine and login, are left as they are.
        if(currentFragment instanceof GroupFragment){
            ((GroupFragment) currentFragment).refreshCurrent();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Rebuilds only when the mine tab is showing. The -1 lets selectTab run, and
        // switchFragment then removes the login fragment and adds the mine fragment.
        if(currentTab==MINE_TAB){
            currentTab=-1;
            selectTab(MINE_TAB);
        }
    }

    public void checkAppVersion() {
        // The intent names UpdateVersionService explicitly; the action string and the _type extra
        // tell it what to do.
        Intent intent=new Intent("com_brilazo_wz5755_check_app_version_action");
        intent.setClass(context, UpdateVersionService.class);
        intent.putExtra("_type",1);
        startService(intent);
    }

    /**
     * <p>
     *  所有onActivityResult的回调(比如login等回调)事件处理
     * </p>
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag,"tree this is requestCode:"+requestCode+" result:"+resultCode);
        // Results other than RESULT_OK, such as a cancel, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==SETTING_REQUEST_CODE||LOGIN_REQUEST_CODE==requestCode){
                //切换到我的页，如果当前是我的页面，也会刷新。
                currentTab=-1;
                selectTab(MINE_TAB);
            }else if(MY_INFO_REQUEST_CODE==requestCode){
                //更换了头像
                Log.e(logTag,"tree this is 改变头像");
                // With data, the avatar is reloaded from the _path extra; without data, the
                // default image is set.
                if(data!=null){
                    String path=data.getStringExtra("_path");
                    //toolbar_login
                    if(avatarView!=null){
                        int iconSize=CommonUtils.dpToPx(context,36);
                        //跳过内存缓存加载头像
                        Picasso.with(context).load(path).resize(iconSize,iconSize).placeholder(R.drawable.me).skipMemoryCache()
                                .error(R.drawable.me).into(avatarView);
                    }
                }else{
                    if(avatarView!=null){
                        avatarView.setImageResource(R.drawable.me);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping another tab switches to it. Tapping the selected tab calls refreshGroupFragment,
        // which acts only when the current fragment is a GroupFragment.
        switch (v.getId()) {
            case R.id.llyt_tab_group:
                if(currentTab==GROUP_TAB){
                    refreshGroupFragment();
                }else {
                    selectTab(GROUP_TAB);
                }
                break;
            case R.id.llyt_tab_mine:
                if(currentTab==MINE_TAB){
                    refreshGroupFragment();
                }else {
                    selectTab(MINE_TAB);
                }
                break;
            case R.id.llyt_tab_home:
                if(currentTab==HOME_TAB){
                    refreshGroupFragment();
                }else {
                    selectTab(HOME_TAB);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        // context must be set before initToolbar, because updateActionBar inflates views with it.
        context = this;
        // Order matters: the action bar must exist for updateActionBar, and the tab views for
        // selectTab, before initListeners selects home.
        initToolbar();
        initViews();
        initListeners();

        /****广播过滤器***注册广播*************/
        receiver = new MainActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AccountManager.ACTION_LOGIN_REFRESH);
        filter.addAction(AccountManager.ACTION_LOGIN_SUCCESS);
        filter.addAction(AccountManager.ACTION_RELOGIN);
        filter.addAction("com.brilazo.wz5755.find_new_version");
        filter.addAction("com.brilazo.wz5755.progress");
        filter.addAction("com.brilazo.wz5755install_new_version");
        registerReceiver(receiver, filter);

        // The receiver is already registered when the version check starts, so any broadcast sent
        // from that check arrives while it listens.
        checkAppVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * <p>
     *      点击返回键的处理事件
     * </p>
     * @param keyCode 回退的键值
     * @param event 键盘事件
     * @return true/false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on another tab returns to home and is consumed. On home, a press more than 3000 ms
        // after the last one shows a toast. A press within 3000 ms exits: presses at t=10000 and
        // t=11500 differ by 1500, so exitApp runs. Other keys get the default handling.
        boolean superResult=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(currentTab!=HOME_TAB){
               selectTab(HOME_TAB);
            }else{
                long currentTime=System.currentTimeMillis();
                if(currentTime-lastBackPressTime>3000){
                    Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
                    lastBackPressTime=currentTime;
                }else{
                    exitApp();
                    superResult=super.onKeyDown(keyCode, event);
                }
            }
        }else{
            superResult=super.onKeyDown(keyCode, event);
        }
        return superResult;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking relies on onPause here being paired with onResume.
        MobclickAgent.onPause(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Code 1 matches the storage request sent by checkStoragePermission.
            case 1:
                // An empty grantResults counts as a denial, so the toast shows and the activity
                // closes.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    //授权成功
                    Logger.info(logTag,"tree this is 授权成功");
                }else{
                    //授权失败,就将页面销毁
                    Toast.makeText(context, "请授相关访问权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }
}
