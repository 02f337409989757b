// Stand-in for the Chinaums pay SDK (names as compiled against): hands the pay request to the wallet app.
package com.b.a.a;

import android.content.Context;
import android.content.Intent;

public class b_2 {

    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 ʻ(Context context) {
        return new b_2(context);
    }

    public void ʻ(c request) {
        context.startActivity(new Intent("com.b.a.a.PAY")
                .putExtra("payChannel", request.ʼ)
                .putExtra("payData", request.ʻ));
    }
}
