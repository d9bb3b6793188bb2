/*
 * Result callback of the TelvaTo SDK: a code (0 success, 1 failure, 2 cancel) and a value.
 */
package com.telvato.callback;

public interface CallbackListener<T> {
	void callback(int code, T t);
}
