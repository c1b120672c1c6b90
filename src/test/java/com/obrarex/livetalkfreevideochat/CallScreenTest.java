/*
 * Exercises DOceanVideoCallActivity against the backend: the waiting countdown that falls back to
 * a local video, and the last-call report sent on opening. It also covers two screens meeting and
 * negotiating a call, the mic, camera and hang-up controls, blocking a peer, leaving, and blurring
 * remote video until a face is seen. Every screen is built through open, so releaseScreens can
 * release any call a test left live.
 */
package com.obrarex.livetalkfreevideochat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.obrarex.livetalkfreevideochat.activity.AfterCallActivity;
import com.obrarex.livetalkfreevideochat.activity.LocalVideoActivity;
import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;
import com.obrarex.livetalkfreevideochat.utils.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

import videocall.WaitingTimerTask;

public class CallScreenTest extends ScreenTest {
    /**
     * The order must match the screen's request, because assertArrayEquals compares element by
     * element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final List<ActivityController<DOceanVideoCallActivity>> screens = new ArrayList<>();

    /**
     * Records each controller so that releaseScreens can reach screens the test did not finish.
     */
    private DOceanVideoCallActivity open() {
        ActivityController<DOceanVideoCallActivity> controller = Robolectric.buildActivity(DOceanVideoCallActivity.class).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * A call screen whose user granted the camera and the microphone.
     */
    private DOceanVideoCallActivity openGranted() {
        DOceanVideoCallActivity screen = open();
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Answers request code 1 with both permissions granted (0 is
        // PackageManager.PERMISSION_GRANTED), which the screen waits for before going on.
        screen.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        return screen;
    }

    /**
     * Two call screens that met in the backend's room; the first is the initiator.
     */
    private DOceanVideoCallActivity[] connectedPair() {
        DOceanVideoCallActivity first = openGranted();
        // The second screen opens only once the first is the initiator, so index 0 is always the
        // initiator and index 1 never is.
        waitUntil(() -> first.signallingClient.isInitiator);
        DOceanVideoCallActivity second = openGranted();
        // Both waiting layouts are gone only after the two screens have met, so this wait marks
        // the end of the handshake.
        waitUntil(() -> first.waitingLayout.getVisibility() == View.GONE && second.waitingLayout.getVisibility() == View.GONE);
        return new DOceanVideoCallActivity[]{first, second};
    }

    /**
     * The AfterCallActivity intents started so far.
     */
    private static List<Intent> afterCallIntents(DOceanVideoCallActivity screen) {
        List<Intent> intents = new ArrayList<>();
        // Drains every started intent, so a later call on the same screen sees only intents
        // started since then.
        for (Intent intent; (intent = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (new ComponentName(screen, AfterCallActivity.class).equals(intent.getComponent())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    private static VideoFrame frame() {
        // A blank 16 by 16 I420 frame with rotation 0 and timestamp 0. Its content does not
        // matter, because the tests only watch whether blur is shown.
        return new VideoFrame(JavaI420Buffer.allocate(16, 16), 0, 0);
    }

    private static long captureThreads() {
        // Counts live threads named CaptureThread, which the leaving test uses to tell that
        // capture stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CaptureThread")).count();
    }

    @After
    public void releaseScreens() {
        for (ActivityController<DOceanVideoCallActivity> controller : screens) {
            // releaseCall runs only on screens that are not yet destroyed.
            if (!controller.get().isDestroyed()) {
                controller.get().releaseCall();
            }
        }
    }

    @Test
    public void waitingShowsSecondsLeftThenPlaysTheNextLocalVideo() {
        DOceanVideoCallActivity screen = open();
        assertEquals(View.VISIBLE, screen.waitingLayout.getVisibility());
        // The screen picks its limit between 20 and 29 seconds, both ends included.
        assertTrue(screen.waitingTimeLimit >= 20 && screen.waitingTimeLimit <= 29);
        // The test ticks a task of its own.
        screen.cancelWaitingTimer();
        // The new task must be stored in waitingTimerTask, because WaitingTimerTask ignores ticks
        // from any task that is not the current one.
        screen.waitingTimerTask = new WaitingTimerTask(screen);
        screen.waitingTimeLimit = 2;
        // With three videos and a stored count of 1, the next video is video_2, as the assertion
        // after the wait shows.
        screen.videoFileCount = 3;
        screen.getSharedPreferences("video_c", 0).edit().putInt("count", 1).commit();
        Constant.videoPath = Constant.SERVER_URL + "/videos/video_1.mp4";

        // Each run posts to the main handler, and the waits idle the looper. The text reads 2,
        // then 1, and the third tick, at 0, finishes the screen.
        screen.waitingTimerTask.run();
        waitUntil(() -> screen.waitingTimeText.getText().toString().equals("2"));
        screen.waitingTimerTask.run();
        waitUntil(() -> screen.waitingTimeText.getText().toString().equals("1"));
        screen.waitingTimerTask.run();
        waitUntil(screen::isFinishing);
        assertEquals(Constant.SERVER_URL + "/videos/video_2.mp4", Constant.videoPath);
        Intent local = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());

        LocalVideoActivity video = Robolectric.buildActivity(LocalVideoActivity.class, local).setup().get();
        VideoView videoView = video.findViewById(R.id.video_view);
        assertEquals(Constant.videoPath, shadowOf(videoView).getVideoPath());
        // Completing the video moves on to AfterCallActivity and finishes the video screen.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(AfterCallActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing());
    }

    @Test
    public void openingSendsTheLastCallsReport() {
        // Opening sends a report of the call held in lastCallPeerId and lastCallDuration; the
        // unique peer id lets the lookup find it.
        Constant.lastCallPeerId = "peer-last-" + System.nanoTime();
        Constant.lastCallDuration = "00:00:42";
        open();
        waitUntil(() -> backendReport("call_reports", "peer_id", Constant.lastCallPeerId) != null);
        JSONObject report = backendReport("call_reports", "peer_id", Constant.lastCallPeerId);
        assertEquals(DEVICE_ID, report.optString("device_id"));
        assertEquals("Sample-VideoCall", report.optString("call_type"));
        assertEquals("00:00:42", report.optString("duration"));
    }

    @Test
    public void twoScreensNegotiateAndCountTheCall() {
        // peerId is cleared so the assertion below proves that meeting sets it. Both screens run
        // with the same ANDROID_ID, so each sees DEVICE_ID as its peer.
        Constant.peerId = null;
        DOceanVideoCallActivity[] pair = connectedPair();
        assertFalse(pair[1].signallingClient.isInitiator);
        assertEquals(DEVICE_ID, Constant.peerId);
        assertNotNull(pair[0].peerConnection.getRemoteDescription());
        assertNotNull(pair[1].peerConnection.getRemoteDescription());
        // Both clocks reaching 00:00:01 shows each side counts the call; the next wait checks that
        // the clock keeps advancing.
        waitUntil(() -> pair[0].durationText.getText().toString().equals("00:00:01")
                && pair[1].durationText.getText().toString().equals("00:00:01"));
        waitUntil(() -> pair[0].durationText.getText().toString().equals("00:00:02"));
    }

    @Test
    public void micCameraAndHangUpControls() {
        // Camera 0 faces front and camera 1 is a default back camera, so switching away from the
        // front camera has one to go to.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        DOceanVideoCallActivity[] pair = connectedPair();
        DOceanVideoCallActivity screen = pair[0];

        screen.micButton.performClick();
        assertFalse(screen.audioTrack.enabled());
        // The icon is checked by the resource id it was created from.
        assertEquals(R.drawable.ic_mic_off_icon, shadowOf(screen.micButton.getDrawable()).getCreatedFromResId());
        screen.micButton.performClick();
        assertTrue(screen.audioTrack.enabled());
        assertEquals(R.drawable.ic_mic_on_icon, shadowOf(screen.micButton.getDrawable()).getCreatedFromResId());

        // Logs are cleared so the check below sees only the message this switch sends.
        ShadowLog.clear();
        screen.switchCameraButton.performClick();
        assertFalse(screen.frontCamera);
        // The switch reaches the peer as a camera message with cameraFlag false, as the
        // SignallingClient log shows.
        waitUntil(() -> ShadowLog.getLogsForTag("SignallingClient").stream()
                .anyMatch(log -> log.msg.contains("{\"type\":\"camera\",\"cameraFlag\":false}")));

        // Waiting for one second of call makes the recorded duration 00:00:01 before the hang-up.
        waitUntil(() -> screen.durationText.getText().toString().equals("00:00:01"));
        screen.disconnectButton.performClick();
        assertTrue(screen.isFinishing());
        // The other side gets "bye" and its call ends too.
        waitUntil(pair[1]::isFinishing);
        List<Intent> afterCalls = afterCallIntents(screen);
        assertEquals(2, afterCalls.size());
        // Both screens start an AfterCallActivity, and the order they arrive in is not fixed.
        // Sorting on the negated flag puts the one hung up by button first, because false sorts
        // before true.
        afterCalls.sort(Comparator.comparing(intent -> !intent.getBooleanExtra("isHangUpCallByButton", false)));
        assertTrue(afterCalls.get(0).getBooleanExtra("isHangUpCallByButton", false));
        assertEquals("00:00:01", afterCalls.get(0).getStringExtra("callDuration"));
        // Reading with a default of true shows the flag is present and false on the side that
        // received the hang-up.
        assertFalse(afterCalls.get(1).getBooleanExtra("isHangUpCallByButton", true));
    }

    @Test
    public void blockUserReportsThePeerAndEndsTheCall() {
        DOceanVideoCallActivity[] pair = connectedPair();
        // The peerId is replaced after meeting, so the report is found by a value only this test
        // wrote.
        Constant.peerId = "peer-blocked-" + System.nanoTime();
        pair[1].blockUserView.performClick();
        // Confirming the block dialog ends the call on both sides and files a report with reason
        // Blocked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> pair[1].isFinishing() && pair[0].isFinishing());
        waitUntil(() -> backendReport("user_reports", "peer_id", Constant.peerId) != null);
        assertEquals("Blocked", backendReport("user_reports", "peer_id", Constant.peerId).optString("reason"));
    }

    @Test
    public void leavingReleasesTheCallAndKeepsItForTheNextReport() {
        // A do-nothing default handler absorbs exceptions thrown on background threads during
        // teardown. The assertion after destroy checks it is still in place before it is cleared.
        Thread.UncaughtExceptionHandler crashHandler = (thread, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        DOceanVideoCallActivity[] pair = connectedPair();
        waitUntil(() -> pair[0].durationText.getText().toString().equals("00:00:01"));
        // The capture threads are counted before leaving, and the wait below needs at least two of
        // them gone.
        long threads = captureThreads();
        pair[0].onBackPressed();
        assertTrue(pair[0].isFinishing());
        waitUntil(pair[1]::isFinishing);
        waitUntil(() -> captureThreads() <= threads - 2);
        // The side that did not leave shows "Call Disconnected" on its after-call screen.
        assertEquals("Call Disconnected",
                ((android.widget.TextView) Robolectric.buildActivity(AfterCallActivity.class, afterCallIntents(pair[1]).get(0))
                        .setup().get().findViewById(R.id.tv_disconnected_description)).getText().toString());

        // Completing the lifecycle of the screen that left runs its destroy path. Afterwards
        // lastCallPeerId and lastCallDuration hold that call for the next report.
        screens.get(0).pause().stop().destroy();
        assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(DEVICE_ID, Constant.lastCallPeerId);
        String duration = Constant.lastCallDuration;
        // The call lasted under ten seconds, so its duration starts with 00:00:0.
        assertTrue(duration.startsWith("00:00:0"));
        // Only the peer id is replaced, so the report sent by the next open must carry the
        // duration kept from the call that was left.
        Constant.lastCallPeerId = "peer-left-" + System.nanoTime();
        open();
        waitUntil(() -> backendReport("call_reports", "peer_id", Constant.lastCallPeerId) != null);
        assertEquals(duration, backendReport("call_reports", "peer_id", Constant.lastCallPeerId).optString("duration"));
    }

    @Test
    public void remoteFramesAreBlurredUntilAFaceIsSeen() {
        DOceanVideoCallActivity screen = openGranted();
        // A frame that arrives before any face is detected turns blur on: the renderer is hidden
        // and a blurred image is shown.
        screen.frameProcessor.onFrame(frame());
        waitUntil(() -> screen.blurImageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.fullscreenRenderer.getVisibility());
        assertEquals(View.VISIBLE, screen.blurLayout.getVisibility());
        assertNotNull(screen.blurImageView.getDrawable());

        // One detected face turns blur off and shows the renderer. The blurred image hides only
        // after a delay, which 300 ms of looper time covers.
        screen.onDetectedCount(1);
        assertFalse(screen.frameProcessor.blurActive.get());
        assertEquals(View.VISIBLE, screen.fullscreenRenderer.getVisibility());
        assertEquals(View.INVISIBLE, screen.blurLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, screen.blurImageView.getVisibility());

        // Zero faces turns blur on again. Frames are fed inside the wait because the blur shows on
        // a later frame, not on the detection call.
        screen.onDetectedCount(0);
        assertTrue(screen.frameProcessor.blurActive.get());
        waitUntil(() -> {
            screen.frameProcessor.onFrame(frame());
            return screen.fullscreenRenderer.getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, screen.blurImageView.getVisibility());
    }
}
