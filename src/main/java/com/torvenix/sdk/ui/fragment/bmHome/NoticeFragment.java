/*
 * Shows the announcement list: loadNotices picks a sync time from preferences or the database,
 * asks MessageService for announcement history, then a background Flowable stores the result with
 * greenDAO and queries three lists (top, the rest, and unread). A main-thread consumer puts the
 * top entries in front of the rest and builds a NoticeAdapter whose clicks go to openNotice.
 * openNotice marks an entry read and then either opens its URL or shows a details fragment. The
 * list fields are written on the worker thread and read on the main thread. The all-read button
 * updates every row in the background and posts MessageEvent -2, which allReaded also receives.
 */
package com.torvenix.sdk.ui.fragment.bmHome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenix.core.db.AnnouncementBeanDao;
import com.torvenix.core.db.AnnouncementTypeBeanDao;
import com.torvenix.core.db.DaoSession;
import com.torvenix.core.db.SyncConfigurationBeanDao;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.adapter.NoticeAdapter;
import com.torvenix.sdk.event.MessageEvent;
import com.torvenix.sdk.http.callback.listener.ItemClickListener;
import com.torvenix.sdk.http.api.callback.RequestCallback;
import com.torvenix.sdk.http.api.request.ApiRequest;
import com.torvenix.sdk.http.api.service.MessageService;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementBean;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementTypeBean;
import com.torvenix.sdk.http.bean.MessageCenter.BamenAppIdBean;
import com.torvenix.sdk.http.bean.MessageCenter.MsgHistoryContentBean;
import com.torvenix.sdk.http.bean.MessageCenter.SyncConfigurationBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.refreshview.layout.SmartRefreshLayout;
import com.torvenix.sdk.refreshview.layout.a.RefreshLayout;
import com.torvenix.sdk.refreshview.layout.footer.BallPulseFooter;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.ToastUtils;
import com.torvenix.sdk.utils.NavigationUtils;
import com.torvenix.sdk.widget.CustomLinearLayoutManager;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公告列表
 *
 */
