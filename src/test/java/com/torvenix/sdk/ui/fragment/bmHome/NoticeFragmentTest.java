package com.torvenix.sdk.ui.fragment.bmHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenix.core.db.AnnouncementBeanDao;
import com.torvenix.core.db.manager.DbManager;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.event.MessageEvent;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementBean;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.activity.BmHomeActivity;
import com.torvenix.sdk.ui.activity.CommonWebActivity;
import com.torvenix.sdk.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Codes of every MessageEvent received while the test is registered, in the order they arrive.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * Each test gets a running server and a new database, and registers on the EventBus so
     * onMessage receives events.
     */
    @Before
    public void setUp() {
        BMApi.mContext = app;
        TestSupport.startServer();
        TestSupport.newDatabase();
        EventBus.getDefault().register(this);
    }

    /**
     * The default EventBus is shared by the whole process, so the finished test instance is
     * unregistered before the next test registers its own.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(MessageEvent event) {
        events.add(event.getCode());
    }

    /** Opens the user centre as the given user and goes to its announcement tab. */
    private Activity openNotices(long userId) {
        UserPrefs.setUserId(app, userId);
        // The user id is stored before the activity is built, so the page loads that user's
        // announcements.
        Activity home = Robolectric.buildActivity(BmHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(ResourceUtils.getId("bm_home_tabs"))).getChildAt(1).performClick();
        return home;
    }

    private static View view(Activity a, String id) {
        return a.findViewById(ResourceUtils.getId(id));
    }

    /**
     * The adapter is set only after the asynchronous load, so waiting for it marks the list as
     * loaded.
     */
    private static RecyclerView loadedList(Activity a) {
        final RecyclerView list = (RecyclerView) view(a, "notice_messages");
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Creates and binds a holder of view type 0 for the position. It returns a detached row that
     * can be read or clicked even though the RecyclerView was never laid out.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourceUtils.getId(id))).getText().toString();
    }

    /**
     * Reads every title by binding each position in turn, so the order is the adapter's order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), "notice_list_item_title"));
        }
        return titles;
    }

    @Test
    public void listShowsValidTopOnesFirstAndAShortPageStopsLoadMore() {
        Activity a = openNotices(11);
        RecyclerView list = loadedList(a);
        assertEquals(Arrays.asList("新服开启", "停服维护公告", "充值返利", "精品推荐"), titles(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(ResourceUtils.getId("notice_list_item_msgtop")).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(ResourceUtils.getId("notice_list_item_msgtop")).getVisibility());
        assertEquals(View.VISIBLE, view(a, "notice_all_readed").getVisibility());
        // 6 entries, fewer than 10: dragging up at the end loads nothing more
        list.scrollBy(0, 10000);
        View refresh = view(a, "notice_refreshLayout");
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        assertEquals(View.GONE, view(a, "notice_progressBar").getVisibility());
    }

    @Test
    public void noneShowsTheEmptyViewAndANetworkErrorTheOfflineOne() {
        // The last publication time lies far in the future, so nothing is newer and the empty view
        // shows.
        UserPrefs.setLastPublicationTime(app, "2099-01-01 00:00:00", 12);
        final Activity a = openNotices(12);
        TestSupport.waitUntil(() -> view(a, "notice_emptyView").getVisibility() == View.VISIBLE);
        String messageUrl = ServerUrls.messageUrl;
        // Port 1 on the loopback address refuses the connection, which forces the network error
        // path. The static URL is put back in the finally block so later tests reach the server.
        ServerUrls.messageUrl = "http://127.0.0.1:1/message/";
        final Activity b;
        try {
            // A different user id from the first activity, so this page makes its own load against
            // the broken URL.
            b = openNotices(19);
            TestSupport.waitUntil(() -> view(b, "notice_offline").getVisibility() == View.VISIBLE);
            assertTrue(ShadowToast.showedToast(app.getString(ResourceUtils.getStringId("networkerror"))));
            assertEquals(View.GONE, view(b, "notice_progressBar").getVisibility());
        } finally {
            ServerUrls.messageUrl = messageUrl;
        }
        // back online, dragging up loads the list, and the offline view goes
        View refresh = view(b, "notice_refreshLayout");
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        // Waiting for the adapter proves the pull reloaded the list.
        loadedList(b);
        assertEquals(View.GONE, view(b, "notice_offline").getVisibility());
    }

    @Test
    public void openingMarksReadAndShowsDetailsOrTheRecommendedGame() {
        final Activity a = openNotices(13);
        RecyclerView list = loadedList(a);
        row(list, 1).performClick();
        TestSupport.waitUntil(() -> view(a, "notice_details_title") != null);
        assertEquals("停服维护公告", ((TextView) view(a, "notice_details_title")).getText().toString());
        // Opening one unread entry posts exactly one event, with code -1.
        assertEquals(Arrays.asList(-1), events);
        assertEquals(View.GONE, row(list, 1).findViewById(ResourceUtils.getId("notice_list_item_read")).getVisibility());
        // The server side is checked by polling, since the read mark is sent asynchronously.
        TestSupport.waitUntil(() -> serverHasRead("13", 101));
        // "精品推荐" is of type recommend_game: its url opens in the common web page
        row(list, 3).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.gamehub.example/portal/recommend/7", web.getStringExtra("url"));
    }

    /** Whether the stand-in's history for the user marks the announcement read. */
    private static boolean serverHasRead(String userId, long id) {
        FormBody form = new FormBody.Builder().add("userId", userId).add("syncTime", "2000-01-01 00:00:00").build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(ServerUrls.messageUrl + "announcement/history").post(form).build()).execute()) {
            for (JsonElement a : new Gson().fromJson(response.body().string(), JsonObject.class)
                    .getAsJsonObject("content").getAsJsonArray("announcements")) {
                if (a.getAsJsonObject().get("id").getAsLong() == id) {
                    return !a.getAsJsonObject().get("isRead").getAsBoolean();
                }
            }
            // An id missing from the history gives false.
            return false;
        } catch (IOException e) {
            // The IOException is wrapped unchecked so the method can be called from the lambda
            // given to waitUntil.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void allReadMarksEveryRowAndHidesTheButton() {
        final Activity a = openNotices(14);
        loadedList(a);
        view(a, "notice_all_readed").performClick();
        // Marking all as read posts code -2, which the test waits for before checking the button.
        TestSupport.waitUntil(() -> events.contains(-2));
        assertEquals(View.GONE, view(a, "notice_all_readed").getVisibility());
        // every row the list holds is stored as read
        assertEquals(0, DbManager.getInstance().getSession(app).getAnnouncementBeanDao().queryBuilder()
                .where(AnnouncementBeanDao.Properties.IsRead.eq(true), AnnouncementBeanDao.Properties.Status.notEq("2"),
                        AnnouncementBeanDao.Properties.ValidEndTimeNum.ge(System.currentTimeMillis() / 1000)).count());
    }

    /**
     * Three users show the three ways the sync time can be chosen; each needs its own user id
     * because the values are stored per user.
     */
    @Test
    public void syncTimeFallsBackFromThePrefToTheLastPublicationToTheStoredRow() {
        // the last publication time alone: only what came after it
        UserPrefs.setLastPublicationTime(app, "2026-03-05 12:00:00", 15);
        assertEquals(Arrays.asList("充值返利"), titles(loadedList(openNotices(15))));
        // the user's sync time wins over the last publication time
        app.getSharedPreferences("bm_sdk_user", Context.MODE_PRIVATE).edit().putString("syncTime_16", "2026-03-04 12:00:00").commit();
        // A far-future last publication time would hide everything, so the two titles shown prove
        // the stored sync time was used instead.
        UserPrefs.setLastPublicationTime(app, "2099-01-01 00:00:00", 16);
        assertEquals(Arrays.asList("充值返利", "精品推荐"), titles(loadedList(openNotices(16))));
        // neither: the sync time stored in the new database brings everything
        assertEquals(4, loadedList(openNotices(17)).getAdapter().getItemCount());
    }

    @Test
    public void topOnesPastTheLimitStayAmongTheMessages() throws Exception {
        DbManager.getInstance().getSession(app).getAnnouncementBeanDao().insert(new AnnouncementBean(201L, 1, "置顶三", "<p>3</p>",
                null, null, "top", "1", "2026-03-07 10:00:00", "2099-12-31 23:59:59", 4102444799L, true));
        // limit 2: the third valid top one is listed by its date among the others
        assertEquals(Arrays.asList("置顶三", "新服开启", "充值返利", "精品推荐", "停服维护公告"), titles(loadedList(openNotices(18))));
        // the server's limit 3: all three come first, and each only once
        JsonObject seed = ReflectionHelpers.getStaticField(Class.forName("standin.MessageRoutes"), "seed");
        seed.addProperty("announcementTopLimit", 3);
        try {
            assertEquals(Arrays.asList("置顶三", "新服开启", "停服维护公告", "充值返利", "精品推荐"), titles(loadedList(openNotices(20))));
        } finally {
            seed.addProperty("announcementTopLimit", 2);
        }
    }
}
