/*
 * Holds one announcement, both as a parsed reply entry and as a stored row, and is built through a
 * single constructor that takes every field. Most fields can only be read through their getters.
 * validEndTimeNum and isRead are the only fields with setters, so they are the only ones local
 * code can change after parsing.
 */
package com.torvenix.sdk.http.bean.MessageCenter;

/**
 * 公告: a row of AnnouncementBeanDao and an entry of the message-history reply. isRead true means unread;
 * validEndTimeNum (epoch seconds) is local, set from validEndTime before the row is stored.
 */
public class AnnouncementBean {
    /**
     * Long rather than long, so a row can have a null id.
     */
    private Long id;
    private long typeId;
    private String title;
    private String content;
    private String icon;
    private String url;
    private String position;
    private String status;
    private String publicationTime;
    private String validEndTime;
    /**
     * Stays 0 until setValidEndTimeNum stores the converted value; validEndTime itself is never
     * changed after construction.
     */
    private long validEndTimeNum;
    private boolean isRead;

    /**
     * Takes every field, including the local ones, so a stored row can be rebuilt in full.
     */
    public AnnouncementBean(Long id, long typeId, String title, String content, String icon, String url, String position,
                            String status, String publicationTime, String validEndTime, long validEndTimeNum, boolean isRead) {
        this.id = id;
        this.typeId = typeId;
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.url = url;
        this.position = position;
        this.status = status;
        this.publicationTime = publicationTime;
        this.validEndTime = validEndTime;
        this.validEndTimeNum = validEndTimeNum;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public long getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public String getPublicationTime() {
        return publicationTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public long getValidEndTimeNum() {
        return validEndTimeNum;
    }

    public void setValidEndTimeNum(long validEndTimeNum) {
        this.validEndTimeNum = validEndTimeNum;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
