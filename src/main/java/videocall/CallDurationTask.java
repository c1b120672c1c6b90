/*
 * Timer task that advances the call screen's duration counter and display once per tick.
 */
package videocall;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

import java.util.TimerTask;

/**
 * Runs each second on the Timer thread; on the main thread it counts the call's seconds and shows
 * them as hh:mm:ss.
 */
public final class CallDurationTask extends TimerTask {
    public final DOceanVideoCallActivity activity;

    public CallDurationTask(DOceanVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both the counter and the TextView are changed only on the main thread, so the Timer
        // thread never touches views.
        activity.uiHandler.post(() -> {
            // The counter advances once per posted tick, even if the main thread runs the posts
            // late.
            activity.callDurationSeconds++;
            activity.durationText.setText(activity.formatDuration(activity.callDurationSeconds));
        });
    }
}
