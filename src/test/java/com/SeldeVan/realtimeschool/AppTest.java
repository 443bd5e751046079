/*
 * Base class for the screen tests. Before each test it starts a WebServiceStandIn server from the
 * sample data file, redirects the store address to it, holds AsyncTasks on a paused executor,
 * grants the runtime permissions and saves a logged-in user. Subclasses drive activities and call
 * runTasks so that queued work and its callbacks finish.
 */
package com.SeldeVan.realtimeschool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.SeldeVan.realtimeschool.utils.CommonMethod;
import com.SeldeVan.realtimeschool.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;

import stubs.server.WebServiceStandIn;

// The stand-in web service on 127.0.0.1 (its sample data), the user 1001 of "demo" logged in, every permission given
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WebServiceStandIn server;
    protected Application app;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUpApp() throws Exception {
        // Port 0 lets the server pick a free port, which port() then reports; every address below
        // is built from it.
        server = new WebServiceStandIn(0, Paths.get("stubs/server/sample-data.txt"), "1.0");
        // This must be set before any ForceUpdateAsync is built, since that class copies the field
        // when constructed. The static field is reset for each test.
        Constants.PLAY_STORE_URL = "http://127.0.0.1:" + server.port() + "/store/apps/details?id=";
        // From here on, AsyncTasks queue on the executor and run only when runTasks drives them.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        logIn("1001", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
        executor.shutdown();
    }

    /**
     * Writes the same keys that LoginActivity saves, so screens start as if after a real login.
     * Tests call it again to swap credentials.
     */
    protected void logIn(String userName, String password) {
        CommonMethod.setPrefsData(app, Constants.PREF_USER_IP, "127.0.0.1:" + server.port());
        CommonMethod.setPrefsData(app, Constants.PREF_LOGIN_NAME, "demo");
        CommonMethod.setPrefsData(app, Constants.PREF_USER_NAME, userName);
        CommonMethod.setPrefsData(app, Constants.PREF_PASSWORD, password);
        CommonMethod.setPrefsData(app, Constants.PREF_DIsplayname, "Asha Verma");
    }

    // Runs the background work of the AsyncTasks and what they post, until nothing is left
    protected void runTasks() {
        // A task's onPostExecute, run when the main looper idles, may start another task, so the
        // loop repeats until the executor has nothing queued.
        do {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.hasQueuedTasks());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
