/*
 * Shows the page whose address comes in the "url" extra.
 */
package com.ss.longzhu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.VALRAREL.android.R;

/**
 * Loads the address from the intent's "url" extra into the layout's WebView; the plain
 * WebViewClient keeps followed links inside the view, and JavaScript is switched on before the
 * load so the first page's scripts run.
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
