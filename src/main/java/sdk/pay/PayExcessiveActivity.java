package sdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.pay.constant.PayExceptionType;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;

/**
 * The payment screen between the game and the payment: it loads the pay url (posting its data)
 * in a WebView, or hands a wallet link to its app. When the user comes back, by the back key or
 * from the wallet, it asks for the order status and closes with RESULT_OK only when paid.
 */
public class PayExcessiveActivity extends Activity implements PayGetPayStatusListener {
    static final int REQUEST_CODE = 0x7a1;
    // The workflow and its state cannot travel in an Intent: the running payment's are kept here.
    private static BasePayTask task;
    static PayState payState;
    private static PayUtilCallBack callBack;
    private static boolean autoPay;

    static void startActivityForResult(final Activity activity, BasePayTask task, PayState payState,
                                       PayUtilCallBack callBack, boolean autoPay) {
        PayExcessiveActivity.task = task;
        PayExcessiveActivity.payState = payState;
        PayExcessiveActivity.callBack = callBack;
        PayExcessiveActivity.autoPay = autoPay;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent(activity, PayExcessiveActivity.class), REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payState.setPaying(true);
        String url = payState.getUrl();
        if (!url.startsWith("http")) {
            openApp(url);
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(payState.getUserAgent())) {
            webView.getSettings().setUserAgentString(payState.getUserAgent());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                openApp(url);
                return true;
            }
        });
        setContentView(webView);
        if (TextUtils.isEmpty(payState.getPostData())) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, payState.getPostData().getBytes());
        }
    }

    private void openApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            callBack.onPayException(PayExceptionType.PAY_ERROR.getMessage());
            payState.setPaying(false);
            finish();
        }
    }

    /** Back from the wallet app. */
    @Override
    protected void onRestart() {
        super.onRestart();
        queryStatus();
    }

    @Override
    public void onBackPressed() {
        queryStatus();
    }

    private void queryStatus() {
        if (autoPay) {
            task.getPayStatus(this);
        } else {
            finish();
        }
    }

    @Override
    public void onPayStatus(final int status) {
        payState.setPaying(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(status == 1 ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }
}
