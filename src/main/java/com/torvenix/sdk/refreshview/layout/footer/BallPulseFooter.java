/*
 * Draws three balls side by side that swell and shrink out of step, and acts as its own footer
 * view. Each draw asks for the next frame while the view is visible, so the pulse keeps running
 * without a separate animator.
 */
package com.torvenix.sdk.refreshview.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import com.torvenix.sdk.refreshview.layout.a.RefreshFooter;
import com.torvenix.sdk.refreshview.layout.b.SpinnerStyle;
import com.torvenix.sdk.utils.DensityUtils;

/** Three balls that pulse while more items load. */
public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallPulseFooter(Context context) {
        super(context);
        paint.setColor(0xFF888888);
        // Keeps the footer at least 40dp tall, so the balls, whose radius is an eighth of the
        // height, have room.
        setMinimumHeight(DensityUtils.dp2px(context, 40));
    }

    /** Sets the style; Scale, the one there is, pulses the balls in size. */
    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        // Returns this so the call can be chained.
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 8f;
        // Time advances by one for every 300 ms. Each ball's phase is one radian apart, so |sin|
        // swings each scale between 0.6 and 1.0 at a different moment. Example: a height of 80px
        // gives r = 10, balls centred at −30, 0 and +30 px, with radii from 6 to 10.
        double t = SystemClock.uptimeMillis() / 300.0;
        for (int i = 0; i < 3; i++) {
            float scale = 0.6f + 0.4f * (float) Math.abs(Math.sin(t + i));
            canvas.drawCircle(getWidth() / 2f + (i - 1) * 3 * r, getHeight() / 2f, r * scale, paint);
        }
        // Redraws only while visible, so a hidden footer stops animating.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
