/*
 * Tests the login flow driven through TelvaToSDK on a booted game activity under Robolectric. It
 * covers the login dialog's checks and its server round trip, the stores and JNI helper values a
 * login fills, and the saved-account list. It also covers logout and account switching from the
 * SDK, both of which end in a scheduled relaunch and a finishing activity. Server replies are
 * awaited with TestSupport.waitUntil rather than read at once.
 */
package com.quicksdk.apiadapter.bamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.longzhu.dragonball;
import com.telvato.platformJniHelper.PlatformSDKJniHelper;
import com.telvato.sdk.TelvaToSDK;
import com.telvato.sdk.TelvaToSDKPlay;
import com.torvenix.sdk.dialog.callback.SdkListenerHolder;
import com.torvenix.sdk.prefs.UserPrefs;
import com.torvenix.sdk.storage.AccountStore;
import com.torvenix.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.UserRoutes;
import testsupport.TestSupport;

/** The login jobs, from the game script's calls on TelvaToSDK. */
@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {
    /**
     * Each login callback adds code:token here, so the first entry is the first result.
     */
    private final List<String> results = new ArrayList<>();
    private dragonball game;

    /**
     * Before each test, starts the test server and then takes a fresh game activity through
     * create, start and resume.
     */
    @Before
    public void startGame() {
        TestSupport.startServer();
        game = Robolectric.buildActivity(dragonball.class).setup().get();
    }

    /**
     * Starts a login and returns the newest dialog, which is the login dialog as long as login
     * shows it straight away.
     */
    private Dialog showLogin() {
        TelvaToSDK.getSDK().login((code, token) -> results.add(code + ":" + token));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Both fields are set on every call, so an earlier entry is overwritten before the login
     * button is pressed.
     */
    private void enter(Dialog dialog, String username, String password) {
        ((EditText) dialog.findViewById(ResourceUtils.getId("bm_login_username"))).setText(username);
        ((EditText) dialog.findViewById(ResourceUtils.getId("bm_login_password"))).setText(password);
        dialog.findViewById(ResourceUtils.getId("bm_login_button")).performClick();
    }

    /**
     * A restart is seen as a pending relaunch alarm plus the game activity finishing.
     */
    private void assertRestarted() {
        assertNotNull(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(game.isFinishing());
    }

    @Test
    public void login() {
        UserRoutes.User user = UserRoutes.add("alice", "secret");
        Dialog dialog = showLogin();
        enter(dialog, "alice", "");
        // The empty-field check runs in the dialog with no server call, so its toast is read
        // without waiting.
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        enter(dialog, "alice", "wrong");
        // A wrong password needs the server's reply, so the test waits for that toast; the dialog
        // stays open for another try.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        enter(dialog, "alice", "secret");
        TestSupport.waitUntil(() -> !results.isEmpty());
        // Success is code 0 with the server's token for this user.
        assertEquals("0:" + user.token, results.get(0));
        assertFalse(dialog.isShowing());
        assertEquals(user.uid, UserPrefs.getUserId(game));
        assertEquals(user.token, UserPrefs.getToken(game));
        assertEquals("alice", AccountStore.getAccounts(game).get(0).getUsername());
        assertEquals("alice", TelvaToSDKPlay.getInstance().sdkId);
        assertTrue(PlatformSDKJniHelper.isLogin());
        // The JNI helper reports the token as the uid and the numeric uid, as a string, as the
        // nickname.
        assertEquals(user.token, PlatformSDKJniHelper.getUid());
        assertEquals(String.valueOf(user.uid), PlatformSDKJniHelper.getNickName());
    }

    /**
     * The first login saves bob, so the second dialog lists exactly one account; its delete button
     * empties both the list and the store.
     */
    @Test
    public void savedAccounts() {
        UserRoutes.add("bob", "secret");
        enter(showLogin(), "bob", "secret");
        TestSupport.waitUntil(() -> !results.isEmpty());
        ListView list = showLogin().findViewById(ResourceUtils.getId("bm_login_account_list"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(ResourceUtils.getId("bm_account_username_textView"))).getText().toString());
        row.findViewById(ResourceUtils.getId("bm_account_delet_button")).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AccountStore.getAccounts(game).isEmpty());
    }

    @Test
    public void logout() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Logout reports by printing, so System.out is captured, and the finally puts it back even
        // if logout throws.
        System.setOut(new PrintStream(out, true));
        try {
            TelvaToSDK.getSDK().logout();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("注销成功"));
        assertRestarted();
    }

    @Test
    public void switchAccountFromTheSdk() throws Exception {
        SdkListenerHolder.listener.onLogoutSuccess();
        // A logout from the SDK side shows an alert; its positive button leads to the relaunch,
        // and the test polls until the game finishes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销成功，正在重新进入游戏", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(game::isFinishing);
        assertRestarted();
        // The flag is private, so reflection turns it on to reach the exit message. The finally
        // sets it back to false so it does not carry into later tests on the same instance.
        Field exitDialogWanted = SdkAdapter.class.getDeclaredField("showExitDialog");
        exitDialogWanted.setAccessible(true);
        exitDialogWanted.set(SdkAdapter.getInstance(), true);
        try {
            SdkListenerHolder.listener.onLogoutSuccess();
        } finally {
            exitDialogWanted.set(SdkAdapter.getInstance(), false);
        }
        assertEquals("退出成功，正在重新进入游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
