/*
 * Boots the game activity under Robolectric with native graphics and runs the first steps of the
 * game script: SDK initialisation, login through the SDK's dialog, and a role report.
 * StandInServer.start runs first so that the SDK's requests reach it, and the user is added there
 * before logging in. Progress goes to standard output, and screenshot writes the screen with the
 * login dialog over it to target/start.png.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quicksdk.User;
import com.ss.longzhu.dragonball;
import com.telvato.platformJniHelper.PlatformSDKJniHelper;
import com.telvato.sdk.TelvaToSDK;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.UserRoutes;
import testsupport.TestSupport;

/** The start: boots the game under Robolectric against the stand-in server (mvn -B test -Dtest=Start). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        dragonball game = Robolectric.buildActivity(dragonball.class).setup().get();
        System.out.println("BMApi: app id " + BMApi.getCpGameId() + ", package " + BMApi.getPackage_name());

        // What the game script does first: initialise the SDK, log in and report its role.
        TelvaToSDK.getSDK().initialization((code, msg) -> System.out.println("TelvaTo initialization: code " + code));
        UserRoutes.add("goku", "kamehameha");
        TelvaToSDK.getSDK().login((code, token) -> System.out.println("TelvaTo login: code " + code + ", token " + token));
        // login shows its dialog synchronously, so the latest dialog is the login one.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(ResourceUtils.getId("bm_login_username"))).setText("goku");
        ((EditText) login.findViewById(ResourceUtils.getId("bm_login_password"))).setText("kamehameha");
        // Runs pending layout so that both views have their sizes before screenshot reads them.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(game.getWindow().getDecorView(), login.getWindow().getDecorView());
        login.findViewById(ResourceUtils.getId("bm_login_button")).performClick();
        TestSupport.waitUntil(PlatformSDKJniHelper::isLogin);
        System.out.println("game sees uid " + PlatformSDKJniHelper.getUid() + ", nickname " + PlatformSDKJniHelper.getNickName());
        // Passes the role as one pipe-separated string; the next line reads the role name back
        // from QuickSDK's User.
        PlatformSDKJniHelper.event("10001|hero|12|1|server one|3|500");
        System.out.println("role reported to QuickSDK: " + User.getInstance().getGameRoleInfo().getGameRoleName());
    }

    /** Saves the screen with the dialog over it, dimmed as the system does. */
    private static void screenshot(View screen, View dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Black at alpha 0x99 of 0xFF, about 60 percent, laid over the drawn game screen.
        canvas.drawColor(0x99000000);
        // Centres the dialog; with a screen 1080 wide and a dialog 800 wide, the offset is (1080 -
        // 800) / 2 = 140.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
