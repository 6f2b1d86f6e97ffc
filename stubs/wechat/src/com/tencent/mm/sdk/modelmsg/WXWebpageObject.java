/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is served nowhere: only the members the app calls. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
