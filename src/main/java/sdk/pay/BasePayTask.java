/*
 * Concrete tasks get the caller's Activity and callback, and the Activity also backs the PayPrefs
 * made here. Requests go through one OkHttpClient shared by all tasks, and their replies arrive on
 * OkHttp's threads through PayRequestCallback. Steps are messages on handler, which the subclass
 * must create before sendStep or sendStepWithArg runs. Errors reach the caller through
 * payCallBack, pay types through payTypeListener and status through payStatusListener; the
 * listeners must be set before showPayTypes or setPayStatus.
 */
package sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.utils.PayAESUtil;
import sdk.pay.utils.PayLogger;

/**
 * What every pay task shares: its state, the http calls, the numbered steps posted to its worker
 * looper, the reports to the caller's listeners and the URL-safe encrypted text of the protocol.
 * The subclass builds the worker looper and runs the steps.
 */
abstract class BasePayTask {
    /**
     * Static, so every task reuses one client with its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected final Activity activity;
    protected final PayUtilCallBack payCallBack;
    protected final boolean autoPay;
    protected final PayPrefs prefs;
    /**
     * The running payment's state: encodeRequest and decodeResponse read its AES key and vector
     * from here, and showPayTypes reads its pay type list.
     */
    protected final PayState payState = new PayState();
    protected HandlerThread handlerThread;
    /**
     * Null until the subclass builds it on handlerThread's looper; both step senders need it.
     */
    protected Handler handler;
    protected TokenParam payParams;
    protected PayGetPayTypeListener payTypeListener;
    protected PayGetPayStatusListener payStatusListener;
    private boolean paramsValid;

    BasePayTask(Activity activity, PayUtilCallBack payUtilCallBack, boolean autoGetPayStatus) {
        this.activity = activity;
        this.payCallBack = payUtilCallBack;
        this.autoPay = autoGetPayStatus;
        this.prefs = new PayPrefs(activity);
    }

    protected abstract void requestServices(int action, String apiUrl);

    protected abstract void runNextStep(boolean forceLoad);

    protected abstract void advanceApiServer();

    protected abstract void startGetType(boolean forceLoad);

    protected abstract void advanceOrderServer();

    protected abstract void prepareServicesRequest(int serviceType);

    protected abstract void checkNetworkAndGetType();

    protected abstract void applyServicesAndDispatch(int action);

    protected abstract void requestPayType();

    protected abstract void requestPayTypes(String url);

    protected abstract void requestPayStatus(String url);

    protected abstract void requestPayParam();

    public abstract void getPayStatus(PayGetPayStatusListener payStatusListener);

    public abstract void getPayType(TokenParam tokenParam, PayGetPayTypeListener listener);

    public abstract List<PayTypeModel> getPayTypeModels();

    public abstract void pay(String productCode, TokenParam tokenParam);

    public abstract void setPayParam(String... params);

    void sendRequest(String tag, String url, PayRequestCallback cb) {
        PayLogger.info(tag + " url = " + url);
        enqueue(new Request.Builder(), url, cb);
    }

    void postForm(String url, FormBody body, PayRequestCallback cb) {
        PayLogger.info("postForm url = " + url);
        enqueue(new Request.Builder().post(body), url, cb);
    }

    /** A url that is missing or not http counts as a request that got no reply. */
    private void enqueue(Request.Builder builder, String url, final PayRequestCallback cb) {
        Request request;
        try {
            // OkHttp's url(String) throws NullPointerException on null and
            // IllegalArgumentException on a non-http text; both are RuntimeExceptions, so both end
            // in onFailure.
            request = builder.url(url).build();
        } catch (RuntimeException e) {
            cb.onFailure();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is dropped: the callback learns only that the request failed,
                // not why.
                cb.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Passes the response on unread; the callback owns its body and must read or close
                // it.
                cb.onResponse(call, response);
            }
        });
    }

    void sendStep(int what) {
        handler.sendEmptyMessage(what);
    }

    void sendStepWithArg(int what, int arg1) {
        // The extra number rides in arg1, with arg2 left at 0.
        handler.sendMessage(handler.obtainMessage(what, arg1, 0));
    }

    void showError(String msg) {
        PayLogger.notice("showError " + msg);
        payCallBack.onPayException(msg);
    }

    void setPayStatus(int status) {
        payStatusListener.onPayStatus(status);
    }

    void showPayTypes() {
        payTypeListener.onPayTypes(payState.getPayTypeModels());
    }

    boolean isValidJson(String text) {
        try {
            // Parsing is the test: text that parses as an object is valid, and the parsed object
            // is thrown away.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    boolean isValidJsonArray(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Encrypts with the merchant's key, then Base64 with '+', '/' and '=' as '-', '_' and '~'. */
    String encodeRequest(String tag, String plainJson) {
        byte[] data = PayAESUtil.encrypt(plainJson, payState.getAesKey(), payState.getAesIv());
        // Encryption failure comes back as null, and the null is passed on, so callers must check
        // before sending.
        if (data == null) {
            PayLogger.error(tag + " encodeRequest failure");
            return null;
        }
        // NO_WRAP keeps the text on one line, and the swaps keep it URL-safe: "ab+/==" becomes
        // "ab-_~~".
        return Base64.encodeToString(data, Base64.NO_WRAP).replace("+", "-").replace("/", "_").replace("=", "~");
    }

    /** The reverse of encodeRequest; null when the text does not decode. */
    String decodeResponse(String tag, String encoded) {
        try {
            // Undoes the swaps first, so "ab-_~~" turns back into "ab+/==" before Base64 decoding;
            // bad Base64 throws IllegalArgumentException, and encoded must not be null.
            byte[] data = PayAESUtil.decrypt(Base64.decode(encoded.replace("-", "+").replace("_", "/").replace("~", "="), Base64.DEFAULT),
                    payState.getAesKey(), payState.getAesIv());
            // new String with a charset name declares UnsupportedEncodingException, a kind of
            // IOException, which the catch below handles.
            return data == null ? null : new String(data, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            PayLogger.error(tag + " decodeResponse failure = " + e.getMessage());
            return null;
        }
    }

    /** The app id, key and vector must all be given. */
    boolean checkParams(String... params) {
        // Fewer than three values, such as an id and a key alone, fail; more than three pass if
        // every one is non-empty.
        if (params == null || params.length < 3) {
            return false;
        }
        for (String param : params) {
            // isEmpty treats null and "" alike, so either one rejects the whole set.
            if (TextUtils.isEmpty(param)) {
                return false;
            }
        }
        return true;
    }

    void setParamsValid(boolean paramsValid) {
        this.paramsValid = paramsValid;
    }
}
