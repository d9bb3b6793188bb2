package sdk.pay.utils;

import android.util.Log;

/** Keeps unexpected failures of the workflow in the error log. */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(String msg) {
        Log.e("PayErrorReporter", msg);
    }
}
