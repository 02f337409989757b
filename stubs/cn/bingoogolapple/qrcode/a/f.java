// Stand-in for the BGA QR code library (names as compiled against): the scanning view's base.
package cn.bingoogolapple.qrcode.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class f extends View {

    public interface a_2 {
        // a scan result
        void ʻ(String result);

        // whether the ambient light is dark
        void ʻ(boolean isDark);

        // the camera can't open
        void m_();
    }

    protected a_2 delegate;

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(a_2 delegate) {
        this.delegate = delegate;
    }
}
