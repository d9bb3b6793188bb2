/*
 * Lazy singleton that adds one round 48dp "我的" button to a WindowManager overlay at the top left
 * and removes it again. showFloat and destroyFloat share mFloatView and the WindowManager it was
 * added to, so a repeated showFloat does nothing until destroyFloat has cleared the view.
 */
package com.torvenix.sdk.bmfloat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvenix.sdk.ui.activity.BmHomeActivity;
import com.torvenix.sdk.utils.DensityUtils;

/** The float button over the game, shown while a user is logged in; a tap opens the user centre. */
public class FloatViewUtil {
    private static FloatViewUtil instance;
    public View mFloatView;
    private WindowManager windowManager;

    /**
     * Synchronized so two threads asking at once still get one instance and one overlay.
     */
    public static synchronized FloatViewUtil getInstance() {
        if (instance == null) {
            instance = new FloatViewUtil();
        }
        return instance;
    }

    public void showFloat(final Context context) {
        // Keeps one button at most: a second call while it is shown returns early.
        if (mFloatView != null) {
            return;
        }
        TextView button = new TextView(context);
        button.setText("我的");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xE02F6FD6);
        button.setBackground(circle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BmHomeActivity.class);
                // The context may be a Service, which can start an activity only in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        int size = DensityUtils.dp2px(context, 48);
        // API 26 and up accept only TYPE_APPLICATION_OVERLAY for such windows, older versions use
        // TYPE_PHONE; either way the app needs the draw-over-apps permission, or addView fails.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Two button sizes down from the top: at density 2 the button is 96px, so its top edge
        // sits 192px down.
        params.y = size * 2;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(button, params);
        // Set only after addView succeeds, so if addView throws the guard above still lets a later
        // call retry.
        mFloatView = button;
    }

    public void destroyFloat() {
        if (mFloatView != null) {
            // Removed through the same WindowManager it was added with; clearing the field lets
            // showFloat add a new button later.
            windowManager.removeView(mFloatView);
            mFloatView = null;
        }
    }
}
