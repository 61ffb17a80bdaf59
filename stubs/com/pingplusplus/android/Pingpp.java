// Stand-in for the Ping++ payment SDK's com.pingplusplus.android.Pingpp: no money moves; the result comes back unpaid ("cancel") unless a test asked for another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 10000;

    private static final String UNPAID = "cancel";
    private static String nextPayResult = UNPAID;

    /**
     * Test hook: the next createPayment answers with this pay_result ("success", "fail", "cancel" or
     * "invalid"); later ones answer "cancel" again.
     */
    public static void setNextPayResult(String payResult) {
        nextPayResult = payResult;
    }

    /**
     * Hands the result to the activity's onActivityResult on the main thread, as the payment screen
     * would when it closes.
     */
    public static void createPayment(final Activity activity, String charge) {
        final String payResult = nextPayResult;
        nextPayResult = UNPAID;
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", UNPAID.equals(payResult) ? "user_cancelled" : "");
        data.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    private static void deliver(Activity activity, Intent data) {
        // Calls onActivityResult directly, looking in superclasses too. The real SDK opens a
        // payment screen that returns the result.
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
