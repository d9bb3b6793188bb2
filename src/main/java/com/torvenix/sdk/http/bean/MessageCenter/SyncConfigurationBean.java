package com.torvenix.sdk.http.bean.MessageCenter;

/** The one configuration row: how many top announcements the list shows. */
public class SyncConfigurationBean {
    private Long id;
    private int announcementTopLimit;

    public SyncConfigurationBean(Long id, int announcementTopLimit) {
        this.id = id;
        this.announcementTopLimit = announcementTopLimit;
    }

    public Long getId() {
        return id;
    }

    public int getAnnouncementTopLimit() {
        return announcementTopLimit;
    }
}
