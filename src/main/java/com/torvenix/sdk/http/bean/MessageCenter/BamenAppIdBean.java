package com.torvenix.sdk.http.bean.MessageCenter;

/** The cached app id of this game on the Bamen platform; 0 until ApiRequest.updateBamenAppId fetches it. */
public class BamenAppIdBean {
    private Long id;
    private long bamenAppId;

    public BamenAppIdBean(Long id, long bamenAppId) {
        this.id = id;
        this.bamenAppId = bamenAppId;
    }

    public Long getId() {
        return id;
    }

    public long getBamenAppId() {
        return bamenAppId;
    }

    public void setBamenAppId(long bamenAppId) {
        this.bamenAppId = bamenAppId;
    }
}
