package com.torvenix.sdk.http.bean;

/** The status and message that every server reply carries; status 1 is success. */
public class BaseBean {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
