/*
 * Full-screen scanner screen that returns one decoded string to its caller as the "k_result" extra
 * of a RESULT_OK activity result. ZXingView delegate callbacks deliver either a decoded string or
 * a camera failure. The album button instead asks Scan.pendingCallback, set by Scan.startScan, to
 * pick and decode an image. The light button toggles lightOn and its icon, and onResume and
 * onPause repeat the matching zxingView call while lightOn is set.
 */
package com.lt.plugin.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.a.b_2;
import cn.bingoogolapple.qrcode.a.f;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultCallback;

public class QrActivity extends PluginActivity implements View.OnClickListener, f.a_2 {

    private ZXingView zxingView;
    /**
     * Kept across pause and resume; only the light button changes it.
     */
    private boolean lightOn = false;
    private ImageButton lightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_FullScreen);
        setContentView(R.layout.scan_activity_qr);
        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        zxingView.ʻ(b_2.ALL, null);
        findViewById(R.id.nav_back).setOnClickListener(this);
        findViewById(R.id.qr_album).setOnClickListener(this);
        lightButton = findViewById(R.id.btn_light);
        lightButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        zxingView.ʾ();
        zxingView.ˊ();
        if (lightOn) {
            zxingView.ˋ();
        }
    }

    @Override
    protected void onPause() {
        zxingView.ʿ();
        zxingView.ˉ();
        if (lightOn) {
            zxingView.ˎ();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        zxingView.ˏ();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    public void ʻ(boolean state) {

    }

    // scan succeeded
    @Override
    public void ʻ(String result) {
        returnResult(result);
    }

    // camera could not be opened
    @Override
    public void m_() {
        Toast.makeText(this, R.string.scan_qr_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Vibrates only for a non-empty result. A null result is sent as "", so the caller never reads
     * null from this finish.
     */
    private void returnResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            vibrate();
        }
        Intent intent = new Intent();
        intent.putExtra("k_result", result == null ? "" : result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nav_back) {
            finish();
        } else if (view.getId() == R.id.qr_album) {
            // Without a picker supplied by Scan, the album button does nothing.
            if(Scan.pendingCallback == null){
                return;
            }
            Scan.pendingCallback.onResult(this, new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    // An empty pick shows a failure toast and leaves the scanner open; a non-empty
                    // one finishes this activity the same way a camera scan does.
                    if (TextUtils.isEmpty(result)) {
                        PluginUtils.showToast(QrActivity.this, R.string.scan_qr_failed);
                    } else {
                        returnResult(result);
                    }
                }
            });
        } else if (view.getId() == R.id.btn_light) {
            if (lightOn) {
                lightButton.setImageResource(R.drawable.scan_ic_light_off);
                zxingView.ˎ();
            } else {
                lightButton.setImageResource(R.drawable.scan_ic_light_on);
                zxingView.ˋ();
            }
            // Flipped after the branch, so the branch above acts on the state from before this
            // click.
            lightOn = !lightOn;

        }
    }
}
