// Stand-in for the UnionPay SDK: the answer of UPPayAssistEx.getSEPayInfo.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String message, String seType, int cardNumInSE, Bundle bundle);

    void onError(String message, String seID, String errType, String errCode);
}
