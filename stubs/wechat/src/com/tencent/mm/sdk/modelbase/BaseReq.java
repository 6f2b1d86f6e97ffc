/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is served nowhere: only the members the app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
