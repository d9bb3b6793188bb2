/*
 * ApiRequest delivers both callbacks on the main thread.
 */
package com.torvenix.sdk.http.api.callback;

public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
