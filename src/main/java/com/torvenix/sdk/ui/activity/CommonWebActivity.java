/*
 * Shows an H5 page in a WebView whose window is either shrunk to a centred dialog or left at its
 * layout size, depending on the "title" extra, with an optional bottom bar for customer-service
 * contact and game detail. onCreate reads the "url" and "title" extras, sizes the window, makes
 * sure the stored app id and contact numbers get fetched, wires the buttons, then configures the
 * WebView and loads the URL. The WebViewClient records each started page in pageUrl. The
 * JavaScript bridge checks that value through isOwnPage before it returns signed request
 * parameters. Non-web links and downloads are handed to other activities through intents.
 */
package com.torvenix.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.bean.CommunicationBean;
import com.torvenix.sdk.http.bean.MessageCenter.BamenAppIdBean;
import com.torvenix.sdk.http.client.SignInterceptor;
import com.torvenix.sdk.utils.CryptoUtils;
import com.torvenix.sdk.utils.DensityUtils;
import com.torvenix.sdk.utils.NavigationUtils;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.SdkInitializer;
import com.torvenix.sdk.utils.SignUtils;
import com.torvenix.sdk.utils.ToastUtils;
import com.torvenix.sdk.widget.BmTopActionbar;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class CommonWebActivity extends FragmentActivity {
    private BmTopActionbar actionBar;
    private Button kefuButton;
    private Button detailButton;
    private LinearLayout bottomLayout;
    private RelativeLayout commonLayout;
    /** The page in the web view; the bridge answers only the SDK's own pages. */
    private volatile String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("bm_activity_common_web"));
        String url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        WebView webView = (WebView) findViewById(ResourceUtils.getId("commweb_webView"));
        actionBar = (BmTopActionbar) findViewById(ResourceUtils.getId("commweb_actionbar"));
        kefuButton = (Button) findViewById(ResourceUtils.getId("commweb_kefu_qq"));
        detailButton = (Button) findViewById(ResourceUtils.getId("commweb_gobmdetail"));
        bottomLayout = (LinearLayout) findViewById(ResourceUtils.getId("commweb_llt"));

        /**
         * 按标题决定窗口尺寸与底部栏是否显示
         */
        if (title.equals(getString(ResourceUtils.getStringId("changegame")))) {
            adjustWindowSize();
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (title.equals(getString(ResourceUtils.getStringId("activitydetail")))) {  //活动详情
            // The activity-detail title is the only case that skips adjustWindowSize, so that page
            // keeps the window size given by its layout.
            bottomLayout.setVisibility(View.GONE);
        } else {
            adjustWindowSize();
            bottomLayout.setVisibility(View.GONE);
        }

        // Takes the single first row of the app-id table. An id of 0 means it is not yet known, so
        // an update is requested with the CP game id; the detail button later reads its id from
        // this same bean object at click time.
        final BamenAppIdBean bamenAppIdBean = DbManager.getInstance().getSession(this).getBamenAppIdBeanDao().queryBuilder().limit(1).unique();
        if (bamenAppIdBean.getBamenAppId() == 0) {
            ApiRequest.updateBamenAppId(CommonWebActivity.this, String.valueOf(BMApi.getCpGameId()));
        }
        // Contact numbers are fetched only while the stored customer-service number is empty. All
        // three values are saved only when the status is 1 and content is present; failures are
        // ignored, so the contact button keeps showing its retry toast until some later fetch
        // succeeds.
        if (TextUtils.isEmpty(UserPrefs.getCustomerServiceQQ(this))) {
            ApiRequest.fetchCommunicationInfo(new ResponseCallback<CommunicationBean>() {
                @Override
                public void onSuccess(CommunicationBean communicationBean) {
                    if (null != communicationBean) {
                        if (communicationBean.getStatus() == 1) {
                            if (null != communicationBean.getContent()) {
                                UserPrefs.setCustomerServiceQQ(CommonWebActivity.this, communicationBean.getContent().getCustomerServiceQQ());
                                UserPrefs.setPlayerGroupQQ(CommonWebActivity.this, communicationBean.getContent().getPlayerGroupQQ());
                                UserPrefs.setPlayerGroupKey(CommonWebActivity.this, communicationBean.getContent().getPlayerGroupKey());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
        kefuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than in onCreate, so a fetch that finishes after the
                // page opened is still picked up.
                String kefu = UserPrefs.getCustomerServiceQQ(CommonWebActivity.this);
                if (TextUtils.isEmpty(kefu)) {
                    ToastUtils.show(CommonWebActivity.this, "正在连接客服，请重试");
                } else {
                    // The analytics event is labelled "H5" plus the page title passed in the
                    // intent.
                    TCAgent.onEvent(CommonWebActivity.this, "H5" + title, "联系客服");
                    NavigationUtils.openQQChat(kefu);
                }
            }
        });
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(CommonWebActivity.this, "H5" + title, "进入游戏详情");
                String gameid = String.valueOf(bamenAppIdBean.getBamenAppId());
                NavigationUtils.openGameDetail(CommonWebActivity.this, gameid, "web网页");
            }
        });


        setupActionBar(title);
        // The clients and the bridge are attached before loadUrl, so the first page's
        // onPageStarted is seen and sets pageUrl, which the bridge checks. Android injects the
        // bridge into page scripts under the name "obj".
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setWebViewClient(new UrlOverrideWebViewClient());
        webView.addJavascriptInterface(new JavaScriptCallBack(this), "obj");
        webView.setDownloadListener(new FileDownloadListener());
        WebSettings mWebSettings = webView.getSettings();

        // setMixedContentMode only exists from Lollipop on, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置app缓存
        mWebSettings.setAppCacheEnabled(true);
        // 5 MB, that is 5,242,880 bytes.
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
    }

    private void setupActionBar(String title) {
        actionBar.setMiddleTitle(title, ResourceUtils.getColorId("bm_sdk_color_black_000000"));
        actionBar.setLeftBtnResource(ResourceUtils.getDrawableId("back"));
        actionBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 调整activity大小
     */
    private void adjustWindowSize() {
        SdkInitializer.init(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A display narrower than it is tall, e.g. 1080×1920, gets a portrait 330×470 dp window;
        // otherwise the window is 470×310 dp. The orientation is locked to the matching sensor
        // variant so that rotating cannot swap the proportions.
        if (display.getWidth() < display.getHeight()) {
            layoutParams.width = DensityUtils.dp2px(CommonWebActivity.this, 330);
            layoutParams.height = DensityUtils.dp2px(CommonWebActivity.this, 470);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            layoutParams.width = DensityUtils.dp2px(CommonWebActivity.this, 470);
            layoutParams.height = DensityUtils.dp2px(CommonWebActivity.this, 310);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        commonLayout = (RelativeLayout) findViewById(ResourceUtils.getId("commwebLLT"));
        // The root layout gets the same pixel size as the window so the content fills it exactly.
        // The attributes are written back only after both sizes are set.
        commonLayout.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Both branches push the transaction onto the "canBack" back stack so Back undoes it. A
     * fragment not yet added goes into the "activity_main" container with commitAllowingStateLoss;
     * an added one is only shown, with a plain commit.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) { // 如果fragment还没有added
            transaction.addToBackStack("canBack");
            transaction.add(ResourceUtils.getId("activity_main"), fragment).commitAllowingStateLoss();
        } else {
            transaction.addToBackStack("canBack");
            transaction.show(fragment).commit();
        }
    }

    /**
     * 非 http/https/ftp 链接交给系统处理
     */
    private class UrlOverrideWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages are not displayed.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                try {
                    final Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // volatile because bridge methods are called on a WebView background thread, not the
            // UI thread that writes this.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /** Whether url is on the portal's or the pay server's origin (scheme, host and port). */
    private static boolean isOwnPage(String url) {
        for (String base : new String[]{ServerUrls.pageBaseUrl, ServerUrls.payUrl}) {
            Uri uri = Uri.parse(base);
            if (url != null && url.startsWith(uri.getScheme() + "://" + uri.getEncodedAuthority() + "/")) {
                return true;
            }
        }
        return false;
    }

    class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //下载链接交给外部应用打开
            Uri uri = Uri.parse(url);
            // The WebView does not download anything itself; the URL goes to whichever app handles
            // ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class TitleChromeClient extends WebChromeClient {
        /**
         * Titles from the page are not shown; the action bar keeps the title from the intent.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class JavaScriptCallBack {
        private Context mContext;
        /**
         * Seconds timestamp of the latest h5Parameter call, shared by the "time" parameter and the
         * access sign so both agree.
         */
        long currentTime;

        public JavaScriptCallBack(Context mContext) {
            this.mContext = mContext;
        }

        //为 H5 页面生成带签名的请求参数; other sites' pages get null
        @JavascriptInterface
        public String h5Parameter(String method, String params) {
            // Pages off the SDK's origins get null before any signing work is done.
            if (!isOwnPage(pageUrl)) {
                return null;
            }
            currentTime = (System.currentTimeMillis() / 1000L);
            String value = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                // params is split as a query string without URL-decoding. "a=1&b=x=y&c" gives a→1
                // and b→"x=y" because the limit of 2 keeps later '=' signs, while c is dropped for
                // lacking '='. For duplicate keys the last one wins.
                String[] pairs = params.split("&");
                for (int i = 0, length = pairs.length; i < length; i++) {
                    String keyValue[] = pairs[i].split("=", 2);
                    if (keyValue.length > 1) {
                        map.put(keyValue[0], keyValue[1]);
                    }
                }
                // userId and time overwrite any page-supplied keys of those names. The sign is
                // computed after they are added but before the Access* entries, so those entries
                // are not covered by it.
                map.put("userId", String.valueOf(UserPrefs.getUserId(mContext)));
                map.put("time", String.valueOf(currentTime));
                map.put("sign", SignUtils.sign(map));

                // Two-step hash: hash("bamen" + accessId + ":" + method + ":" + time), then append
                // accessKey and hash again. Method "login" at time t signs
                // "bamen<accessId>:login:t".
                String signSource = "bamen" + SignInterceptor.accessId + ":" + method + ":" + currentTime;
                String accessSign = CryptoUtils.hash(signSource);
                accessSign = accessSign + SignInterceptor.accessKey;
                accessSign = CryptoUtils.hash(accessSign);
                // A non-empty authToken is used as is. Otherwise, when BMApi.mContext is set, the
                // stored token is used, or "" if none is stored. With both authToken empty and no
                // mContext, the empty authToken is sent.
                map.put("AccessToken", TextUtils.isEmpty(SignInterceptor.authToken) && null != BMApi.mContext ? UserPrefs.getToken(BMApi.mContext) == null ? "" : UserPrefs.getToken(BMApi.mContext) : SignInterceptor.authToken);
                map.put("AccessId", SignInterceptor.accessId);
                map.put("AccessSign", accessSign);

                // Gson turns the map into a flat JSON object of strings. Any exception, for
                // example a null params at the split, is printed and leaves value null.
                value = new Gson().toJson(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        @JavascriptInterface
        public void goPayByAndroid() {
            // Opens BmbPayActivity with no extras.
            Intent intent = new Intent(CommonWebActivity.this, BmbPayActivity.class);
            startActivity(intent);
        }
    }
}
