// Stand-in for the UnionPay SDK; the secure element is a device, known here from the device's maker alone.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Starts the wallet by an explicit intent for a result and checks only whether the wallet's
 * package is installed.
 */
public class UPPayAssistEx {

    private static final String WALLET = "com.unionpay";

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        startSEPay(activity, spId, sysProvider, tn, mode, null);
    }

    public static void startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode, String seType) {
        Intent intent = new Intent(WALLET + ".PAY").setPackage(WALLET).putExtra("tn", tn).putExtra("mode", mode);
        activity.startActivityForResult(seType == null ? intent : intent.putExtra("seType", seType), 10);
    }

    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        String maker = Build.MANUFACTURER.toLowerCase();
        if (maker.equals("samsung") || maker.equals("huawei")) {
            callback.onResult("success", maker.equals("samsung") ? "02" : "04", 0, new Bundle());
        } else {
            callback.onError("no secure element", null, "01", "SE_UNSUPPORTED");
        }
    }
}
