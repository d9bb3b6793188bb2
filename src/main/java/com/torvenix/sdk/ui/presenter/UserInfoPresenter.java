/*
 * Handles profile actions for a UserInfoView: loading contact information, saving a changed avatar
 * URL or nickname on the server and in UserPrefs, and compressing and uploading a new avatar
 * image. uploadHeadIcon compresses the image with Luban on an IO thread, then passes the first
 * result on the main thread to uploadFile, whose reply always ends in one onFileUploaded call.
 * The context and view fields hold the same objects that are also given to BasePresenter.
 */
package com.torvenix.sdk.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.http.api.callback.ResponseCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.api.request.UserService;
import com.torvenix.sdk.http.bean.CommunicationBean;
import com.torvenix.sdk.http.bean.FileUpload;
import com.torvenix.sdk.http.bean.SimpleSysUser;
import com.torvenix.sdk.ui.view.UserInfoView;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.StringUtils;
import com.torvenix.sdk.utils.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class UserInfoPresenter extends BasePresenter {

    private Context context;
    private UserInfoView view;

    public UserInfoPresenter(Context context, UserInfoView view) {
        super(context, view);
        this.context = context;
        this.view = view;
    }

    /**
     * Status 1 with content shows it; status 1 without content does nothing; any other status
     * toasts msg when it is not empty; a null bean is ignored; and a network failure toasts a
     * generic error string.
     */
    public void loadCommunication() {
        ApiRequest.fetchCommunicationInfo(new ResponseCallback<CommunicationBean>() {
            @Override
            public void onSuccess(CommunicationBean bean) {
                if (bean != null) {
                    if (bean.getStatus() == 1 && bean.getContent() != null) {
                        view.onCommunicationLoaded(bean.getContent());
                    } else if (bean.getStatus() != 1) {
                        if (!TextUtils.isEmpty(bean.getMsg())) {
                            ToastUtils.show(context, bean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errMessage) {
                ToastUtils.show(context, context.getResources().getString(ResourceUtils.getStringId("networkerror")));
            }
        });
    }

    /**
     * type picks what a status-1 reply means: 1 stores str as the chosen default avatar and clears the
     * uploaded avatar URL, 2 stores str as the nickname. For example, type 2, str "abc" and status 1 save
     * "abc" as the nickname; any other type, or any status other than 1, shows the server's msg.
     */
    public void updateUserInfo(HashMap<String, String> params, final int type, final String str) {
        if (view != null) {
            UserService.updateUserInfo(UserPrefs.getUserId(context), StringUtils.decode(UserPrefs.getToken(context)), params, new ResponseCallback<SimpleSysUser>() {
                @Override
                public void onSuccess(SimpleSysUser bean) {
                    if (view != null) {
                        if (bean.status == 1 && type == 1) {// 更新头像
                            // Both writes are keyed by the current user id: the chosen default
                            // avatar is stored and the uploaded avatar's URL is cleared.
                            UserPrefs.setHeadPortrait(context, str, UserPrefs.getUserId(context));
                            UserPrefs.setHeadIconUrl(context, "", UserPrefs.getUserId(context));
                            view.onHeadIconUpdated(context.getString(ResourceUtils.getStringId("updateheadiconsucc")));
                        } else if (bean.status == 1 && type == 2) {// 更新昵称
                            UserPrefs.saveNickname(context, str, UserPrefs.getUserId(context));
                            view.onHeadIconUpdated("修改昵称成功");
                        } else {
                            view.showError(bean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    // The toast is shown even after the view is detached; onInfo only while
                    // it is still attached.
                    ToastUtils.show(context, context.getString(ResourceUtils.getStringId("networkerror")));
                    if (view != null) {
                        view.onInfo(errMessage);
                    }
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    public void uploadHeadIcon(final Context context, final String path, final String userId, final String headIconUrl, final String type, final String token, final String sign) {
        // observeOn(Schedulers.io()) moves the map step, and so the compression, off the calling
        // thread; the second observeOn brings the result back to the main thread for the upload
        // call.
        Flowable.just(new File(path)).observeOn(Schedulers.io()).map(new Function<File, List<File>>() {
            @Override
            public List<File> apply(@NonNull File file) throws Exception {
                return Luban.with(context).load(file).get();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<File>>() {
            @Override
            public void accept(@NonNull List<File> files) throws Exception {
                Log.i("janus_test", "accept: " + files.size());
                // Only the first compressed file is uploaded, and its extension is taken from the
                // original path.
                uploadFile(files.get(0), path, userId, headIconUrl, type, token, sign);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A file that cannot be compressed, or no file back, fails like a refused upload.
                FileUpload failBean = new FileUpload(false);
                failBean.setMsg("修改失败!");
                view.onFileUploaded(failBean);
            }
        });
    }

    private void uploadFile(File file, String filePath, String userId, String headIconUrl, String type, String token, String sign) {
        // fileType includes the dot, so "/a/b/pic.jpg" gives ".jpg"; a file name with no dot gives "".
        String fileName = new File(filePath).getName();
        String fileType = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf("."), fileName.length()) : "";
        // The compressed file is sent as an OkHttp RequestBody with media type
        // multipart/form-data.
        UserService.uploadFile(fileType, userId, headIconUrl, type, token, sign, RequestBody.create(MediaType.parse("multipart/form-data"), file), new ResponseCallback<FileUpload>() {
            @Override
            public void onSuccess(FileUpload bean) {
                if (bean != null) {
                    // A non-null reply is marked as a successful request before delivery; a null
                    // reply or a transport failure becomes a FileUpload(false) with a fixed
                    // failure message.
                    bean.setReqResult(true);
                    view.onFileUploaded(bean);
                } else {
                    FileUpload failBean = new FileUpload(false);
                    failBean.setMsg("修改失败!");
                    view.onFileUploaded(failBean);
                }
            }

            @Override
            public void onFailure(String errMessage) {
                FileUpload failBean = new FileUpload(false);
                failBean.setMsg("修改失败!");
                view.onFileUploaded(failBean);
            }
        });
    }
}
