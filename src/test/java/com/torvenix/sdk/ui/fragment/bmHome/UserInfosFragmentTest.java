package com.torvenix.sdk.ui.fragment.bmHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.longzhu.dragonball;
import com.telvato.sdk.TelvaToSDK;
import com.torvenix.sdk.bmfloat.FloatViewUtil;
import com.torvenix.sdk.bmfloat.WindowService;
import com.torvenix.sdk.dialog.AccountLoginDialog;
import com.torvenix.sdk.endpoints.ServerUrls;
import com.torvenix.sdk.endpoints.WebUrls;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.ui.activity.BmHomeActivity;
import com.torvenix.sdk.ui.fragment.BaseFragment;
import com.torvenix.sdk.ui.fragment.bmCardVoucher.BmCardVoucherFragment;
import com.torvenix.sdk.ui.fragment.bmOrderRecord.BmOrderFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmBindCheckTelFragment;
import com.torvenix.sdk.ui.fragment.bmUserSetting.BmBindTelFragment;
import com.torvenix.sdk.ui.fragment.bmbPay.BmbPayFragment;
import com.torvenix.sdk.utils.ResourceUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.UserCentreRoutes;
import standin.UserRoutes;
import testsupport.TestSupport;

/** The account screen, reached as a player does: the game's login, then a tap on the float button. */
@RunWith(RobolectricTestRunner.class)
public class UserInfosFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserRoutes.User user;
    private dragonball game;
    private BmHomeActivity home;
    private UserInfosFragment page;
    /**
     * The float view captured at login, kept so the switch-account test can check it was detached.
     */
    private View floatButton;

    /**
     * The float view singleton is cleared so open() picks up the one this login creates. Sent SMS
     * codes are cleared, and the nanoTime suffix gives each test a user name not used before.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        FloatViewUtil.getInstance().mFloatView = null;
        UserCentreRoutes.codes.clear();
        user = UserRoutes.add("u" + System.nanoTime(), "secret1");
    }

    @After
    public void tearDown() {
        UserCentreRoutes.rechargeBmb = "1";
    }

    /**
     * Runs the whole entry path in order. The game logs in through the dialog, and the test waits
     * for the stored user id. It creates the started WindowService, which makes the float view,
     * and taps it. It builds the home activity from the intent that tap started, then waits for
     * the balance text as the sign that the profile has loaded.
     */
    private void open() {
        game = Robolectric.buildActivity(dragonball.class).setup().get();
        TelvaToSDK.getSDK().login((code, token) -> { });
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(id("bm_login_username"))).setText(user.username);
        ((EditText) login.findViewById(id("bm_login_password"))).setText("secret1");
        login.findViewById(id("bm_login_button")).performClick();
        waitUntil(() -> UserPrefs.getUserId(app) == user.uid);
        // Robolectric does not run started services on its own, so the service is created from the
        // recorded start intent.
        Robolectric.buildService(WindowService.class, shadowOf(app).getNextStartedService()).create();
        floatButton = FloatViewUtil.getInstance().mFloatView;
        floatButton.performClick();
        home = Robolectric.buildActivity(BmHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The account page is taken to be the first fragment the home activity adds.
        page = (UserInfosFragment) home.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> text("bm_user_bmb").length() > 0);
    }

    private static int id(String name) {
        return ResourceUtils.getId(name);
    }

    private View view(String name) {
        return page.getView().findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /**
     * Idling the main looper runs work the click posted, such as fragment transactions and toasts.
     */
    private void click(String name) {
        view(name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen in front (hidden pages and Glide's own fragment aside). */
    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = null;
        // The loop keeps the last visible BaseFragment in the manager's list, so the most recently
        // added screen is returned.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            top = fragment instanceof BaseFragment && !fragment.isHidden() ? fragment : top;
        }
        return top;
    }

    private static void fill(Fragment fragment, String name, String text) {
        ((EditText) fragment.getView().findViewById(id(name))).setText(text);
    }

    private static void press(Fragment fragment, String name) {
        fragment.getView().findViewById(id(name)).performClick();
    }

    @Test
    public void accountScreenShowsTheServersProfile() {
        user.nickname = "小龙";
        user.phone = "13812345678";
        UserCentreRoutes.profile(user.uid).bmbAmountStr = "12.50";
        UserCentreRoutes.profile(user.uid).vipLevel = 2;
        open();
        assertEquals(user.username, text("bm_user_info_account"));
        assertEquals("小龙", text("tv_nikeName"));
        // The bound phone is masked to its first three and last four digits: 13812345678 shows as
        // 138****5678.
        assertEquals("138****5678", text("bm_user_info_modify_tel"));
        assertEquals("八门币余额：12.50", text("bm_user_bmb"));
        // VIP level 2 maps to the "vip2" drawable as the icon's background.
        assertEquals(ResourceUtils.getDrawableId("vip2"), shadowOf(view("bm_user_vip_level_ib").getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view("userinfos_pay").getVisibility());
        // The QQ numbers arrive asynchronously, so the test waits for the service number before
        // reading the group number.
        waitUntil(() -> UserCentreRoutes.customerServiceQQ.equals(text("bm_kefu_qq")));
        assertEquals(UserCentreRoutes.playerGroupQQ, text("bm_player_QQgroup"));
        // With nothing able to handle the chat intent, the tap shows the install hint toast
        // instead.
        click("bm_user_info_qq");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + UserCentreRoutes.customerServiceQQ));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "Chat";
        // Registers a handler for exactly this chat intent, so the second tap starts it and the
        // started intent carries the same URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chat, qq);
        click("bm_user_info_qq");
        assertEquals(chat.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void accountScreenRules() {
        // An empty nickname shows the placeholder text. rechargeBmb "0" hides the pay entry, and a
        // username changed flag of 1 leaves the username row without a click listener.
        user.nickname = "";
        UserCentreRoutes.rechargeBmb = "0";
        UserPrefs.setUserId(app, user.uid);
        UserPrefs.setUsernameChangedFlag(app, 1);
        // The stored customer service QQ is shown even before any server value.
        UserPrefs.setCustomerServiceQQ(app, "123456");
        open();
        assertEquals("您还未设置昵称", text("tv_nikeName"));
        assertEquals("未绑定", text("bm_user_info_modify_tel"));
        assertEquals(View.VISIBLE, view("bm_user_info_modify_tel_red").getVisibility());
        assertEquals(View.GONE, view("userinfos_pay").getVisibility());
        assertEquals("123456", text("bm_kefu_qq"));
        assertFalse(view("bm_user_info_username").hasOnClickListeners());
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneRefused() {
        open();
        click("upUserName");
        ((EditText) view("ed_upUserName")).setText("  ");
        click("bt_upUserName");
        assertEquals(app.getString(ResourceUtils.getStringId("nickNamedontnull")), ShadowToast.getTextOfLatestToast());
        ((EditText) view("ed_upUserName")).setText("龙珠");
        click("bt_upUserName");
        waitUntil(() -> "龙珠".equals(UserPrefs.getNickname(app, user.uid)));
        assertEquals("龙珠", user.nickname);
        assertEquals("龙珠", text("tv_nikeName"));
    }

    @Test
    public void defaultAvatarIsStored() {
        open();
        click("userinfos_icon");
        ShadowDialog.getLatestDialog().findViewById(id("btn_select_img")).performClick();
        Dialog avatars = ShadowDialog.getLatestDialog();
        ViewGroup grid = (ViewGroup) ((ViewGroup) avatars.findViewById(android.R.id.content)).getChildAt(0);
        grid.getChildAt(2).performClick();
        waitUntil(() -> "3".equals(UserPrefs.getHeadPortrait(app, user.uid)));
        assertEquals("3", user.avatar);
        assertEquals(app.getString(ResourceUtils.getStringId("updateheadiconsucc")), ShadowToast.getTextOfLatestToast());
    }

    /** What the gallery and the crop screen hand back: a picked image file and the crop's result, without its bitmap. */
    private void pickImage(File image, Intent crop) throws Exception {
        // The "header_2" drawable is copied out to the file, so the pick result points at a real
        // image.
        try (InputStream in = app.getResources().openRawResource(ResourceUtils.getDrawableId("header_2"))) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        page.onActivityResult(UserInfosFragment.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        page.onActivityResult(2, Activity.RESULT_OK, crop);
    }

    @Test
    public void uploadedAvatarIsStoredAndShown() throws Exception {
        open();
        // a path with no dot in it, and a crop result with no bitmap in it
        pickImage(new File(Files.createTempDirectory("avatar").toFile(), "pick"), new Intent());
        waitUntil(() -> !UserPrefs.getHeadIconUrl(app, user.uid).isEmpty());
        assertEquals(UserCentreRoutes.profile(user.uid).headIconUrl, UserPrefs.getHeadIconUrl(app, user.uid));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadFailsWhenRefusedOrOffline() throws Exception {
        open();
        UserPrefs.setToken(app, "stale");
        pickImage(new File(app.getCacheDir(), "pick.png"), null);
        waitUntil(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
        String base = ServerUrls.platformUrl;
        // Port 9 on the loopback address is unreachable, so the second upload fails offline. The
        // static URL is restored in the finally block.
        ServerUrls.platformUrl = "http://127.0.0.1:9/";
        try {
            // The toasts are reset so the wait sees a new failure toast rather than the first one.
            ShadowToast.reset();
            pickImage(new File(app.getCacheDir(), "pick.png"), null);
            waitUntil(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ServerUrls.platformUrl = base;
        }
        // Neither failed upload leaves a head icon URL in the preferences.
        assertEquals("", UserPrefs.getHeadIconUrl(app, user.uid));
    }

    /** Asks for an SMS code to the phone and types in what the stand-in sent. */
    private static void typeCode(Fragment form, final String phone) {
        // The earlier code for this phone is removed, so the wait below sees only the one just
        // sent.
        UserCentreRoutes.codes.remove(phone);
        press(form, "bm_setting_send_code");
        waitUntil(() -> UserCentreRoutes.codes.containsKey(phone));
        fill(form, "bm_setting_code", UserCentreRoutes.codes.get(phone));
        press(form, "bm_setting_submit");
    }

    private void bindPhone(final String phone) {
        final Fragment bind = top();
        assertTrue(bind instanceof BmBindTelFragment);
        fill(bind, "bm_setting_first", phone);
        typeCode(bind, phone);
        waitUntil(() -> phone.equals(user.phone) && !bind.isAdded());
    }

    @Test
    public void phoneIsBoundThenCheckedAndChanged() {
        open();
        click("bm_user_info_bindphone");
        bindPhone("13900001111");
        assertEquals("139****1111", text("bm_user_info_modify_tel"));
        // With a phone already bound, the same row first opens a check of the current phone. Only
        // after that code is accepted does the bind form open again for the new number.
        click("bm_user_info_bindphone");
        Fragment check = top();
        assertTrue(check instanceof BmBindCheckTelFragment);
        typeCode(check, "13900001111");
        waitUntil(() -> top() instanceof BmBindTelFragment);
        bindPhone("13700002222");
        assertEquals("137****2222", text("bm_user_info_modify_tel"));
        assertEquals("13700002222", UserPrefs.getPhone(app, user.uid));
    }

    @Test
    public void userNameChangesOnceAndPasswordChanges() {
        final String name = user.username + "x";
        open();
        click("bm_user_info_username");
        Fragment form = top();
        fill(form, "bm_setting_first", name);
        press(form, "bm_setting_submit");
        // Back on the account screen, which reloads: the header shows the new name.
        waitUntil(() -> page.getView() != null && name.equals(text("bm_user_info_account")));
        assertEquals(name, text("bm_user_info_modify_username"));
        // After one change the flag is 1 and the row is no longer clickable, so the name changes
        // only once.
        assertEquals(1, UserPrefs.getUsernameChangedFlag(app));
        assertFalse(view("bm_user_info_username").hasOnClickListeners());
        click("bm_user_info_modifypwd");
        form = top();
        fill(form, "bm_setting_first", "secret1");
        fill(form, "bm_setting_second", "secret2");
        press(form, "bm_setting_submit");
        waitUntil(() -> "secret2".equals(user.password) && page.getView() != null);

        // The saved account, picked in the login dialog, logs in with the new name and password.
        click("bm_change_user");
        // Several dialogs may have been shown, so the last AccountLoginDialog is the one in use.
        Dialog login = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AccountLoginDialog).reduce((a, b) -> b).get();
        ((ListView) login.findViewById(id("bm_login_account_list"))).performItemClick(null, 0, 0);
        assertEquals(name, ((EditText) login.findViewById(id("bm_login_username"))).getText().toString());
        login.findViewById(id("bm_login_button")).performClick();
        waitUntil(() -> !login.isShowing());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackPopsThem() {
        open();
        click("userinfos_vip");
        Fragment vip = top();
        assertTrue(vip instanceof VIPFragment);
        String url = shadowOf((WebView) vip.getView().findViewById(id("bm_vip_webview"))).getLastLoadedUrl();
        // The VIP page loads the member URL with the user's id appended.
        assertTrue(url.startsWith(WebUrls.GAME_MEMBER_URL + "userId=" + user.uid));
        ((ViewGroup) vip.getView().findViewById(id("bm_vip_actionbar"))).getChildAt(0).performClick();
        assertSame(page, top());
        // Two parallel arrays pair each button with the fragment class it should open; after each
        // one the back press must bring the account page back to the front.
        String[] buttons = {"userinfos_order", "userinfos_card", "userinfos_pay"};
        Class<?>[] screens = {BmOrderFragment.class, BmCardVoucherFragment.class, BmbPayFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertSame(screens[i], top().getClass());
            home.onBackPressed();
            assertSame(page, top());
        }
    }

    @Test
    public void switchAccountLogsOutAndRestartsTheGame() {
        open();
        click("bm_change_user");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AccountLoginDialog));
        assertNull(FloatViewUtil.getInstance().mFloatView);
        assertFalse(floatButton.isAttachedToWindow());
        assertTrue(home.isFinishing());
        assertEquals(WindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销成功，正在重新进入游戏", shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
