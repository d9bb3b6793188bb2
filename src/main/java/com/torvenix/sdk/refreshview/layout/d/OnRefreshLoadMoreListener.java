package com.torvenix.sdk.refreshview.layout.d;

import com.torvenix.sdk.refreshview.layout.a.RefreshLayout;

/** Callbacks of the refresh layout. */
public interface OnRefreshLoadMoreListener {
    /** Load more. */
    void onLoadMore(RefreshLayout refreshLayout);

    /** Refresh. */
    void onRefresh(RefreshLayout refreshLayout);
}
