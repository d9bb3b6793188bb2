package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvenix.core.db.DaoSession;
import com.torvenix.core.db.manager.DbManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is checked after the condition, so a condition that holds on the last round
        // still passes; fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Work posted to the main thread, such as callbacks from background requests, runs
            // only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                // The pause gives background threads time to finish between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static StandInServer startServer() {
        return StandInServer.start();
    }

    /** Closes the process-wide database session, so that the test's own app opens a new database. */
    public static void newDatabase() {
        try {
            // Reads the private field by name, so renaming it turns each call into an
            // IllegalStateException.
            Field session = DbManager.class.getDeclaredField("session");
            session.setAccessible(true);
            if (session.get(DbManager.getInstance()) != null) {
                ((DaoSession) session.get(DbManager.getInstance())).getDatabase().close();
            }
            session.set(DbManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
