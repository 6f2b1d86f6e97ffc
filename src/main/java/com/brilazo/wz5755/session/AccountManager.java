/*
 * Persists the signed-in user in the "_user" preferences file and the last signed-in uid in
 * "_last_user_info", and announces session changes through broadcasts. saveUser and getUser must
 * agree on key names, including the spellings "nickrname" and "thumbe", which the single-field
 * setters reuse too. getUser always returns a fresh object and fills gaps with defaults, so login
 * state is judged by a non-empty uid rather than by null. onLoginSuccess writes both files before
 * broadcasting, and logout clears only "_user" plus several PrefsStore values.
 */
package com.brilazo.wz5755.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.PrefsStore;

public class AccountManager {
	public static String ACTION_LOGIN_SUCCESS = "com.brilazo.wz5755.action_loggin_success";
	public static String ACTION_LOGOUT = "com.brilazo.wz5755.action_loggin_out";
	public static String ACTION_RELOGIN = "com.brilazo.wz5755.action_re_loggin";
	public static String ACTION_LOGIN_REFRESH = "com.brilazo.wz5755.action_loggin_refresh";
	public static String ACTION_ACCOUNT_REFRESH = "com.brilazo.wz5755.account_refresh";

	public static void saveUser(Context context,UserInfo user){
		// commit writes synchronously, so the data is stored before onLoginSuccess broadcasts; the
		// single-field setters below use asynchronous apply instead.
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = infoPref.edit();
		editor.putString("nickrname",user.nickname);
		editor.putString("_uid",user.uid);
		editor.putString("thumbe",user.avatar);
		editor.putString("email",user.email);
		editor.putString("mobile_number",user.mobile);
		editor.putLong("logintime", user.loginTime);
		editor.putString("sex",user.sex);
		editor.putBoolean("is_wechat_verify", user.wechatVerified);
		editor.putBoolean("is_alipay_verify", user.alipayVerified);
		editor.putInt("login_type",user.loginType);
		editor.putBoolean("is_invite", user.invited);
		editor.putString("invite_code",user.inviteCode);
		Log.e("tag","tree this is is bind weichat  --> :"+user.wechatVerified);
		editor.commit();
	}

	public static void saveNickname(Context context, String name) {
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		infoPref.edit().putString("nickrname", name).apply();
	}

	public static void saveThumb(Context context, String local,String temp) {
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		infoPref.edit().putString("thumbe", local).apply();
		// Two separate editors each apply one key; both values are visible in memory at once, even
		// before they reach disk.
		infoPref.edit().putString("temp_thumb", temp).apply();
		Log.e("account","tree this is thumb path:"+local);
	}

	public static boolean isLoggedIn(Context context) {
		UserInfo user = getUser(context);
		// getUser never returns null, so this test rests on uid alone; an empty or cleared file
		// gives uid "" and the result false.
		return (user != null && !TextUtils.isEmpty(user.uid));
	}

	public static String getUid(Context context) {
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		// The default here is "0", unlike getUser, which defaults uid to an empty string.
		return infoPref.getString("_uid", "0");
	}

	public static void onLoginSuccess(Context context, UserInfo user) {
		saveUser(context,user);
		saveLastUid(context, user.uid);
		Intent intent = new Intent();
		intent.setAction(ACTION_LOGIN_SUCCESS);
		// The user travels as a Serializable extra under "_info"; the web cache is cleared only
		// after the broadcast is sent.
		intent.putExtra("_info", user);
		context.sendBroadcast(intent);
		NewsCache cache = NewsCache.getInstance(context);
		cache.clearWebTemp();
	}

	public static void saveMobileVerified(Context context,String mobile) {
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		infoPref.edit().putBoolean("is_mobile_verify", true).apply();
		infoPref.edit().putString("mobile_number", mobile).apply();
	}

	public static void setWechatVerified(Context context){
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		infoPref.edit().putBoolean("is_wechat_verify", true).apply();
	}

	public static void saveLastUid(Context context, String id) {
		// This uid is kept in its own file, so logout, which clears only "_user", leaves it in
		// place.
		SharedPreferences preferences = context.getSharedPreferences("_last_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("_uid", id);
		editor.commit();
	}

	public static void setInvited(Context context) {
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		infoPref.edit().putBoolean("is_invite", true).apply();
	}

	public static UserInfo getUser(Context context) {
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		UserInfo info = new UserInfo();
		// nickname and avatar default to the new object's values, which are null because UserInfo
		// gives those fields no initial value.
		info.nickname = infoPref.getString("nickrname", info.nickname);
		info.avatar = infoPref.getString("thumbe", info.avatar);
		info.email = infoPref.getString("email", "");
		info.mobile = infoPref.getString("mobile_number","");
		info.uid = infoPref.getString("_uid", "");
		info.loginTime = infoPref.getLong("logintime", 0);
		info.sex = infoPref.getString("sex","U");
		// 1012 is the type parse assigns when "from" is "weixin", and it forces wechatVerified
		// true whatever the stored flag says; with no saved value the type is 1009.
		info.loginType = infoPref.getInt("login_type",1009);//判断登入是那个平台的

		if(info.loginType == 1012){
			info.wechatVerified = true;
		}else{
			info.wechatVerified = infoPref.getBoolean("is_wechat_verify", false);
		}

		info.alipayVerified = infoPref.getBoolean("is_alipay_verify", false);

		// mobileVerified is derived only from a non-empty stored mobile.
		if (!TextUtils.isEmpty(info.mobile))
			info.mobileVerified = true;

		info.invited = infoPref.getBoolean("is_invite", false);
		info.inviteCode = infoPref.getString("invite_code","");
		return info;
	}

	public static void logout(Context context) {
		UserInfo currentUser = getUser(context);
		if (currentUser != null) {
			// The mobile number is copied to PrefsStore before the clear, so it survives logout.
			PrefsStore.setPhone(context, currentUser.mobile);
		}
		SharedPreferences infoPref = context.getSharedPreferences("_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = infoPref.edit();
		// clear plus commit empties every key in "_user" synchronously, after which getUser yields
		// only defaults.
		editor.clear();
		editor.commit();
		PrefsStore.clearFailed(context);
		PrefsStore.setSignTime(context, 0);
		PrefsStore.clearFailedFlags(context);
		PrefsStore.setOpenSignTime(context, 0);
		PrefsStore.clearCode(context);
	}

	public static void sendLogoutBroadcast(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION_LOGOUT);
		context.sendBroadcast(intent);
	}

	public static void sendAccountRefreshBroadcast(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION_ACCOUNT_REFRESH);
		context.sendBroadcast(intent);
	}

	public static void sendReloginBroadcast(Context context){
		Intent intent = new Intent();
		intent.setAction(ACTION_RELOGIN);
		context.sendBroadcast(intent);
	}
}
