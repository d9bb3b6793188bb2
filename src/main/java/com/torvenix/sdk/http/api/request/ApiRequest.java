/*
 * Static HTTP layer over one OkHttpClient whose SignInterceptor sees every request. post turns a
 * map into a form body; enqueue runs the call on OkHttp's threads, parses the body with Gson into
 * the class asked for and posts either the bean or a network error to the main thread. The
 * endpoint methods mostly pick a base URL, a path and a bean class; a few build and sign their own
 * params first. Any reply that parses reaches onSuccess whatever its status field says, so callers
 * check the status themselves.
 */
package com.torvenix.sdk.http.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.torvenix.core.db.BamenAppIdBeanDao;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.http.api.callback.RequestCallback;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.bean.BaseBean;
import com.torvenix.sdk.http.bean.BmbUsedRecordBean;
import com.torvenix.sdk.http.bean.CommunicationBean;
import com.torvenix.sdk.http.bean.MessageCenter.BamenAppIdBean;
import com.torvenix.plugin.pay.http.bean.JokePayChannelBean;
import com.torvenix.sdk.http.bean.CanUseCardVoucherBean;
import com.torvenix.sdk.http.bean.ConsumeRecordBean;
import com.torvenix.sdk.http.bean.MoreVoucherBean;
import com.torvenix.sdk.http.bean.OrderRecordBean;
import com.torvenix.sdk.http.bean.PayAisleInfoBean;
import com.torvenix.sdk.http.bean.PayResultBean;
import com.torvenix.sdk.http.bean.SdkPayOrderBean;
import com.torvenix.sdk.http.client.SignInterceptor;
import com.torvenix.sdk.utils.SignUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's server requests. Every reply is parsed with Gson and delivered on the main thread.
 */
public class ApiRequest {
    /**
     * One shared client for every request, so its connection pool and SignInterceptor apply to all
     * the SDK's calls.
     */
    static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ApiRequest instance = new ApiRequest();

    public static ApiRequest getInstance() {
        return instance;
    }

