/*
 * Counts down through the text of countdownView itself: onStart writes 10 and schedules tick, and
 * each tick parses the shown number and, while it is above 1, shows one less and reschedules. So
 * 10 reaches 1 after nine seconds and stops; onStop drops the pending tick, and showing the dialog
 * again starts over at 10.
 */
package com.torvenix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.torvenix.sdk.utils.ResourceUtils;

/**
 * Shows a number that counts down once a second from 10 to 1 while the dialog shows.
 */
public class CountdownDialog extends Dialog {

    public TextView countdownView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The view's text is the counter, so it must hold digits only; any other text written
            // to the public view makes parseInt throw NumberFormatException.
            int n = Integer.parseInt(countdownView.getText().toString());
            if (n > 1) {
                countdownView.setText(String.valueOf(n - 1));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownDialog(Context context) {
        super(context);
        setContentView(ResourceUtils.getLayoutId("bm_dialog_countdown"));
        countdownView = (TextView) findViewById(ResourceUtils.getId("bm_countdown_number"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        countdownView.setText("10");
        // Posted only after the 10 is on screen, so the first tick reads 10.
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, ticks would keep running while the dialog is hidden.
        handler.removeCallbacks(tick);
    }
}
