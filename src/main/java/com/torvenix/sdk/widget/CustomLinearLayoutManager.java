/*
 * Behaves as a plain vertical LinearLayoutManager; the constructor only passes the context
 * through.
 */
package com.torvenix.sdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
