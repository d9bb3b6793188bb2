/*
 * Builds the account requests and hands them to ApiRequest, which delivers the parsed reply bean
 * to the caller's callback. login signs its form with a seconds timestamp and goes to the auth
 * base URL; the other calls go to the platform base URL. The extend and profile calls add the user
 * id and token to the form themselves, while submit sends the caller's form unchanged. The avatar
 * upload builds its own multipart request and turns a reply whose status is not 1 into a failure.
 */
package com.torvenix.sdk.http.api.request;

import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.bean.FileUpload;
import com.torvenix.sdk.http.bean.LoginBean;
import com.torvenix.sdk.http.bean.SimpleSysUser;
import com.torvenix.sdk.http.bean.UserExtendBean;
import com.torvenix.sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The account requests of the user server.
 */
public class UserService {

    public static void login(String username, String password, ResponseCallback<LoginBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // Seconds since the epoch, not milliseconds; it is put in before the sign is computed, so
        // the sign covers it.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is computed over the entries present at this point (username, password, time)
        // and then added, so any parameter put in after this line would not be covered by it.
        params.put("sign", SignUtils.sign(params));
        ApiRequest.post(ServerUrls.authUrl + "user/login", params, LoginBean.class, callback);
    }

    public static void getUserExtend(long userId, String token, ResponseCallback<UserExtendBean> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("token", token);
        ApiRequest.post(ServerUrls.platformUrl + "user/extend", params, UserExtendBean.class, cb);
    }

    /** Saves the given profile fields ("nikeName" or "headPortrait"). */
    public static void updateUserInfo(long userId, String token, HashMap<String, String> params, ResponseCallback<SimpleSysUser> cb) {
        // Copies the caller's map so adding userId and token leaves it unchanged; these two
        // overwrite any same keys already in params.
        Map<String, String> form = new HashMap<>(params);
        form.put("userId", String.valueOf(userId));
        form.put("token", token);
        ApiRequest.post(ServerUrls.platformUrl + "user/updateInfo", form, SimpleSysUser.class, cb);
    }

    /** Uploads an avatar image; a reply that is not status 1 is a failure with its msg. */
    public static void uploadFile(String fileType, String userId, String headIconUrl, String type, String token, String sign,
                                  RequestBody file, final ResponseCallback<FileUpload> cb) {
        // The file part is named "head" with fileType appended as it is, so ".png" gives
        // "head.png".
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", userId)
                .addFormDataPart("headIconUrl", headIconUrl)
                .addFormDataPart("type", type)
                .addFormDataPart("token", token)
                .addFormDataPart("sign", sign)
                .addFormDataPart("file", "head" + fileType, file)
                .build();
        Request request = new Request.Builder().url(ServerUrls.platformUrl + "user/uploadHead").post(body).build();
        // The wrapper checks only the status; network errors and other failures pass straight
        // through to cb.
        ApiRequest.enqueue(request, FileUpload.class, new ResponseCallback<FileUpload>() {
            @Override
            public void onSuccess(FileUpload bean) {
                // A null bean counts as success, so cb.onSuccess can receive null.
                if (bean != null && bean.status != 1) {
                    cb.onFailure(bean.msg);
                } else {
                    cb.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    /** Sends an account setting form (path below the platform base) with the user's id and token in it. */
    public static void submit(String path, Map<String, String> form, ResponseCallback<SimpleSysUser> cb) {
        // Unlike updateUserInfo, nothing is added to form here; it is sent exactly as given.
        ApiRequest.post(ServerUrls.platformUrl + path, form, SimpleSysUser.class, cb);
    }
}
