package com.torvenix.sdk.http.bean.MessageCenter;

/** 公告类型: code "recommend_game" makes an announcement open its url; icon stands in for an announcement without one. */
public class AnnouncementTypeBean {
    private Long id;
    private String code;
    private String icon;

    public AnnouncementTypeBean(Long id, String code, String icon) {
        this.id = id;
        this.code = code;
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }
}
