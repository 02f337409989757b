// Stand-in for the QQ SDK: there is no QQ server here, so the user's info holds what the token tells.
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Collections;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (TextUtils.isEmpty(token.getOpenId())) {
            listener.onError(new UiError("not logged in"));
        } else {
            listener.onComplete(new JSONObject(Collections.singletonMap("openid", token.getOpenId())));
        }
    }
}
