package com.torvenix.sdk.http.callback.listener;

public interface ItemClickListener {
    /** listTag tells which list was clicked, "top" or "messages". */
    void onItemClick(int position, String listTag);
}
