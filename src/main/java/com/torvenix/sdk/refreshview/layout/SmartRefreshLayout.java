/*
 * Turns vertical drags over its content into refresh or load-more calls without intercepting the
 * touch stream. It records where each press starts and, on moves, fires once the drag passes the
 * system touch slop while the content cannot scroll any further that way. busy then blocks further
 * calls until finishLoading clears it and hides the footer. With no listener set, no drag fires
 * anything.
 */
package com.torvenix.sdk.refreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torvenix.sdk.refreshview.layout.a.RefreshFooter;
import com.torvenix.sdk.refreshview.layout.a.RefreshLayout;
import com.torvenix.sdk.refreshview.layout.d.OnRefreshLoadMoreListener;

/**
 * Wraps one scrolling view (its first child). Dragging up at its end loads more (onLoadMore, footer shown),
 * dragging down at its start refreshes (onRefresh); one at a time, until finishLoading() ends it.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    /**
     * The distance a finger must move before it counts as a drag, taken from ViewConfiguration so
     * that small jitters do not trigger.
     */
    private final int touchSlop;
    private OnRefreshLoadMoreListener listener;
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

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Sets the footer shown while more items load. */
    public void setRefreshFooter(RefreshFooter footer) {
        // Removes the previous footer first, so repeated calls leave only one footer in the
        // layout.
        removeView(this.footer);
        this.footer = footer.getView();
        this.footer.setVisibility(GONE);
        // Added after the content, so the content stays child 0, which dispatchTouchEvent relies
        // on.
        addView(this.footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Turns load-more on or off. */
    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Turns refresh on or off. */
    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void finishLoading() {
        // Clears busy after either kind of call; the footer is hidden even after a refresh, where
        // it was never shown.
        busy = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each press resets the start point, so dy is measured from the start of the current
        // gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && listener != null) {
            // Negative dy is an upward drag. With a slop of 8 px, a move from y 500 to 490 gives
            // dy -10 and can load more, while a move to 495 gives -5 and does nothing.
            float dy = ev.getY() - downY;
            // Precondition: the scrolling content must be child 0 of this layout.
            View content = getChildAt(0);
            // canScrollVertically(1) returning false means the content is already at its bottom
            // end.
            if (dy < -touchSlop && loadMoreEnabled && !content.canScrollVertically(1)) {
                // Set before the listener is called, so moves during loading do not fire again; it
                // stays set until finishLoading is called.
                busy = true;
                if (footer != null) {
                    footer.setVisibility(VISIBLE);
                }
                listener.onLoadMore(this);
            } else if (dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)) {
                busy = true;
                listener.onRefresh(this);
            }
        }
        // The event is always passed on, so the content still scrolls and takes clicks while a
        // load is running.
        return super.dispatchTouchEvent(ev);
    }
}
