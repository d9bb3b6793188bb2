package com.torvenix.sdk.http.bean.MessageCenter;

/** Where an announcement (by id) is placed, as the message-history reply lists it. */
public class AnnouncementRefPositionBean {
    private Long id;
    private String position;

    public AnnouncementRefPositionBean(Long id, String position) {
        this.id = id;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }
}
