package com.torvenix.sdk.http.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.bean.LoginBean;
import com.torvenix.sdk.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.UserRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @Test
    public void signLeavesOutAnOldSignAndNullValues() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "1");
        params.put("time", "100");
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        params.put("serviceName", null);
        assertEquals(sign, SignUtils.sign(params));
        params.put("gameOrderNo", "9");
        assertNotEquals(sign, SignUtils.sign(params));
    }

    @Test
    public void serverRefusesUnknownUsersWrongPasswordsAndBadSigns() {
        TestSupport.startServer();
        UserRoutes.add("refused", "right");
        final List<String> replies = new ArrayList<>();
        ResponseCallback<LoginBean> callback = new ResponseCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                replies.add(bean.status + bean.msg);
            }

            @Override
            public void onFailure(String msg) {
                replies.add(msg);
            }
        };
        UserService.login("nobody", "right", callback);
        TestSupport.waitUntil(() -> replies.size() == 1);
        UserService.login("refused", "wrong", callback);
        TestSupport.waitUntil(() -> replies.size() == 2);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "refused");
        params.put("password", "right");
        params.put("sign", "forged");
        ApiRequest.post(ServerUrls.authUrl + "user/login", params, LoginBean.class, callback);
        TestSupport.waitUntil(() -> replies.size() == 3);
        assertEquals("0账号不存在", replies.get(0));
        assertEquals("0密码错误", replies.get(1));
        assertEquals("0签名错误", replies.get(2));
    }
}
