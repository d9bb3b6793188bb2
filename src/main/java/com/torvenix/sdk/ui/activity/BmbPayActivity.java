package com.torvenix.sdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torvenix.sdk.ui.fragment.bmbPay.BmbPayFragment;

/**
 * The top-up window opened from web pages: the user centre's host with the amount screen as its
 * first screen. All its screens are on the back stack, so the window closes when the last goes.
 */
public class BmbPayActivity extends BmHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new BmbPayFragment());
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[0];
    }
}
