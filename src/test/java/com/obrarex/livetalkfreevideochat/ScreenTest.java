/*
 * Base for the Robolectric screen tests. Before each test it sets the device's ANDROID_ID and
 * waits for the app's ads config. It also offers a wait that runs the main looper until a
 * condition holds, and a lookup of the reports the backend has stored.
 */
package com.obrarex.livetalkfreevideochat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.obrarex.livetalkfreevideochat.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the app starts as it does on a phone, against the backend stand-in
 * (stubs/server) that .ci/run starts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Written to Settings.Secure before each test, so device_id in reports and the peer id two
     * screens see both carry this value.
     */
    public static final String DEVICE_ID = "device-under-test";

    /**
     * Waits for the ads config that App requests from the backend at start.
     */
    @Before
    public void startApp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The model is cleared first, so the wait sees the config fetched for this test and not
        // one left by an earlier test.
        Constant.ADS_MODEL = null;
        waitUntil(() -> Constant.ADS_MODEL != null);
    }

    /**
     * Runs the main looper until the condition holds, while sockets, timers and HTTP calls work on
     * their own threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The wait fails the test 10 seconds after the call instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the tasks already due on the main looper, so callbacks posted from other
            // threads are delivered before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in 10 s");
            }
            try {
                // Sleeps 20 ms between checks, giving background threads time to progress without
                // a busy loop.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The report in the backend's list ("call_reports" or "user_reports") whose key has the value,
     * or null.
     */
    public static JSONObject backendReport(String list, String key, String value) {
        try {
            // All reports are fetched again on every call; the body is a JSON object with one
            // array per list name.
            URL url = new URL(Constant.SERVER_URL + "/reports");
            JSONArray reports = new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray(list);
            for (int i = 0; i < reports.length(); i++) {
                // The first matching report is returned, so tests use unique values to find their
                // own.
                if (value.equals(reports.getJSONObject(i).optString(key))) {
                    return reports.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Network and parse errors become an AssertionError that fails the test, rather than a
            // null result.
            throw new AssertionError(e);
        }
    }
}
