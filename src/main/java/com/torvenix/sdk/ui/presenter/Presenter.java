/*
 * The one call every presenter exposes: init, which takes no arguments and returns nothing.
 */
package com.torvenix.sdk.ui.presenter;

public interface Presenter {
    void init();
}
