// Stand-in for the pay SDK (com.shareutil): no Alipay (type 1) or WeChat Pay (type 2) provider is reachable from
// this build, so every payment reports that it was not made, through the listener's payFailed, on the main thread.
// Nothing here turns success on: only a test may, by setting the private field paid through reflection.
package com.shareutil;

import android.app.Activity;
import android.os.Handler;

import com.shareutil.pay.PayListener;

public class PayUtil {
    private static boolean paid;

    /** params is an AliPayParamsBean for type 1 and a WXPayParamsBean for type 2. */
    public static void pay(Activity activity, int payType, Object params, final PayListener listener) {
        final String provider = payType == 1 ? "Alipay" : payType == 2 ? "WeChat Pay" : "pay type " + payType;
        new Handler(activity.getMainLooper()).post(() -> {
            if (paid) listener.paySuccess();
            else listener.payFailed(new Exception(provider + " is not available in this build: the payment was not made"));
        });
    }
}
