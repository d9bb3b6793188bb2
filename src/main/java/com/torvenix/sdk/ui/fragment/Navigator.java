package com.torvenix.sdk.ui.fragment;

import android.support.v4.app.Fragment;

/** The screen that hosts the SDK's fragments: both calls push a fragment onto its back stack. */
public interface Navigator {
    void showFragment(Fragment fragment);

    void startFragment(Fragment fragment);
}
