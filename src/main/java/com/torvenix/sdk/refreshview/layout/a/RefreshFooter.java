package com.torvenix.sdk.refreshview.layout.a;

import android.view.View;

/** A footer shown under the content while more items load. */
public interface RefreshFooter {
    View getView();
}
