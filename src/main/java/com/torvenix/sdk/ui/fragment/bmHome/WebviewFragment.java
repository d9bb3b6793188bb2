/*
 * Shows a page of the H5 site in a WebView, chosen by the int argument "showUrlType":
 * 0 is the card-purchase page, the only type callers send.
 */
package com.torvenix.sdk.ui.fragment.bmHome;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.widget.BmTopActionbar;

public class WebviewFragment extends BaseFragment {
    /**
     * TITLES and PAGES are read with the same index, so each page type needs an entry at that
     * index in both arrays.
     */
    private static final String[] TITLES = {"购买八门币卡"};
    private static final String[] PAGES = {"bmbCard"};
    private BmTopActionbar actionBar;

    @Override
    protected int getLayoutResId() {
        return ResourceUtils.getLayoutId("bm_fragment_webview");
    }

    @Override
    protected void initViews() {
        // The fragment must have arguments; a missing showUrlType key reads as 0.
        int type = getArguments().getInt("showUrlType");
        actionBar = (BmTopActionbar) rootView.findViewById(ResourceUtils.getId("bm_webview_actionbar"));
        actionBar.setMiddleTitle(TITLES[type], ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(this);
        WebView webView = (WebView) rootView.findViewById(ResourceUtils.getId("bm_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links that the page follows inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // For type 0 the URL is bmdscUrl followed by bmbCard?userId= and the saved user id.
        webView.loadUrl(ServerUrls.bmdscUrl + PAGES[type] + "?userId=" + UserPrefs.getUserId(context));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click leaves the page.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
