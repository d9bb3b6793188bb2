/*
 * Binds announcement items to the rows of a RecyclerView. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder, and the holder caches the six child views so that
 * binding only has to set data. Binding looks up the item's announcement type in the local
 * database to choose a fallback icon. It also formats the publication time, strips image tags from
 * the HTML content and toggles the pinned and read markers. Row clicks go to the supplied
 * ItemClickListener with the row position and the listTag given at construction, so one listener
 * can serve several lists.
 */
package com.torvenix.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvenix.core.db.AnnouncementTypeBeanDao;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.http.callback.listener.ItemClickListener;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementBean;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementTypeBean;
import com.torvenix.sdk.utils.DateUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private Context context;
    private List<AnnouncementBean> notices;
    private ItemClickListener clickListener;
    /**
     * Passed back unchanged with every click so the listener can tell which list the row belongs
     * to.
     */
    private String listTag;

    public NoticeAdapter(Context context, List<AnnouncementBean> notices,String listTag,ItemClickListener clickListener) {
        super();
        this.clickListener = clickListener;
        this.notices = notices;
        this.context = context;
        this.listTag = listTag;
    }

    /**
     * Replaces only the list reference. The caller must call a notify method afterwards for the
     * RecyclerView to redraw.
     */
    public void setNotices(List<AnnouncementBean> notices) {
        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public NoticeViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_notice_list_item"), null);
        return new NoticeViewHolder(convertView);
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        ImageView topIcon;
        ImageView readIcon;

        public NoticeViewHolder(View convertView) {
            super(convertView);
            iconView = (ImageView) convertView.findViewById(ResourceUtils.getId("notice_list_item_icon"));
            titleView = (TextView) convertView.findViewById(ResourceUtils.getId("notice_list_item_title"));
            contentView = (TextView) convertView.findViewById(ResourceUtils.getId("notice_list_item_content"));
            timeView = (TextView) convertView.findViewById(ResourceUtils.getId("notice_list_item_time"));
            topIcon = (ImageView) convertView.findViewById(ResourceUtils.getId("notice_list_item_msgtop"));
            readIcon = (ImageView)convertView.findViewById(ResourceUtils.getId("notice_list_item_read"));
        }
    }

    public void bindHolder(NoticeViewHolder noticeViewHolder, final int i) {
        final AnnouncementBean noticeBean = notices.get(i);
        // The type record is fetched on every bind. unique() yields null when no stored type
        // matches the item's typeId.
        AnnouncementTypeBeanDao dao = DbManager.getInstance().getSession(context).getAnnouncementTypeBeanDao();
        AnnouncementTypeBean typeBean = dao.queryBuilder()
                .where(AnnouncementTypeBeanDao.Properties.Id.eq(noticeBean.getTypeId()))
                .unique();

        if (!TextUtils.isEmpty(noticeBean.getIcon())){//优先使用公告自身的图标
            Glide.with(context).load(noticeBean.getIcon()).error(ResourceUtils.getDrawableId("gameicon")).into(noticeViewHolder.iconView);
        }else {//否则使用公告类型的图标
            if (typeBean != null){
                Glide.with(context).load(typeBean.getIcon()).error(ResourceUtils.getDrawableId("gameicon")).into(noticeViewHolder.iconView);
            } else {
                // Clearing any pending Glide request first stops a load started for a previous
                // item on this recycled holder from overwriting the bundled placeholder.
                Glide.clear(noticeViewHolder.iconView);
                noticeViewHolder.iconView.setImageResource(ResourceUtils.getDrawableId("gameicon"));
            }
        }

        // A parse failure is logged and leaves date null, which shows an empty time string instead
        // of failing the bind.
        Date date = null;
        try {
            date = DateUtils.parseDate(noticeBean.getPublicationTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = "";
        if (date != null) {
            time = DateUtils.formatDate(date);
        }
        noticeViewHolder.timeView.setText(time);
        noticeViewHolder.titleView.setText(noticeBean.getTitle());
        String html = noticeBean.getContent();
        // Image tags are removed before Html.fromHtml so the preview shows text only. For example,
        // '<p>Hi<img src="a.png"/></p>' becomes '<p>Hi</p>'.
        if(noticeBean.getContent().contains("<img src=")){
            html = noticeBean.getContent().replaceAll("<img src=[^>]*>","");
        }
        noticeViewHolder.contentView.setText(Html.fromHtml(html));
        // The pinned marker appears only for items whose position is 'top' and that sit at index 0
        // or 1, so a 'top' item at index 2 shows no marker. Both branches set visibility so a
        // recycled holder never keeps the previous item's state.
        if (noticeBean.getPosition().equals("top") && i <= 1) {
            noticeViewHolder.topIcon.setVisibility(View.VISIBLE);
        }else {
            noticeViewHolder.topIcon.setVisibility(View.GONE);

        }
        if (noticeBean.getIsRead()){
            noticeViewHolder.readIcon.setVisibility(View.VISIBLE);
        }else {
            noticeViewHolder.readIcon.setVisibility(View.GONE);
        }
        // The listener captures the position that was passed in at bind time.
        noticeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(i,listTag);
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        bindHolder(holder, position);
    }
}
