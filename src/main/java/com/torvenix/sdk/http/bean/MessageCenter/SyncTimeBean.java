package com.torvenix.sdk.http.bean.MessageCenter;

/** The stored sync time, the last fallback when asking for announcement history. */
public class SyncTimeBean {
    private Long id;
    private String syncTime;

    public SyncTimeBean(Long id, String syncTime) {
        this.id = id;
        this.syncTime = syncTime;
    }

    public Long getId() {
        return id;
    }

    public String getSyncTime() {
        return syncTime;
    }
}
