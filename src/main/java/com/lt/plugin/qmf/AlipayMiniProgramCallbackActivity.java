/*
 * Receives an incoming intent, rebroadcasts its data URI under the "_act_alipay_callback" action
 * that Qmf.aliPay listens on, and finishes at once without showing any UI.
 */
package com.lt.plugin.qmf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lt.plugin.PluginUtils;

public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forwardCallback();

        finish();
    }

    private void forwardCallback() {
        // With no intent or no data URI nothing is broadcast, so the pending Alipay callback stays
        // unanswered.
        if (null == getIntent() || null == getIntent().getData()) {
            return;
        }
        PluginUtils.broadcast(this,new Intent("_act_alipay_callback", getIntent().getData()));
    }

}
