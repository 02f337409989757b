// Stand-in for the BGA QR code view. The camera is a device: this only opens and releases it; it spots nothing.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import java.util.Map;

import cn.bingoogolapple.qrcode.a.b_2;
import cn.bingoogolapple.qrcode.a.f;

public class ZXingView extends f {

    private Camera camera;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the barcode types and hints
    public void ʻ(b_2 type, Map hints) {
    }

    // start the camera
    public void ʾ() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            delegate.m_();
        }
    }

    // start spotting
    public void ˊ() {
    }

    // flash on
    public void ˋ() {
    }

    // stop the camera
    public void ʿ() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    // stop spotting
    public void ˉ() {
    }

    // flash off
    public void ˎ() {
    }

    // destroy
    public void ˏ() {
        ʿ();
    }
}
