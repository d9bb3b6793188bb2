/*
 * Shows the caller's message with a bind button that opens the phone-binding page in
 * CommonWebActivity, titled "绑定手机", and then dismisses. cancelable decides whether back closes the
 * dialog; the skip button is left to the caller through getSkipButton.
 */
package com.torvenix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvenix.sdk.endpoints.WebUrls;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * Asks the user to bind a phone: the bind button opens the phone-binding page, and the caller
 * wires the skip button to go on.
 */
public class BindPhoneDialog extends Dialog {

    public BindPhoneDialog(final Context context, boolean cancelable, String message) {
        super(context);
        setCancelable(cancelable);
        setContentView(ResourceUtils.getLayoutId("bm_dialog_bind_phone"));
        ((TextView) findViewById(ResourceUtils.getId("bm_bind_phone_message"))).setText(message);
        findViewById(ResourceUtils.getId("bm_bind_phone_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is named by a class string, so a missing or renamed class fails
                // only at run time with ActivityNotFoundException.
                Intent intent = new Intent().setClassName(context, "com.torvenix.sdk.ui.activity.CommonWebActivity");
                intent.putExtra("url", WebUrls.BIND_MOBILE_URL);
                intent.putExtra("title", "绑定手机");
                context.startActivity(intent);
                // Closes only after the page has been started.
                dismiss();
            }
        });
    }

    /**
     * Looks the view up on each call; the skip button has no listener until the caller sets one,
     * so by default tapping it does nothing.
     */
    public View getSkipButton() {
        return findViewById(ResourceUtils.getId("bm_bind_phone_skip"));
    }
}
