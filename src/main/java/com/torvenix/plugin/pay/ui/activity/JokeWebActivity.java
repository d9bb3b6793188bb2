/*
 * Hosts a full-screen WebView that loads the URI passed in the launching intent's "joke_uri" extra
 * and runs a web payment page inside it. A WebViewClient keeps a non-cancelable loading dialog up
 * while each page loads. It also hands payment-app scheme URLs to whatever installed app handles
 * them and then closes this screen. Page script talks back through a JavaScript bridge registered
 * under NAME_SPASE: the bridge stores the order number in JokePlugin's static state and closes the
 * screen on success or error.
 */
package com.torvenix.plugin.pay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvenix.plugin.pay.JokePlugin;
import com.torvenix.sdk.utils.DensityUtils;
import com.torvenix.plugin.pay.utils.LightProgressDialog;

public class JokeWebActivity extends Activity {
    /**
     * Name under which JokeJsInterface is exposed to page script, so the page calls methods as
     * jokePay.getOrderNo(...), jokePay.onPaySucces() and so on.
     */
    public static final String NAME_SPASE = "jokePay";
    private WebView mWebview;
    private String url = "";
    private int openNum = 0;
    private AlertDialog progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the intent to carry extras; getExtras() returns null otherwise and this line
        // throws NullPointerException.
        url = getIntent().getExtras().getString("joke_uri");
        progress = LightProgressDialog.create(this, "载入中，请稍候...");
        progress.setCanceledOnTouchOutside(false);
        // With both flags off, the user cannot dismiss the dialog by tapping or pressing back, so
        // it stays until onPageFinished dismisses it.
        progress.setCancelable(false);
        // Must run after progress is created, because the page callbacks registered in initData
        // read it.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts every resume, including the first one that follows onCreate.
        openNum++;
    }

    private void initData() {
        mWebview = new WebView(this);
        // The WebView fills the screen.
        mWebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        setContentView(mWebview);
        // Registered before loadUrl, so the bridge object is already present when the first page's
        // script runs.
        mWebview.addJavascriptInterface(new JokeJsInterface(this), NAME_SPASE);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; true means the URL was
                // handed off here.
                boolean handled = false;
                // Payment app schemes are handed to the installed client app
                if (url.startsWith("weixin:") || url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
                    try {
                        if (url.startsWith("alipayqr:") || url.startsWith("alipays:")) {
                            // Records in the static JokePlugin.isAliH5 flag that payment continued
                            // through one of these two schemes.
                            JokePlugin.isAliH5 = true;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // The screen closes right after the handoff, so the external app becomes
                        // the foreground payment step.
                        finish();
                        handled = true;
                    } catch (ActivityNotFoundException e) {
                        // A missing app gets a message and closes the screen; payment did not go
                        // on through Alipay.
                        JokePlugin.isAliH5 = false;
                        Toast.makeText(JokeWebActivity.this, "未安装客户端", Toast.LENGTH_SHORT).show();
                        JokeWebActivity.this.finish();
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted can fire again for redirects and later navigations; the isShowing
                // check keeps show() from being repeated while the dialog is already up.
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

    /**
     * Builds a rounded-rectangle drawable filled with colorStr. The radius of 8 dp is converted to
     * pixels and used for all eight entries, which are the x and y radius of each of the four
     * corners. Color.parseColor throws IllegalArgumentException for a string it cannot parse;
     * "#FF8800" is a valid value.
     */
    private ShapeDrawable getShapeDrawable(Context mContext, String colorStr) {
        float innerR = DensityUtils.dp2px(mContext, 8);
        float r = innerR + 0;
        //外部矩形弧度
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RectF inset = new RectF(0, 0, 0, 0);
        //内部矩形圆角弧度
        float[] innerRadii = new float[]{innerR, innerR, innerR, innerR, innerR, innerR, innerR, innerR};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerRadii);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor(colorStr));
        return shapeDrawable;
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

    public class JokeJsInterface {
        private Context context;

        public JokeJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getOrderNo(String orderNo) {
            // Overwrites the shared static order number with whatever the page reports; the last
            // call wins.
            JokePlugin.JokeOrderNo = orderNo;
        }

        @JavascriptInterface
        public void onPaySucces() {
            // Success and error both just close the screen; no result is passed back from here.
            JokeWebActivity.this.finish();
        }

        @JavascriptInterface
        public void onPayError() {
            JokeWebActivity.this.finish();
        }
    }
}
