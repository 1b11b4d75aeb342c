/*
 * Base of the app's Robolectric tests. A local HTTP server that answers the app's service calls
 * runs once per test class, and each test runs AsyncTasks inline. The helpers drive the real
 * screens: enter fills and submits the sign-in form, signIn does so for a mode and opens the
 * resulting list, and open follows the last started intent to its activity.
 */
package com.qc.managementprojects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Runs the app against the service stand-in from stubs/, on the port of Config's address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static HttpServer server;
    static File uploads;

    @BeforeClass
    public static void startStandIn() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        // The server listens on the port of Config.VALIDATION_URI, serves data from the folder
        // named by the standin.data system property, and saves uploaded files under uploads.
        server = StandInServer.start(new URL(Config.VALIDATION_URI).getPort(),
                new File(System.getProperty("standin.data")), uploads);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
    }

    @Before
    public void runTasksInline() {
        // With the inline executor, doInBackground runs at once on the calling thread, while
        // onPostExecute still waits on the main looper; that is why the helpers call idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Config.phaseId is static and would otherwise carry over from the previous test.
        Config.phaseId = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LoginActivity enter(String userName, String password, int button) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(button).performClick();
        idle();
        return login;
    }

    /** Signs in from the launcher as ahmed and opens the list in mode "1" or "2". */
    static PendingPhasesActivity signIn(String typeId) {
        return open(enter("ahmed", "secret", typeId.equals("1") ? R.id.btnPendingPhases : R.id.btnSearchProject),
                PendingPhasesActivity.class);
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras, such as typeId or id, to the new
        // activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
