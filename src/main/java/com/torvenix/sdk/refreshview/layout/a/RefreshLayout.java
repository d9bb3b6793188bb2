package com.torvenix.sdk.refreshview.layout.a;

/** The refresh layout as its callbacks see it. */
public interface RefreshLayout {
    /** Finishes the running refresh or load-more. */
    void finishLoading();
}
