package com.torvenix.sdk.http.bean;

/** The reply to a change of the user's profile. */
public class SimpleSysUser extends BaseBean {
}
