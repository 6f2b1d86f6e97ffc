/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is served nowhere: only the members the app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
