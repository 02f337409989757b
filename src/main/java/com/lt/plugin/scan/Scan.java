/*
 * Launches QrActivity once camera permission is granted and passes its string result to the
 * caller's callback, with "" meaning denied, cancelled or nothing read. The album picker reaches
 * QrActivity through the static pendingCallback, which is set only while a scan is open. decode
 * reads a code from a bitmap directly, with no activity involved.
 */
package com.lt.plugin.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lt.plugin.BiCallback;
import com.lt.plugin.IScan;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultCallback;

public class Scan implements IScan {

    /**
     * Lets the shared result listener pick this scan's result out of others arriving at the
     * activity.
     */
    private static int requestCode = 801;
    /**
     * Set by startScan and cleared when the scan result arrives; QrActivity reads it for the album
     * button.
     */
    static BiCallback<PluginActivity, ResultCallback<String>> pendingCallback;

    @Override
    public void scan(final PluginActivity activity,final ResultCallback<String> callback, final BiCallback<PluginActivity, ResultCallback<String>> picker) {
        // When isSupported(8) is false, only the report is made and callback is never invoked.
        if(!PluginHelper.isSupported(8)){
            PluginUtils.reportUnsupported(activity,"","scan");
            return;
        }
        activity.requestPermission(new PluginActivity.PermissionListener() {
            @Override
            public void onResult(boolean allGranted) {
                if (allGranted) {
                    startScan(activity, callback, picker);
                } else if (callback != null) {
                    callback.onResult("");
                }
            }
        }, R.string.rationale_ask_again, Manifest.permission.CAMERA);
    }

    @Override
    public String decode(Context context, Bitmap bitmap) {
        if(!PluginHelper.isSupported(8)){
            PluginUtils.reportUnsupported(context,"","scan");
            return "";
        }
        return cn.bingoogolapple.qrcode.zxing.a_2.ʻ(bitmap);
    }

    private void startScan(final PluginActivity activity, final ResultCallback<String> callback, BiCallback<PluginActivity, ResultCallback<String>> picker) {
        activity.setActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int _requestCode, int resultCode, Intent data) {
                // Results for other request codes are ignored, and the listener stays installed
                // until this scan's result arrives.
                if (_requestCode != requestCode) {
                    return;
                }
                activity.setActivityResultListener(null);
                // Clearing the static picker releases the caller's objects once the scan ends.
                pendingCallback = null;
                if (callback != null) {
                    String result = "";
                    // A back press or any non-OK result yields ""; an OK result yields the
                    // k_result extra.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        result = data.getStringExtra("k_result");
                    }
                    callback.onResult(result);
                }
            }
        });
        pendingCallback = picker;
        Intent intent = new Intent(activity, QrActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

}
