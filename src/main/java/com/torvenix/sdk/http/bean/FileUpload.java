package com.torvenix.sdk.http.bean;

/** The reply to an avatar upload; reqResult is set by the caller once the request succeeded. */
public class FileUpload extends BaseBean {
    private boolean reqResult;
    private String fileUrl;

    public FileUpload() {
    }

    public FileUpload(boolean reqResult) {
        this.reqResult = reqResult;
    }

    public boolean isReqResult() {
        return reqResult;
    }

    public void setReqResult(boolean reqResult) {
        this.reqResult = reqResult;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
