/*
 * Shares to QQ or Qzone and logs in with QQ through the Tencent SDK, passing results to the
 * caller's callbacks. Both entry points lazily create one Tencent instance from the "QQ" meta
 * value. Each then installs a one-shot activity result listener that routes the returned intent to
 * Tencent.onActivityResultData with an IUiListener. Login has a second step: once the token
 * arrives, it sets openid and access token on the shared instance and fetches the user profile on
 * a new thread, attaching it under "userinfo" before replying.
 */
package com.lt.plugin.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lt.plugin.BiCallback;
import com.lt.plugin.IShareLogin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultCallback;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQ implements IShareLogin {

    /**
     * Created once by initTencent and reused by every later call; login writes the openid and
     * token into it.
     */
    private Tencent tencent = null;

    /**
     * Returns true at once when an instance exists. Otherwise it reads the app id from meta data
     * and returns false when the id is empty, leaving tencent null so the next call tries again.
     */
    private boolean initTencent(Context context) {
        if (tencent != null) return true;
        String appId = PluginUtils.getMetaValue(context,"QQ");
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // The application context is passed because this instance outlives the activity that first
        // triggered its creation.
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
        return tencent != null;
    }

    @Override
    public void share(final PluginActivity activity, Bundle info, boolean shareToZone, final ResultCallback<Boolean> callback) {
        if (!initTencent(activity)) {
            PluginUtils.showToast(activity, "No QQ-connect configuration");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Completion counts as success; both error and cancel report false to the caller.
        final IUiListener listener = new IUiListener() {

            @Override
            public void onComplete(Object o) {
                notifyResult(true);
            }

            @Override
            public void onError(UiError e) {
                notifyResult(false);
            }

            @Override
            public void onCancel() {
                notifyResult(false);
            }

            private void notifyResult(boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };

        // Forwards whichever activity result comes first to the SDK with listener, then clears
        // itself so later results are not routed here.
        activity.setActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
                activity.setActivityResultListener(null);
            }
        });

        if (shareToZone) {
            tencent.shareToQzone(activity, info, listener);
        } else {
            tencent.shareToQQ(activity, info, listener);
        }
    }

    @Override
    public void login(final PluginActivity activity, final BiCallback<JSONObject, String> callback) {
        if (!initTencent(activity)) {
            PluginUtils.showToast(activity, "No QQ-connect configuration");
            if (callback != null) {
                // Missing configuration replies with both values null, unlike the error and cancel
                // paths, which send a message.
                callback.onResult(null, null);
            }
            return;
        }

        final IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(final Object o) {
                new Thread(){
                    @Override
                    public void run() {
                        // The login payload is cast to JSONObject, and optString turns a missing
                        // openid, access_token or expires_in into an empty string.
                        final JSONObject object = (JSONObject) o;
                        tencent.setOpenId(object.optString("openid"));
                        tencent.setAccessToken(object.optString("access_token"), object.optString("expires_in"));
                        new UserInfo(activity, tencent.getQQToken()).getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                done(o);
                            }

                            @Override
                            public void onError(UiError e) {
                                done(null);
                            }

                            @Override
                            public void onCancel() {
                                done(null);
                            }

                            // A profile error or cancel still replies with the login object: put
                            // with a null value removes "userinfo" instead of adding it.
                            private void done(Object data) {
                                if (callback != null) {
                                    try {
                                        object.put("userinfo",data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.onResult(object, null);
                                }
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onError(UiError e) {
                if (callback != null) {
                    // Uses the UiError's message, or "error" when no UiError was given.
                    callback.onResult(null, e != null ? e.errorMessage : "error");
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onResult(null, "canceled");
                }
            }
        };

        activity.setActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                Tencent.onActivityResultData(requestCode, resultCode, intent, listener);
                activity.setActivityResultListener(null);
            }
        });
        tencent.login(activity, "all", listener);
    }
}
