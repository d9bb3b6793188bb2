/*
 * Shows one announcement. The caller hands over the bean with setAnnouncement, and init later
 * fills the title, time and content views from it, so the bean must be set before the view is
 * built.
 */
package com.torvenix.sdk.ui.fragment.bmHome;

import android.text.Html;
import android.widget.TextView;

import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementBean;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.utils.ResourceUtils;

/** 公告详情: the title, publication time and content of one announcement. */
public class NoticeDetailsFragment extends BaseFragment {
    private AnnouncementBean announcement;

    public void setAnnouncement(AnnouncementBean announcement) {
        this.announcement = announcement;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId("bm_fragment_notice_details");
    }

    /**
     * The content is parsed as HTML, so its tags become styling; the title and publication time
     * are shown as plain text.
     */
    @Override
    protected void init() {
        ((TextView) rootView.findViewById(ResourceUtils.getId("notice_details_title"))).setText(announcement.getTitle());
        ((TextView) rootView.findViewById(ResourceUtils.getId("notice_details_time"))).setText(announcement.getPublicationTime());
        ((TextView) rootView.findViewById(ResourceUtils.getId("notice_details_content"))).setText(Html.fromHtml(announcement.getContent()));
    }
}
