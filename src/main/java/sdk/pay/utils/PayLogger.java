/*
 * Thin wrappers over android.util.Log that write every level under the one tag PayUtil.
 */
package sdk.pay.utils;

import android.util.Log;

public class PayLogger {
    private static final String TAG = "PayUtil";

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    /** A step of the workflow worth seeing in a plain log. */
    public static void notice(String msg) {
        // Same level and tag as info, so lines from the two look alike in the log.
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
