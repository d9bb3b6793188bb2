/*
 * Adds the account screen's own reports to BaseView's error and profile reports: loading state,
 * avatar update, contact info, notices and uploaded files.
 */
package com.torvenix.sdk.ui.view;

import com.torvenix.sdk.http.bean.CommunicationBean;
import com.torvenix.sdk.http.bean.FileUpload;

/** The account screen, as UserInfoPresenter reports to it. */
public interface UserInfoView extends BaseView {
    void showLoading(String tip);

    void hideLoading();

    void onHeadIconUpdated(String msg);

    void onCommunicationLoaded(CommunicationBean.ContentBean bean);

    void onInfo(String msg);

    void onFileUploaded(FileUpload fileUpload);
}
