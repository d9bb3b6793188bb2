/*
 * Loads a payment page in a WebView and hands wallet links to the installed app. onCreate reads
 * the URL from the "joke_uri" extra and builds a loading dialog the user cannot dismiss. initData
 * then creates the WebView, whose client shows that dialog when a page starts and hides it when
 * the page finishes. Links with the weixin:, alipayqr: or alipays: schemes are opened with an
 * ACTION_VIEW intent, and then the activity finishes. For the two Alipay schemes it first sets
 * JokePlugin.isAliH5, which JokePayActivity reads on resume to ask the user whether they paid.
 */
package com.torvenix.plugin.pay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.plugin.pay.utils.LightProgressDialog;

public class JokeH5Activity extends Activity {
    private String url = "";
    private WebView mWebview;
    private AlertDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with "joke_uri", since getExtras() is used
        // without a null check.
        url = getIntent().getExtras().getString("joke_uri");
        progress = LightProgressDialog.create(this, "载入中，请稍候...");
        progress.setCanceledOnTouchOutside(false);
        // Only onPageFinished closes the dialog; back presses and outside touches leave it up.
        progress.setCancelable(false);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mWebview = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebview.setLayoutParams(layoutParams);
        WebSettings webSettings = mWebview.getSettings();
        // JS设置
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The WebView is kept GONE, so while pages load the user sees the loading dialog instead.
        mWebview.setVisibility(View.GONE);
        setContentView(mWebview);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView this URL was handled here; false lets it load
                // every other URL itself.
                boolean handled = false;
                if (url.startsWith("weixin:")
                        || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
                    try {
                        // The flag is set before startActivity; the catch below clears it when no
                        // app can open the link.
                        if (url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
                            JokePlugin.isAliH5 = true;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                        handled = true;
                    } catch (ActivityNotFoundException ex) {
                        // A missing app gets a toast and closes the screen; payment did not go on
                        // through Alipay.
                        JokePlugin.isAliH5 = false;
                        Toast.makeText(JokeH5Activity.this, "未安装客户端", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progress != null && !progress.isShowing()) {
                    progress.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
        mWebview.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        mWebview.destroy();
    }

}
