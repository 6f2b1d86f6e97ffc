/*
 * Parses the server's update record: versionCode and downloadUrl are required and throw
 * JSONException when absent, while force defaults to false. Because it is Serializable, it can be
 * put into an Intent or Bundle.
 */
package com.brilazo.wz5755.update;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The newest version as the server reports it.
 */
public class UpdateInfo implements Serializable {
    public int versionCode;
    public String downloadUrl;
    public boolean force;

    public static UpdateInfo fromJson(JSONObject json) throws JSONException {
        UpdateInfo info = new UpdateInfo();
        info.versionCode = json.getInt("versionCode");
        info.downloadUrl = json.getString("downloadUrl");
        info.force = json.optBoolean("force");
        return info;
    }
}
