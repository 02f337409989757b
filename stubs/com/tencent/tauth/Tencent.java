// Stand-in for the QQ SDK, a sign-in service: opens QQ for result and reads QQ's answer from that result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        open(activity, "shareToQQ", params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        open(activity, "shareToQzone", params);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        open(activity, "login", new Bundle());
    }

    private void open(Activity activity, String action, Bundle params) {
        Intent intent = new Intent("com.tencent.mobileqq." + action).setPackage("com.tencent.mobileqq");
        activity.startActivityForResult(intent.putExtras(params).putExtra("appid", appId), 11101);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("response");
        String error = data == null ? null : data.getStringExtra("error");
        try {
            if (resultCode == Activity.RESULT_OK && response != null) {
                listener.onComplete(new JSONObject(response));
            } else if (error != null) {
                listener.onError(new UiError(error));
            } else {
                listener.onCancel();
            }
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /**
     * This stub ignores expiresIn; the QQ SDK keeps the expiry with the access token.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }
}
