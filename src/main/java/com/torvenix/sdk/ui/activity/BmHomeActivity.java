package com.torvenix.sdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.torvenix.sdk.event.LogoutEvent;
import com.torvenix.sdk.ui.fragment.Navigator;
import com.torvenix.sdk.ui.fragment.bmHome.NoticeFragment;
import com.torvenix.sdk.ui.fragment.bmHome.UserInfosFragment;
import com.torvenix.sdk.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The user centre: its pages sit behind the tabs, the screens they open are pushed on the back
 * stack; other hosts return their own pages. A LogoutEvent closes it.
 */
public class BmHomeActivity extends FragmentActivity implements Navigator {
    private Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew each time, so no fragment state is restored.
        super.onCreate(null);
        setContentView(ResourceUtils.getLayoutId("bm_activity_home"));
        pages = createPages();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            transaction.add(ResourceUtils.getId("bm_home_container"), page);
        }
        transaction.commitNow();
        ViewGroup tabs = (ViewGroup) findViewById(ResourceUtils.getId("bm_home_tabs"));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
        }
        tabs.setVisibility(pages.length > 1 ? View.VISIBLE : View.GONE);
        showPage(0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        finish();
    }

    protected Fragment[] createPages() {
        return new Fragment[]{new UserInfosFragment(), new NoticeFragment()};
    }

    /** Shows page index and marks its tab; the screens pushed over the pages are closed. */
    private void showPage(int index) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fm.beginTransaction();
        ViewGroup tabs = (ViewGroup) findViewById(ResourceUtils.getId("bm_home_tabs"));
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
            tabs.getChildAt(i).setEnabled(i != index);
        }
        transaction.commit();
    }

    @Override
    public void showFragment(Fragment fragment) {
        // The screen behind is paused under the new one and resumed again by back.
        getSupportFragmentManager().beginTransaction().replace(ResourceUtils.getId("bm_home_container"), fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void startFragment(Fragment fragment) {
        showFragment(fragment);
    }
}