public class NoticeFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout loadOverView, emptyView, offlineView;
    private RelativeLayout allLayout;
    private TextView allReadButton;
    private View allReadLine, dontOpenView;
    private ProgressBar progressBar;
    /**
     * Passed to NoticeAdapter and returned by its click callback; openNotice reads "top" as an
     * index into topAnnouncements and "messages" as an index into messageAnnouncements.
     */
    private String listType = "messages";//列表标识，用于区分点击的是哪个列表（top 或 messages）
    NoticeAdapter adapter;
    /**
     * Filled on the worker thread in loadNotices; after the consumer runs, its entries also sit at
     * the front of messageAnnouncements.
     */
    List<AnnouncementBean> topAnnouncements;//置顶公告
    /**
     * Holds rows whose isRead is true, which openNotice treats as unread; it only decides whether
     * the all-read button is shown.
     */
    List<AnnouncementBean> unreadAnnouncements;
    /**
     * After each successful load this is the merged list the adapter displays, top entries first,
     * so adapter positions index straight into it.
     */
    List<AnnouncementBean> messageAnnouncements;//全部公告
    int pageNumber = 1;
    Disposable disposable;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId("bm_fragment_cashflow_notice");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void init() {
        // findViews must run first, because bindListeners and the layout-manager setup use the
        // view fields it assigns.
        findViews();
        bindListeners();
        // Registered here so allReaded receives MessageEvents; onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

    }

    @Override
    protected void loadData() {
        // Each call runs a full request; refresh and load-more callbacks call loadNotices the same
        // way.
        loadNotices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @SuppressLint({"CheckResult"})
    private void loadNotices() {
        // Holds the user id from preferences; it keys the per-user preference values and is the
        // first argument of getMsgHistory.
        final long userId = UserPrefs.getUserId(context);
        final DaoSession session = DbManager.getInstance().getSession(getContext());
        BamenAppIdBean bamenAppIdBean = DbManager.getInstance().getSession(getContext()).getBamenAppIdBeanDao().queryBuilder().limit(1).unique();
        // A cached id of 0 triggers an update request, but this load still sends the value read
        // here, so it sends 0; a missing row also gives 0.
        if (bamenAppIdBean != null && bamenAppIdBean.getBamenAppId() == 0) {
            //当缓存中的巴门appid为0时更新缓存
            ApiRequest.updateBamenAppId(context, String.valueOf(BMApi.getCpGameId()));
        }
        final long bamenAppId = bamenAppIdBean == null ? 0 : bamenAppIdBean.getBamenAppId();
        // Fallback chain: the per-user sync time, then the last publication time saved by an
        // earlier successful load, then the stored SyncTimeBean row.
        String syncTime = UserPrefs.getSyncTime(context, userId);
        if (TextUtils.isEmpty(syncTime)) {//同步时间缓存为空
            syncTime = UserPrefs.getLastPublicationTime(context, userId);//使用缓存的公告发布时间
        }
        if (TextUtils.isEmpty(syncTime)) {//缓存的发布时间也为空,使用数据库中的同步时间
            syncTime = session.getSyncTimeBeanDao().queryBuilder().unique().getSyncTime();
        }
        // With no sync time from any source the method returns before showing the progress bar, so
        // no request is made and the list is left unchanged.
        if (TextUtils.isEmpty(syncTime)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The two fixed strings are sent with every request.
        MessageService.getInstance().getMsgHistory(userId, bamenAppId, "game",
                "taurus_sdk", syncTime, new RequestCallback<MsgHistoryContentBean>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(final MsgHistoryContentBean msgHistoryContentBean) {
                        final List positionBeanList = msgHistoryContentBean.getAnnouncementRefPositions();
                        final List<AnnouncementBean> announcementBeansList = msgHistoryContentBean.getAnnouncements();
                        // A page with fewer than 10 entries, or none, counts as the last one: the
                        // all-loaded flag is stored for this user and refreshLayout.setEnableLoadMore(false) is
                        // called, the same call bindListeners makes when the flag is already set.
                        // For example, 7 entries set the flag and 10 do not.
                        if (announcementBeansList == null || announcementBeansList.size() < 10) {
                            UserPrefs.setAllLoaded(NoticeFragment.this.context, true, userId);
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Runs the database work on a new thread and emits one empty string so the
                        // consumer below can update views on the main thread.
                        Flowable.create(new FlowableOnSubscribe<String>() {
                            @Override
                            public void subscribe(FlowableEmitter<String> e) throws Exception {
                                Thread.sleep(500);
                                AnnouncementBeanDao dao = session.getAnnouncementBeanDao();
                                if (announcementBeansList != null && announcementBeansList.size() > 0) {
                                    AnnouncementBean announcementBean;
                                    for (Iterator<AnnouncementBean> iterator = announcementBeansList.iterator(); iterator.hasNext(); ) {
                                        announcementBean = iterator.next();
                                        // Parses the end time with this pattern and divides the
                                        // milliseconds by 1000, so ValidEndTimeNum is in epoch
                                        // seconds and compares directly with the current time in
                                        // seconds used by the queries below.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        announcementBean.setValidEndTimeNum(dateFormat.parse(announcementBean.getValidEndTime()).getTime() / 1000);
                                    }
                                    //最后一条公告的发布时间保存到缓存中
                                    announcementBean = announcementBeansList.get(announcementBeansList.size() - 1);
                                    UserPrefs.setLastPublicationTime(NoticeFragment.this.context, announcementBean.getPublicationTime(), UserPrefs.getUserId(NoticeFragment.this.context));
                                    // insertOrReplace overwrites rows with the same key, so an
                                    // announcement received again updates its row instead of
                                    // adding another.
                                    dao.insertOrReplaceInTx(announcementBeansList);
                                }
                                if (positionBeanList != null) {
                                    session.getAnnouncementRefPositionBeanDao().insertOrReplaceInTx(positionBeanList);
                                }
                                // Default cap on top entries, replaced by announcementTopLimit
                                // when a SyncConfigurationBean row exists.
                                int topLimit = 2;
                                SyncConfigurationBeanDao syncConfigurationBeanDao = session.getSyncConfigurationBeanDao();
                                if (syncConfigurationBeanDao != null) {
                                    SyncConfigurationBean syncConfigurationBean = syncConfigurationBeanDao.queryBuilder().unique();
                                    if (syncConfigurationBean != null) {
                                        topLimit = syncConfigurationBean.getAnnouncementTopLimit();
                                    }
                                }
                                long time = System.currentTimeMillis() / 1000;
                                // Top entries: position "top", status not "2", end time not yet
                                // passed, newest first, at most topLimit rows.
                                topAnnouncements = dao.queryBuilder().where(
                                        AnnouncementBeanDao.Properties.Position.eq("top"),
                                        AnnouncementBeanDao.Properties.Status.notEq("2"),
                                        AnnouncementBeanDao.Properties.ValidEndTimeNum.ge(time)
                                ).limit(topLimit).orderDesc(AnnouncementBeanDao.Properties.PublicationTime).list();
                                // Every top id is kept out of the message list, however many the
                                // limit lets through.
                                List<Long> topIds = new ArrayList<>();
                                for (AnnouncementBean top : topAnnouncements) {
                                    topIds.add(top.getId());
                                }
                                // Everything else that is still valid, newest first; this list
                                // later receives the top entries at its front.
                                messageAnnouncements = dao.queryBuilder().where(
                                        AnnouncementBeanDao.Properties.Id.notIn(topIds),
                                        AnnouncementBeanDao.Properties.Status.notEq("2"),
                                        AnnouncementBeanDao.Properties.ValidEndTimeNum.ge(time)).orderDesc(AnnouncementBeanDao.Properties.PublicationTime).list();
                                // Same validity filters as above, limited to rows with isRead
                                // true.
                                unreadAnnouncements = dao.queryBuilder().where(
                                        AnnouncementBeanDao.Properties.IsRead.eq(true), AnnouncementBeanDao.Properties.Status.notEq("2"),
                                        AnnouncementBeanDao.Properties.ValidEndTimeNum.ge(time))
                                        .orderDesc(AnnouncementBeanDao.Properties.PublicationTime).list();
                                e.onNext("");
                            }
                        }, BackpressureStrategy.BUFFER)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                progressBar.setVisibility(View.GONE);
                                offlineView.setVisibility(View.GONE);
                                // The all-read button is shown only while at least one unread
                                // entry exists.
                                if (unreadAnnouncements != null && unreadAnnouncements.size() > 0) {
                                    allReadButton.setVisibility(View.VISIBLE);
                                } else {
                                    allReadButton.setVisibility(View.GONE);
                                }
                                // Inserting at index i keeps the top entries in order at the
                                // front: top [A, B] and messages [C, D, E] give [A, B, C, D, E].
                                if (topAnnouncements != null && topAnnouncements.size() > 0) {
                                    for (int i = 0; i < topAnnouncements.size(); i++) {
                                        messageAnnouncements.add(i, topAnnouncements.get(i));
                                    }
                                }
                                if (messageAnnouncements != null && messageAnnouncements.size() > 0) {
                                    // With more than 7 entries and the all-loaded flag set,
                                    // loadOverView is shown after a 2-second timer.
                                    if (messageAnnouncements.size() > 7
                                            && UserPrefs.isAllLoaded(context)) {//公告多于7条且已经加载全部，显示加载完毕
                                        Flowable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                loadOverView.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                    emptyView.setVisibility(View.GONE);
                                    // A new adapter is built on every successful load; its click
                                    // callback uses the adapter field, which at that time holds
                                    // this adapter.
                                    adapter = new NoticeAdapter(getContext(), messageAnnouncements, listType, new ItemClickListener() {
                                        @Override
                                        public void onItemClick(int position, String listType) {
                                            openNotice(position, adapter, listType);
                                        }
                                    });
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // Called at the end of each outcome: success here, network error
                                // and failure below.
                                refreshLayout.finishLoading();
                            }
                        });
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error shows the offline view and a toast with the
                        // "networkerror" string.
                        progressBar.setVisibility(View.GONE);
                        offlineView.setVisibility(View.VISIBLE);
                        refreshLayout.finishLoading();
                        ToastUtils.show(context, getResources().getString(ResourceUtils.getStringId("networkerror")));
                    }

                    @Override
                    public void onFailure(String error) {
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishLoading();
                        // Shows the error text passed to onFailure.
                        ToastUtils.show(context, error);
                    }
                });
    }

    private void bindListeners() {
        // Clicks on the button go to onClick.
        allReadButton.setOnClickListener(this);
        // onLoadMore increments pageNumber and reloads; onRefresh only reloads.
        refreshLayout.setOnRefreshLoadMoreListener(new com.torvenix.sdk.refreshview.layout.d.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNumber++;
                loadNotices();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadNotices();
            }
        });
        refreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(com.torvenix.sdk.refreshview.layout.b.SpinnerStyle.Scale));
        // Passes the stored all-loaded flag to refreshLayout.setEnableLoadMore; onSuccess makes the same call with
        // false once a short page arrives.
        if (UserPrefs.isAllLoaded(context)) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // Called with false every time listeners are bound.
        refreshLayout.setEnableRefresh(false);
    }

    @Subscribe
    public void allReaded(MessageEvent clickEvent) {
        // Only code -2, posted by onClick once marking everything read has finished, hides the
        // button; the -1 that openNotice posts is ignored here.
        if (clickEvent.getCode() == -2) {//全部已读
            allReadButton.setVisibility(View.GONE);
        }
    }

    //点击消息
    private void openNotice(int position, NoticeAdapter adapter, String listType) {
        String link = null;
        List<AnnouncementBean> beanList;
        AnnouncementBean bean = null;
        // An unknown list type returns before any database access or navigation.
        switch (listType) {
            case "top":
                beanList = topAnnouncements;
                bean = beanList.get(position);
                break;
            case "messages":
                beanList = messageAnnouncements;
                bean = beanList.get(position);
                break;
            default:
                return;
        }
        final DaoSession session = DbManager.getInstance().getSession(getContext());
        AnnouncementTypeBeanDao announcementTypeBeanDao = session.getAnnouncementTypeBeanDao();
        // Looks up the announcement's type by typeId; unique() yields null when no row matches,
        // which sends the click to the details branch.
        AnnouncementTypeBean type = announcementTypeBeanDao.queryBuilder().where(
                AnnouncementTypeBeanDao.Properties.Id.eq(bean.getTypeId())).unique();
        //getIsRead() 为 true 表示未读
        if (bean.getIsRead()) {
            bean.setIsRead(false);
            session.getAnnouncementBeanDao().update(bean);
            adapter.notifyDataSetChanged();//刷新列表
            EventBus.getDefault().post(new MessageEvent(-1));//通知未读数量变化
        }
        // Entries of type "recommend_game" open their URL and do not call markRead; all others
        // show NoticeDetailsFragment and call markRead with the announcement id and the user id.
        if (type != null && type.getCode().equals("recommend_game")) {//推荐游戏公告打开链接
            link = bean.getUrl();
            NavigationUtils.openUrl(context, link, "公告页面条目");
        } else {//跳转公告详情
            NoticeDetailsFragment noticeDetailsFragment = new NoticeDetailsFragment();
            noticeDetailsFragment.setAnnouncement(bean);
            pageHolder.showFragment(noticeDetailsFragment);
            long noticeId = bean.getId();
            MessageService.getInstance().markRead(noticeId, UserPrefs.getUserId(context));//标记已读
        }

    }


    private void findViews() {
        // Each view is looked up through ResourceUtils ids in rootView, so rootView must already
        // be inflated when init calls this.
        loadOverView = rootView.findViewById(ResourceUtils.getId("notice_loadover"));
        allReadLine = rootView.findViewById(ResourceUtils.getId("notice_all_readed_line"));
        emptyView = rootView.findViewById(ResourceUtils.getId("notice_emptyView"));
        offlineView = rootView.findViewById(ResourceUtils.getId("notice_offline"));

        allLayout = rootView.findViewById(ResourceUtils.getId("notice_all"));
        // Clicks on allLayout also go to onClick.
        allLayout.setOnClickListener(this);
        allReadButton = rootView.findViewById(ResourceUtils.getId("notice_all_readed"));
        recyclerView = rootView.findViewById(ResourceUtils.getId("notice_messages"));
        dontOpenView = rootView.findViewById(ResourceUtils.getId("notice_dont_open"));
        progressBar = rootView.findViewById(ResourceUtils.getId("notice_progressBar"));
        refreshLayout = rootView.findViewById(ResourceUtils.getId("notice_refreshLayout"));
    }


    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Only the all-read button is handled; clicks from any other view do nothing.
        if (v == allReadButton) {
            TCAgent.onEvent(context, "公告页面条目", "全部已读");
            progressBar.setVisibility(View.VISIBLE);
            Flowable.create(new FlowableOnSubscribe<String>() {
                @Override
                public void subscribe(FlowableEmitter<String> e) throws Exception {
                    // Sets isRead false on every entry of messageAnnouncements, which after a load
                    // includes the top entries, then writes them all in one transaction on a new
                    // thread.
                    for (int i = 0; i < messageAnnouncements.size(); i++) {
                        messageAnnouncements.get(i).setIsRead(false);
                    }
                    DbManager.getInstance().getSession(getContext()).getAnnouncementBeanDao().updateInTx(messageAnnouncements);
                    e.onNext("");
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // On the main thread the progress bar and button are hidden and the list
                    // redrawn; after one second -2 is posted, which this fragment's allReaded also
                    // receives.
                    progressBar.setVisibility(View.GONE);
                    allReadButton.setVisibility(View.GONE);
                    refreshAdapter();
                    Flowable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            //通知已全部已读
                            EventBus.getDefault().post(new MessageEvent(-2));
                        }
                    });
                }
            });
        }
    }

    private void refreshAdapter() {
        // Redraws the existing adapter, which is assigned only when a successful load has entries
        // to show.
        adapter.notifyDataSetChanged();
    }
}
