/*
 * Adds four access headers to each outgoing request before OkHttp sends it on. The sign is rebuilt
 * for every request from the fixed access id and key, the HTTP method and a seconds timestamp. Two
 * requests with the same method in the same second therefore get the same sign.
 */
package com.torvenix.sdk.http.client;

import android.text.TextUtils;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.utils.CryptoUtils;
import com.torvenix.sdk.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access headers to every SDK request: AccessToken, AccessId, the request time and
 * AccessSign = hash(hash("bamen" + accessId + ":" + method + ":" + time) + accessKey).
 */
public class SignInterceptor implements Interceptor {
    public static String accessId = "bamen_sdk";
    public static String accessKey = "bamen_sdk_access_key";
    /**
     * Used first when set; when it is empty, the token saved in UserPrefs is used instead, as long
     * as BMApi.mContext is set.
     */
    public static String authToken;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = CryptoUtils.hash(CryptoUtils.hash("bamen" + accessId + ":" + request.method() + ":" + time) + accessKey);
        // When authToken is empty and there is no context yet, the AccessToken header is sent as
        // an empty string rather than left out.
        String token = TextUtils.isEmpty(authToken) && BMApi.mContext != null
                ? StringUtils.nullToEmpty(UserPrefs.getToken(BMApi.mContext)) : StringUtils.nullToEmpty(authToken);
        // header() replaces any value the request already had under these names.
        return chain.proceed(request.newBuilder()
                .header("AccessToken", token)
                .header("AccessId", accessId)
                .header("AccessTime", time)
                .header("AccessSign", sign)
                .build());
    }
}