    /** Form-posts the params to url and hands the parsed reply to cb on the main thread. */
    public static <T> void post(String url, Map<String, String> params, final Class<T> type, final ResponseCallback<T> cb) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are left out, since FormBody.Builder.add rejects null; {a=1, b=null}
            // posts only a=1.
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), type, cb);
    }

    static <T> void enqueue(Request request, final Class<T> type, final ResponseCallback<T> cb) {
        // The callback runs on an OkHttp worker thread, so parsing happens off the main thread and
        // only the delivery hops over.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts arrive here as IOException.
                networkError(cb);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final T bean;
                try {
                    // Any non-2xx status, e.g. HTTP 500, counts as a network error, and its body
                    // is not parsed.
                    if (!response.isSuccessful()) {
                        networkError(cb);
                        return;
                    }
                    // The body is read once as a string; unreadable or malformed JSON throws and
                    // is reported as a network error. An empty body makes Gson return null, which
                    // reaches onSuccess as null.
                    bean = new Gson().fromJson(response.body().string(), type);
                } catch (Exception e) {
                    networkError(cb);
                    return;
                } finally {
                    // Runs on every path, including the early returns, so the connection is
                    // released.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(bean);
                    }
                });
            }
        });
    }

    /**
     * Each error goes to the main thread; a RequestCallback gets onNetworkError, any other
     * callback gets onFailure with a fixed message.
     */
    private static void networkError(final ResponseCallback<?> cb) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cb instanceof RequestCallback) {
                    ((RequestCallback<?>) cb).onNetworkError();
                } else {
                    cb.onFailure("网络异常");
                }
            }
        });
    }

    /**
     * These record and card queries post the caller's map unchanged to taurusUrl paths.
     */
    public static void getOrderRecords(Map<String, String> params, ResponseCallback<OrderRecordBean> cb) {
        post(ServerUrls.taurusUrl + "bmb/orderRecords", params, OrderRecordBean.class, cb);
    }

    public static void getConsumeRecords(Map<String, String> params, ResponseCallback<ConsumeRecordBean> cb) {
        post(ServerUrls.taurusUrl + "bmb/consumeRecords", params, ConsumeRecordBean.class, cb);
    }

    public static void getMoreVouchers(Map<String, String> params, ResponseCallback<MoreVoucherBean> cb) {
        post(ServerUrls.taurusUrl + "bmb/cards", params, MoreVoucherBean.class, cb);
    }

    public static void getCardUsedRecords(Map<String, String> params, ResponseCallback<BmbUsedRecordBean> cb) {
        post(ServerUrls.taurusUrl + "bmb/cardUsedRecords", params, BmbUsedRecordBean.class, cb);
    }

    public static void fetchCommunicationInfo(ResponseCallback<CommunicationBean> cb) {
        // Sends no parameters, only what the interceptor adds.
        post(ServerUrls.platformUrl + "communication", new HashMap<String, String>(), CommunicationBean.class, cb);
    }

    /** Fetches this game's Bamen app id and writes it into the cached row, which every holder of that row then sees. */
    public static void updateBamenAppId(final Context context, String cpGameId) {
        Map<String, String> params = new HashMap<>();
        params.put("cpGameId", cpGameId);
        post(ServerUrls.messageUrl + "app/bamenAppId", params, BamenAppIdReply.class, new ResponseCallback<BamenAppIdReply>() {
            @Override
            public void onSuccess(BamenAppIdReply reply) {
                // Only an accepted reply with content touches the database.
                if (reply.getStatus() == 1 && reply.content != null) {
                    BamenAppIdBeanDao dao = DbManager.getInstance().getSession(context).getBamenAppIdBeanDao();
                    // Takes the first stored row; the row must already exist, because this updates
                    // it and never inserts one.
                    BamenAppIdBean row = dao.queryBuilder().limit(1).unique();
                    // Only the app id field is changed; the rest of the row is written back as it
                    // was read.
                    row.setBamenAppId(reply.content.getBamenAppId());
                    dao.update(row);
                }
            }

            // Failures are dropped, leaving the stored id as it was.
            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Reply shape for this one call: BaseBean's fields plus the row bean as content.
     */
    static class BamenAppIdReply extends BaseBean {
        BamenAppIdBean content;
    }

    /**
     * Pay aisle, card and recharge requests also post the caller's map as given.
     */
    public static void getPayAisleInfo(Map<String, String> params, ResponseCallback<PayAisleInfoBean> cb) {
        post(ServerUrls.taurusUrl + "pay/aisle", params, PayAisleInfoBean.class, cb);
    }

    public static void getUsableCardVouchers(Map<String, String> params, ResponseCallback<CanUseCardVoucherBean> cb) {
        post(ServerUrls.taurusUrl + "bmb/usableCards", params, CanUseCardVoucherBean.class, cb);
    }

    public static void createRechargeOrder(Map<String, String> params, ResponseCallback<SdkPayOrderBean> cb) {
        post(ServerUrls.taurusUrl + "pay/rechargeOrder", params, SdkPayOrderBean.class, cb);
    }

    /** Sent as given: the caller signs. */
    public static void createSdkPayOrder(Map<String, String> params, ResponseCallback<SdkPayOrderBean> cb) {
        post(ServerUrls.taurusUrl + "pay/sdkOrder", params, SdkPayOrderBean.class, cb);
    }

    /** The game's pay channels: the pay plugin's channel list. */
    public static void getPayChannels(String appId, ResponseCallback<JokePayChannelBean> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        // The sign is computed before it is added, so it covers appId alone.
        params.put("sign", SignUtils.sign(params));
        post(ServerUrls.payUrl + "plugin/channels", params, JokePayChannelBean.class, cb);
    }

    public static void queryPayResult(String orderNo, ResponseCallback<PayResultBean> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Unix time in seconds: 1700000000123 ms becomes 1700000000.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Signs orderNo and time; sign itself is added afterwards and is not part of its own
        // input.
        params.put("sign", SignUtils.sign(params));
        // Uses the same pay result endpoint as the combination order query, only with these three
        // keys.
        queryBmbPayResult(params, cb);
    }

    /** The combination order's query: orderNo with the keys of that order. */
    public static void queryBmbPayResult(Map<String, String> params, ResponseCallback<PayResultBean> cb) {
        post(ServerUrls.taurusUrl + "pay/result", params, PayResultBean.class, cb);
    }
}
