package com.torvenix.sdk.http.api.request;

import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.bean.LoginBean;
import com.torvenix.sdk.utils.SignUtils;

import java.util.HashMap;

/**
 * The account requests of the user server.
 */
public class UserService {

    public static void login(String username, String password, ResponseCallback<LoginBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sign", SignUtils.sign(params));
        ApiRequest.post(ServerUrls.authUrl + "user/login", params, LoginBean.class, callback);
    }
}
