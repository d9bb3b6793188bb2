package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quicksdk.User;
import com.ss.longzhu.dragonball;
import com.telvato.platformJniHelper.PlatformSDKJniHelper;
import com.telvato.sdk.TelvaToSDK;
import com.torvenix.sdk.BMApi;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The start: boots the game under Robolectric against the stand-in server (mvn -B test -Dtest=Start). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        dragonball game = Robolectric.buildActivity(dragonball.class).setup().get();
        System.out.println("BMApi: app id " + BMApi.getCpGameId() + ", package " + BMApi.getPackage_name());

        // What the game script does first: initialise the SDK and report its role.
        TelvaToSDK.getSDK().initialization((code, msg) -> System.out.println("TelvaTo initialization: code " + code));
        PlatformSDKJniHelper.event("10001|hero|12|1|server one|3|500");
        System.out.println("role reported to QuickSDK: " + User.getInstance().getGameRoleInfo().getGameRoleName());
        shadowOf(Looper.getMainLooper()).idle();

        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
