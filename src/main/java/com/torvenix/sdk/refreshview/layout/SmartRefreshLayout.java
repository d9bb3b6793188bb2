package com.torvenix.sdk.refreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torvenix.sdk.refreshview.layout.a.h;
import com.torvenix.sdk.refreshview.layout.a.l;
import com.torvenix.sdk.refreshview.layout.d.d;

/**
 * Wraps one scrolling view (its first child). Dragging up at its end loads more (callback a, footer shown),
 * dragging down at its start refreshes (callback b); one at a time, until i() finishes it.
 */
public class SmartRefreshLayout extends LinearLayout implements l {
    private final int touchSlop;
    private d listener;
    private View footer;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    private boolean busy;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Sets the footer shown while more items load. */
    public void a(h footer) {
        removeView(this.footer);
        this.footer = footer.getView();
        this.footer.setVisibility(GONE);
        addView(this.footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Turns load-more on or off. */
    public void a(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Turns refresh on or off. */
    public void b(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void i() {
        busy = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && listener != null) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            if (dy < -touchSlop && loadMoreEnabled && !content.canScrollVertically(1)) {
                busy = true;
                if (footer != null) {
                    footer.setVisibility(VISIBLE);
                }
                listener.a(this);
            } else if (dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)) {
                busy = true;
                listener.b(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
