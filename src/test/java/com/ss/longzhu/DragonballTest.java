/*
 * Tests the game activity under Robolectric: boot output and SDK setup, a bad app id, and
 * lifecycle forwarding to the two SDK layers along with the wake lock. It also tests the double
 * back press to quit, exit followed by a scheduled relaunch, and opening a web page. Output is
 * checked through captured System.out and through ShadowLog entries per tag. The test server is
 * started before each test.
 */
package com.ss.longzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.VALRAREL.android.R;
import com.quicksdk.Sdk;
import com.quicksdk.utility.AppConfig;
import com.telvato.platformJniHelper.PlatformSDKJniHelper;
import com.telvato.sdk.TelvaToSDK;
import com.torvenix.sdk.BMApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DragonballTest {

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    /** Boots the game and returns what it printed. */
    private static String boot() throws Exception {
        // System.out is swapped for a UTF-8 stream so the Chinese status lines survive, and the
        // finally restores it even when setup throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Robolectric.buildActivity(dragonball.class).setup();
        } finally {
            System.setOut(old);
        }
        // Decoded with the same charset it was written in.
        return out.toString("UTF-8");
    }

    /**
     * Collects the messages logged under one tag, oldest first, so a whole sequence can be
     * compared as one string.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startSetsUpTheSdksAndInitSucceeds() throws Exception {
        String printed = boot();
        assertTrue(printed, printed.contains("初始化成功"));
        // Values the boot hands to BMApi: game id 1001, the app's package name, and the game
        // activity as its context.
        assertEquals(1001, BMApi.getCpGameId());
        assertEquals("com.VALRAREL.android", BMApi.getPackage_name());
        assertTrue(BMApi.mContext instanceof dragonball);
        // Only the first line logged by the wrapper is checked.
        assertEquals("wrapper ready, 996 sdkV0.0.0", logs("TelvaToScriptWrapper").get(0));
    }

    @Test
    public void nonNumericAppIdEndsInInitFailed() throws Exception {
        // Loads a config whose appID is not a number before the boot.
        AppConfig.getInstance().load(new ByteArrayInputStream("appID=abc".getBytes()));
        String printed = boot();
        // The failure line ends with the NumberFormatException message for the text abc, and no
        // success line is printed.
        assertTrue(printed, printed.contains("初始化失败xx:For input string: \"abc\""));
        assertFalse(printed.contains("初始化成功"));
    }

    @Test
    public void lifecycleReachesBothSdksAndHoldsTheWakeLockWhileResumed() {
        ActivityController<dragonball> game = Robolectric.buildActivity(dragonball.class).setup();
        // The lock is held after resume and released on pause.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        game.pause();
        assertFalse(lock.isHeld());
        // Runs the remaining lifecycle calls so that both logs can be compared in order at the
        // end.
        game.stop().restart().resume().newIntent(new Intent());
        // Request code 7, delivered back with result code 1 and no data.
        game.get().startActivityForResult(new Intent(), 7);
        shadowOf(game.get()).receiveResult(new Intent(), 1, null);
        game.pause().stop().destroy();
        // QuickSDK sees every callback after its init line, including onStart, onRestart and
        // onNewIntent. TelvaToSDK gets none of those three, but it gets onActivityResult with 7
        // and 1 and ends with dispose after onDestroy.
        assertEquals("[init QUICKSDK_PRODUCT_CODE_PLACEHOLDER, onCreate, onStart, onResume, onPause, onStop, onRestart, onStart,"
                + " onResume, onNewIntent, onPause, onStop, onDestroy]", logs("QuickSDK").toString());
        assertEquals("[onCreate, onResume, onPause, onStop, onResume, onActivityResult 7 1, onPause, onStop, onDestroy, dispose]",
                logs("TelvaToSDK").toString());
    }

    @Test
    public void secondBackWithinTwoSecondsClosesTheGame() {
        dragonball game = Robolectric.buildActivity(dragonball.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        pressBack(game);
        assertEquals(game.getString(R.string.press_again_exit_game), ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // This press comes 3 seconds after the first, more than two, so it only shows the toast
        // again and the count becomes 2.
        pressBack(game);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // This press comes 1 second after the last, within two, so the game finishes with no new
        // toast and no exit dialog.
        pressBack(game);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(game.isFinishing());
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }

    /**
     * Sends a full press, key down then key up.
     */
    private static void pressBack(dragonball game) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void channelExitShowsTheDialogThenRelaunches() {
        dragonball game = Robolectric.buildActivity(dragonball.class).setup().get();
        // Channel exit shows an alert, and pressing its positive button must schedule a relaunch
        // of this same activity class and finish the current one.
        Sdk.getInstance().exit(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出成功，正在重新进入游戏", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the intent that will start the game again.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(dragonball.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(game.isFinishing());

        dragonball again = Robolectric.buildActivity(dragonball.class).setup().get();
        // A second instance is needed because the first is finishing; TelvaToSDK's exit with a
        // null argument finishes it too.
        TelvaToSDK.getSDK().exit(null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void openWebPageShowsTheUrlInWebViewActivity() {
        Robolectric.buildActivity(dragonball.class).setup();
        PlatformSDKJniHelper.openWebPage("http://127.0.0.1/notice");
        // The main looper is idled so any posted start has run before the intent is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // the page is started from the first game activity of the run, so its instrumentation records it
        Instrumentation starter = ReflectionHelpers.getField(dragonball.getInstance(), "mInstrumentation");
        // The shadow's method returns the next activity intent started through this
        // instrumentation, or null.
        Intent intent = ReflectionHelpers.callInstanceMethod(shadowOf(starter), "getNextStartedActivity");
        assertNotNull(intent);
        // The recorded intent builds the WebViewActivity, whose WebView must have loaded the url
        // the intent carried.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/notice", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
