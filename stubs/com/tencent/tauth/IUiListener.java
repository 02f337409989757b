// Stand-in for the QQ SDK: how QQ answers a share, a login or a user info request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
