/*
 * Starts the launcher activity named by the manifest and checks that it is the call screen in its
 * waiting state, then grants its permissions. After an optional timed run, it prints each activity
 * the screen started and takes the screen through its full lifecycle.
 */
package com.obrarex.livetalkfreevideochat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the manifest's launcher screen as a phone does. With -Dlaunch.seconds=N it keeps running
 * for N seconds and prints what the screen shows each second (README: "Start the app").
 */
public class LaunchTest extends ScreenTest {

    @Test
    public void launcherIsTheCallScreenWaitingForAStranger() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch intent, so the test follows whatever the
        // manifest declares.
        Class<? extends Activity> screenClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass, launch).setup();
        // This cast fails if the launcher is anything other than DOceanVideoCallActivity.
        DOceanVideoCallActivity screen = (DOceanVideoCallActivity) controller.get();
        assertEquals(View.VISIBLE, screen.waitingLayout.getVisibility());
        // Grants whatever permissions the screen last asked for, under request code 1.
        screen.onRequestPermissionsResult(1, shadowOf(screen).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});

        // Without the property the length is 0 seconds and the loop is skipped.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 0);
        while (System.currentTimeMillis() < end && !screen.isFinishing()) {
            long second = System.currentTimeMillis() + 1000;
            // Waiting through waitUntil keeps the main looper running during each second, so
            // timers and callbacks advance.
            waitUntil(() -> System.currentTimeMillis() >= second);
            System.out.println("waiting " + (screen.waitingLayout.getVisibility() == View.VISIBLE ? screen.waitingTimeText.getText() : "over")
                    + ", call " + screen.durationText.getText());
        }
        // Drains every started intent and skips entries that have no component.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getShortClassName() + " " + next.getExtras());
            }
        }
        // Completing the lifecycle releases the screen before the next test.
        controller.pause().stop().destroy();
    }
}
