package com.torvenix.sdk.http.api.callback;

/** A ResponseCallback that hears of a failed connection apart from a refused request. */
public interface RequestCallback<T> extends ResponseCallback<T> {
    void onNetworkError();
}
