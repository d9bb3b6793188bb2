package com.torvenix.sdk.refreshview.layout.d;

import com.torvenix.sdk.refreshview.layout.a.l;

/** Callbacks of the refresh layout. */
public interface d {
    /** Load more. */
    void a(l refreshLayout);

    /** Refresh. */
    void b(l refreshLayout);
}
