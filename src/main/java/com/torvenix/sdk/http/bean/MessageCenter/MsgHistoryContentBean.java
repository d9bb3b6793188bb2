/*
 * Holds the content of the history reply: the announcements, the place of each, the announcement
 * types and the list configuration. No field has a setter, so the values come only from parsing.
 * MessageService null-checks the types and the configuration before storing them.
 */
package com.torvenix.sdk.http.bean.MessageCenter;

import java.util.List;

/** Content of the message-history reply. */
public class MsgHistoryContentBean {
    private List<AnnouncementBean> announcements;
    private List<AnnouncementRefPositionBean> announcementRefPositions;
    private List<AnnouncementTypeBean> announcementTypes;
    private SyncConfigurationBean syncConfiguration;

    public List<AnnouncementBean> getAnnouncements() {
        return announcements;
    }

    public List<AnnouncementRefPositionBean> getAnnouncementRefPositions() {
        return announcementRefPositions;
    }

    public List<AnnouncementTypeBean> getAnnouncementTypes() {
        return announcementTypes;
    }

    public SyncConfigurationBean getSyncConfiguration() {
        return syncConfiguration;
    }
}
