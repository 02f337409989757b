// Stand-in for the plug-in host's interface of scan plug-ins.
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

public interface IScan {
    void scan(PluginActivity activity, ResultCallback<String> callback, BiCallback<PluginActivity, ResultCallback<String>> picker);

    String decode(Context context, Bitmap bitmap);
}
