/*
 * Starts payments through three channels and reports each outcome to a PluginCallback through
 * PluginHelper.reply. The WeChat and Alipay paths build a request with a channel code and the
 * caller's appPayRequest string, pass it to b_2, and wait for a broadcast. The WeChat result
 * arrives as extras on a package-scoped action, and the Alipay result arrives as a URI forwarded
 * by AlipayMiniProgramCallbackActivity. UnionPay goes through UPPayAssistEx and returns through
 * the activity's result listener. Each broadcast channel keeps at most one pending receiver, and a
 * new call replaces the previous one.
 */
package com.lt.plugin.qmf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.b.a.a.b_2;
import com.lt.plugin.IPayPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.qmf.model.AliPayParams;
import com.lt.plugin.qmf.model.UnionPayParams;
import com.lt.plugin.qmf.model.WxPayParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import org.json.JSONObject;

public class Qmf implements IPayPlugin {

    /**
     * Receiver for the Alipay payment in flight; it is null before any call and after a result has
     * been handled.
     */
    private BroadcastReceiver aliPayReceiver;
    /**
     * Receiver for the WeChat payment in flight, with the same lifecycle as aliPayReceiver.
     */
    private BroadcastReceiver wxPayReceiver;

    public void wxPay(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        final WxPayParams payParams = PluginUtils.fromJson(params.toString(), WxPayParams.class);
        // JSON that fails to parse and an empty appPayRequest both end here with code 10, before
        // any receiver is registered or request sent.
        if (null == payParams || TextUtils.isEmpty(payParams.appPayRequest)) {
            PluginUtils.showToast(activity,"Missing Parameter appPayRequest");
            PluginHelper.reply(10,"Missing Parameter appPayRequest",callback);
            return;
        }

        // The action includes the package name, for example "com.example.app.WX_PAY_RESP", so
        // whatever sends the result must broadcast that same package-prefixed string.
        final String action = activity.getPackageName() + ".WX_PAY_RESP";
        // Drops a receiver left by an earlier call that never got a result, so only the latest
        // call's callback can be answered.
        if (wxPayReceiver != null) {
            activity.unregisterReceiver(wxPayReceiver);
        }
        wxPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself on first delivery, so each registration answers
                // at most once; the null check keeps a second delivery from unregistering twice.
                if(wxPayReceiver != null){
                    activity.unregisterReceiver(wxPayReceiver);
                    wxPayReceiver = null;
                }
                boolean success = intent.getBooleanExtra("k_SUCCESS",false);
                String message = intent.getStringExtra("k_MESSAGE");
                // Success replies with code 0, and anything else replies with code 100; the
                // k_MESSAGE extra is passed on even when it is absent.
                PluginHelper.reply(success ? 0 : 100,message,callback);
            }
        };
        PluginUtils.registerReceiver(activity,wxPayReceiver,action);

        // The receiver is registered before the request is sent, so a quick result broadcast
        // cannot arrive unheard.
        com.b.a.a.c req = new com.b.a.a.c();
        req.ʼ = "01"; // 01：微信支付渠道
        req.ʻ = payParams.appPayRequest;
        b_2.ʻ(activity).ʻ(req);
    }

    public void aliPay(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        final AliPayParams payParams = PluginUtils.fromJson(params.toString(), AliPayParams.class);
        if (null == payParams || TextUtils.isEmpty(payParams.appPayRequest)) {
            PluginUtils.showToast(activity,"Missing Parameter appPayRequest");
            PluginHelper.reply(10,"Missing Parameter appPayRequest",callback);
            return;
        }

        if (aliPayReceiver != null) {
            activity.unregisterReceiver(aliPayReceiver);
        }
        aliPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Self-unregistration here mirrors the WeChat receiver, so one result settles one
                // call.
                if(aliPayReceiver != null){
                    activity.unregisterReceiver(aliPayReceiver);
                    aliPayReceiver = null;
                }

                Uri uri = intent.getData();
                String errCode = uri.getQueryParameter("errCode");
                // Only errCode "0000" is success, replying with an empty message. Any other value,
                // including a missing one, replies with code 1 and "errCode:errStr", for example
                // "6001:cancel" or "null:null".
                if ("0000".equals(errCode)) {
                    PluginHelper.reply("",callback);
                } else {
                    String subMessage = uri.getQueryParameter("errStr");
                    PluginHelper.reply(1,errCode + ":" + subMessage,callback);
                }
            }
        };
        // This fixed action must match the one AlipayMiniProgramCallbackActivity broadcasts.
        PluginUtils.registerReceiver(activity,aliPayReceiver,"_act_alipay_callback");

        com.b.a.a.c req = new com.b.a.a.c();
        req.ʼ = "04"; // 04：支付宝渠道
        req.ʻ = payParams.appPayRequest;
        b_2.ʻ(activity).ʻ(req);
    }

    public void unionPay(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        final UnionPayParams payParams = PluginUtils.fromJson(params.toString(), UnionPayParams.class);
        if (TextUtils.isEmpty(payParams.tn)) {
            PluginUtils.showToast(activity, "Missing Parameter tn");
            PluginHelper.reply(10, "Missing Parameter tn", callback);
            return;
        }

        // The listener clears itself on the first activity result, whatever its request code; a
        // null intent or a missing pay_result then leaves the callback unanswered.
        activity.setActivityResultListener(new PluginActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                activity.setActivityResultListener(null);
                if (data == null)
                    return;
                String result = data.getStringExtra("pay_result");
                if (result == null) {
                    return;
                }
                // A case-insensitive "success" gives code 0; any other string, such as "fail" or
                // "cancel", gives 1 with an empty message.
                PluginHelper.reply(result.equalsIgnoreCase("success") ? 0 : 1, "", callback);
            }
        });
        // Without seType the normal payment flow starts; with one, startSEPay runs for that type.
        // Both pass the same "00" argument.
        if(TextUtils.isEmpty(payParams.seType)) {
            UPPayAssistEx.startPay(activity, null, null, payParams.tn, "00");
        }else{
            UPPayAssistEx.startSEPay(activity, null, null, payParams.tn, "00", payParams.seType);
        }
    }

    public void seInfo(JSONObject params, final PluginActivity activity, final PluginCallback callback) {
        // On success, replies with the seID under "seType", the value unionPay accepts as seType;
        // on error, replies with code 1 and "errType:errCode".
        UPPayAssistEx.getSEPayInfo(activity, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String message, String seID, int cardNumInSE, Bundle bundle) {
                PluginHelper.reply(PluginUtils.result(1).put("seType",seID).build(),callback);
            }

            @Override
            public void onError(String message, String seID, String errType, String errCode) {
                PluginHelper.reply(1,errType + ":" + errCode,callback);
            }
        });
    }

    public void unionPayAppInstalled(JSONObject params, PluginActivity activity, PluginCallback callback) {
        // Replies with code 1 and an "installed" boolean from the wallet check.
        boolean installed = UPPayAssistEx.checkWalletInstalled(activity);
        PluginHelper.reply(PluginUtils.result(1).put("installed",installed).build(),callback);
    }
}
