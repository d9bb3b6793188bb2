/*
 * Opens the member web page inside the SDK. initViews sets up the action bar with a back button
 * and loads the page with JavaScript on, passing the saved user id and token in the query; onClick
 * pops this screen.
 */
package com.torvenix.sdk.ui.fragment.bmHome;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvenix.sdk.endpoints.WebUrls;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

/** The VIP page: the member web page for the logged-in user; back pops it. */
public class VIPFragment extends BaseFragment {

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_vip");
    }

    @Override
    protected void initViews() {
        BmTopActionbar actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_vip_actionbar"));
        actionBar.setMiddleTitle("VIP特权", ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(this);
        WebView webView = (WebView) rootView.findViewById(ResourceUtils.getId("bm_vip_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links that the page follows inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The id and token are appended right after GAME_MEMBER_URL, and no separator is added
        // here.
        webView.loadUrl(WebUrls.GAME_MEMBER_URL + "userId=" + UserPrefs.getUserId(context) + "&token=" + UserPrefs.getToken(context));
    }

    @Override
    public void onClick(View v) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
