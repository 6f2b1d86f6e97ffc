/*
 * Models a signed-in user and builds one from a server JSON reply in parse. The top-level status,
 * code and msg are always read into success and the shared ResponseStatus. The data object is read
 * only when status is true, so a failed reply leaves every profile field at its default. Optional
 * keys are checked with isNull first, while uid, nickname and gender must be present or parse
 * throws JSONException.
 */
package com.brilazo.wz5755.session.model;

import android.text.TextUtils;
import android.util.Log;

import com.brilazo.wz5755.config.HttpUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class UserInfo implements Serializable{
	public String uid,nickname,mobile,avatar,email;
	public boolean disabled,mobileVerified;
	public long mobileVerifyTime,addTime,loginTime;
	/**
	 * This is created with the new instance as owner, so parse fills code and message without
	 * building a second object.
	 */
	public ResponseStatus result = new ResponseStatus(this);

	public boolean success;
	public boolean qqVerified,sinaWeiboVerified,wechatVerified,alipayVerified;
	public long qqVerifyTime,sinaWeiboVerifyTime,wechatVerifyTime;
	public String signature,sex;
	public boolean invited;
	public String inviteCode;
	public int loginType;

	public static final UserInfo parse(JSONObject jo) throws JSONException {
		UserInfo info = new UserInfo();
		info.success = jo.getBoolean("status");
		info.result.code = jo.getInt("code");
		info.result.message = jo.getString("msg");
		if(info.success){

			JSONObject data = jo.getJSONObject("data");
			info.uid = data.getString("uid");
			info.nickname = data.getString("nickname");
			// An empty nickname falls back to username, which must then be present.
			if (TextUtils.isEmpty(info.nickname)) {
				info.nickname = data.getString("username");
			}
			if (!data.isNull("disabled")) {
				info.disabled = data.getInt("disabled") == 0;
			}

			if (!data.isNull("mobile")) {
				info.mobile = data.getString("mobile");
			}
			if (!data.isNull("mobileverify")) {
				info.mobileVerified = data.getInt("mobileverify") == 1;
			}
			// Even when mobileverify is missing or not 1, the user counts as verified if a mobile
			// is present.
			if(!info.mobileVerified){
				Log.e("tag","tree this is :"+!TextUtils.isEmpty(info.mobile));
				info.mobileVerified = !TextUtils.isEmpty(info.mobile);
			}
			Log.e("tag","tree this is is Mobile verify:"+info.mobileVerified);
			if (!data.isNull("mobileverifytime")) {
				info.mobileVerifyTime = data.getLong("mobileverifytime");
			}

			if (!data.isNull("email")) {
				info.email = data.getString("email");
			}

			if (!data.isNull("addtime")) {
				info.addTime = data.getLong("addtime");
			}

			String avatar = "";
			if (!data.isNull("avatar")) {
				avatar = data.getString("avatar");
			}
			if (TextUtils.isEmpty(avatar)) {
				if (!data.isNull("avatarhd")) {
					avatar = data.getString("avatarhd");
				}
			}
			if (TextUtils.isEmpty(avatar)) {
				if (!data.isNull("figureurl")) {
					avatar = data.getString("figureurl");
				}
			}
			// The first non-empty value of avatar, avatarhd and figureurl wins; text without
			// "http" gets HttpUtil.baseUrl prepended, so "img/a.png" becomes baseUrl +
			// "img/a.png", and an empty result becomes baseUrl alone.
			avatar = avatar.contains("http") ? avatar: (HttpUtil.baseUrl + avatar);
			info.avatar = avatar;

			if(!data.isNull("signnature")){
				info.signature = data.getString("signnature");
			}

			info.sex = data.getString("gender");

			if(!data.isNull("qqverify")){
				info.qqVerified = data.getInt("qqverify")!=0;
			}
			if(!data.isNull("sinaweiboverify")){
				info.sinaWeiboVerified = data.getInt("sinaweiboverify")!=0;
			}
			if(!data.isNull("wechatverify")){
				info.wechatVerified = data.getInt("wechatverify")!=0;
			}
			if(!data.isNull("alipayverify")){
				info.alipayVerified = data.getInt("alipayverify")!=0;
			}
			// Later checks can only raise wechatVerified: a "from" of "weixin" or a non-empty
			// oauth_id sets it true even when wechatverify was 0. Without "from", loginType stays
			// 0.
			if(!data.isNull("from")){
				String platform = data.getString("from");
				if(platform.equals("weixin")) {
					info.loginType = 1012;
					info.wechatVerified = true;
					Log.e("tag","tree this is 微信绑定");
				}else {
					info.loginType = 1009;
				}
			}
			if(!data.isNull("qqverifytime")){
				info.qqVerifyTime = data.getLong("qqverifytime");
			}
			if(!data.isNull("sinaweiboverifytime")){
				info.sinaWeiboVerifyTime = data.getLong("sinaweiboverifytime");
			}
			if(!data.isNull("wechatverifytime")){
				info.wechatVerifyTime = data.getLong("wechatverifytime");
			}
			Log.e("tag","tree this is oauth_id: "+data.isNull("oauth_id"));
			if(!data.isNull("oauth_id")){
				String weChatId = data.getString("oauth_id");
				if(!TextUtils.isEmpty(weChatId)){
					info.wechatVerified = true;
				}
			}
			if (!data.isNull("parent_id")) {
				int pid = data.getInt("parent_id");
				// Any non-zero parent_id marks the user as invited.
				info.invited = pid!=0;
			}
			Log.e("tag","tree this is plat:"+info.loginType+" isBindW:"+info.wechatVerified);
			if(!data.isNull("code")) {
				info.inviteCode = data.getString("code");
			}
		Log.e("tag","tree this is plat:"+info.loginType+" isBindW:"+info.wechatVerified);
		}
		return info;
	}

}
