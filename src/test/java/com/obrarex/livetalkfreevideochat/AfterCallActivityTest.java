/*
 * Drives AfterCallActivity through three jobs. It shows how the call ended and holds Continue
 * behind a countdown, shows the ad and then starts the next call or toasts when offline, and sends
 * a user report to the backend. Screens get the callDuration and isHangUpCallByButton extras, and
 * callMode is reset after each test because startVideoCall reads it.
 */
package com.obrarex.livetalkfreevideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obrarex.livetalkfreevideochat.activity.AfterCallActivity;
import com.obrarex.livetalkfreevideochat.activity.CountdownTask;
import com.obrarex.livetalkfreevideochat.activity.CountdownTick;
import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AfterCallActivityTest extends ScreenTest {

    /**
     * These two extras fill the duration line and choose between the "You have disconnected the
     * call" and "Call Disconnected" texts.
     */
    private static AfterCallActivity open(String duration, boolean byButton) {
        Intent intent = new Intent().putExtra("callDuration", duration).putExtra("isHangUpCallByButton", byButton);
        return Robolectric.buildActivity(AfterCallActivity.class, intent).setup().get();
    }

    private static String disconnectedText(AfterCallActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_disconnected_description)).getText().toString();
    }

    @After
    public void resetCallMode() {
        Constant.callMode = 0;
    }

    @Test
    public void showsCallAndHoldsContinueUntilTheCountdownEnds() {
        AfterCallActivity screen = open("00:01:05", true);
        // The screen's own countdown is cancelled, so only the ticks run by hand below change the
        // button.
        screen.timer.cancel();
        assertEquals("Call duration : 00:01:05", screen.durationView.getText().toString());
        assertEquals("You have disconnected the call", disconnectedText(screen));
        assertEquals("Call Disconnected", disconnectedText(open("00:00:03", false)));
        assertFalse(screen.continueButton.isEnabled());

        // Traced from 2: the first tick shows "Continue in 01 secs", the second still leaves the
        // button disabled, and the third enables it with the plain "Continue" label.
        screen.countdownSeconds = 2;
        // Running the tick directly applies one countdown step to this screen without waiting on a
        // real timer.
        CountdownTick tick = new CountdownTick(new CountdownTask(screen));
        tick.run();
        assertEquals("Continue in 01 secs", screen.continueButton.getText().toString());
        tick.run();
        assertFalse(screen.continueButton.isEnabled());
        tick.run();
        assertTrue(screen.continueButton.isEnabled());
        assertEquals("Continue", screen.continueButton.getText().toString());

        // A screen that is gone stops its countdown.
        ActivityController<AfterCallActivity> gone = Robolectric.buildActivity(AfterCallActivity.class).setup().destroy();
        // Scheduling on a destroyed screen's timer throws IllegalStateException, which shows that
        // destroying the screen cancelled the timer.
        assertThrows(IllegalStateException.class, () -> gone.get().timer.schedule(new CountdownTask(gone.get()), 0));
    }

    @Test
    public void continueShowsTheAdThenStartsTheNextCallOrToastsWhenOffline() {
        AfterCallActivity screen = open("00:00:10", false);
        waitUntil(() -> true);
        // The click does not start the call at once: the next screen starts only after the ad
        // step, when this screen finishes, hence the null check before the wait.
        screen.continueButton.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        waitUntil(() -> screen.isFinishing());
        assertEquals(DOceanVideoCallActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // callMode 1 carries the saved call settings.
        Constant.callMode = 1;
        // With callMode 1, the saved "1280 x 720" resolution is split into width and height
        // extras, and the intent also carries a VP8 codec extra.
        PreferenceManager.getDefaultSharedPreferences(screen).edit()
                .putString(screen.getString(R.string.pref_resolution_key), "1280 x 720").commit();
        // startVideoCall is static and reads the default preferences, so the value written through
        // the first screen reaches this new one. Its intent is then read from the first screen's
        // shadow.
        AfterCallActivity.startVideoCall(open("00:00:10", false));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(1280, next.getIntExtra("com.obrarex.livetalkfreevideochat.VIDEO_WIDTH", 0));
        assertEquals(720, next.getIntExtra("com.obrarex.livetalkfreevideochat.VIDEO_HEIGHT", 0));
        assertEquals("VP8", next.getStringExtra("com.obrarex.livetalkfreevideochat.VIDEOCODEC"));

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity check sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AfterCallActivity offline = open("00:00:10", false);
        offline.continueButton.performClick();
        waitUntil(() -> true);
        assertEquals("Could not reach server, Check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
        // When offline, the screen neither starts a call nor finishes, so it stays open after the
        // toast.
        assertFalse(offline.isFinishing());
    }

    @Test
    public void reportSendsTheChosenReasonWithThePeerToTheBackend() {
        // A unique peer id per run lets the lookup find this test's report among any others the
        // backend holds.
        Constant.peerId = "peer-reported-" + System.nanoTime();
        AfterCallActivity screen = open("00:00:10", false);
        screen.blockUserLayout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The report dialog offers four reasons: item 0 is Nudity, and item 1, clicked below, is
        // sent as Abusive.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        assertEquals("Nudity", dialog.getListView().getAdapter().getItem(0));

        shadowOf(dialog).clickOnItem(1);
        waitUntil(() -> backendReport("user_reports", "peer_id", Constant.peerId) != null);
        JSONObject report = backendReport("user_reports", "peer_id", Constant.peerId);
        assertEquals("Abusive", report.optString("reason"));
        // The device id comes from the ANDROID_ID that ScreenTest sets before each test.
        assertEquals(DEVICE_ID, report.optString("device_id"));
    }
}
