// Stand-in for the plug-in host's interface of share and login plug-ins.
package com.lt.plugin;

import android.os.Bundle;

import org.json.JSONObject;

public interface IShareLogin {
    void share(PluginActivity activity, Bundle info, boolean shareToZone, ResultCallback<Boolean> callback);

    void login(PluginActivity activity, BiCallback<JSONObject, String> callback);
}
