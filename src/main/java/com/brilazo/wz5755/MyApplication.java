/*
 * Application object holding process-wide state: the WeChat API handle registered at start-up, a
 * lazily created LimitedQueue of CountEntry members, the paths waiting for upload, and the current
 * path. onCreate stores the instance, so getInstance returns null before that.
 */
package com.brilazo.wz5755;

import android.app.Application;

import com.brilazo.wz5755.member.CountEntry;
import com.brilazo.wz5755.member.LimitedQueue;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class MyApplication extends Application {
    private IWXAPI wxApi;
    static MyApplication instance;
    //成员容器
    LimitedQueue memberManager=null;

    /**
     * 返回全局 App 对象
     */

    public static MyApplication getInstance() {
        // Valid only after onCreate has run.
        return instance;
    }

    /**
     * 初始化微信
     * 将该app注册到微信
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 查询容器中的某个值
     * @param key 键值
     * @return 返回查询到的值
     */
    public CountEntry findMember(String key) {
        // Returns null while no member has been stored.
        if(memberManager!=null){
            return memberManager.find(key);
        }
        return null;
    }

    /**
     * 向容器添加一项
     */
    public void setMember(CountEntry item) {
        // The queue is created on the first add, so it does not exist until a member is stored.
        if(memberManager==null){
            memberManager=new LimitedQueue();
        }
        memberManager.add(item);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }


    /**
     * 待上传的路径
     */
    private ArrayList uploadPaths;

    public void addUploadPath(String path){
        // The list is created on first use; getUploadPaths stays null until then, which
        // MainActivity.exitApp checks.
        if(uploadPaths==null){
            uploadPaths=new ArrayList();
        }
        uploadPaths.add(path);
    }

    /**
     * 清空待上传的路径
     */
    public void clearUploadPaths(){
        // Null or already empty lists are left as they are; the list object is kept for reuse.
        if(uploadPaths!=null&&!uploadPaths.isEmpty()){
            uploadPaths.clear();
        }
    }

    /**
     * 记录当前路径
     */
    public void setCurrentPath(String path){
        currentPath=path;
    }

    /**
     * Returns the live list itself, which may be null.
     */
    public ArrayList getUploadPaths() {
        return uploadPaths;
    }
    private String currentPath;

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before initWxApi, so getInstance works from here on.
        instance=this;
        initWxApi();
    }
}
