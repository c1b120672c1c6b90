/*
 * Counts one waiting second per run and passes each tick to the activity's main-thread handler.
 * There the countdown text is updated, and at the limit the waiting timer is cancelled and a local
 * video opens.
 */
package videocall;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

import java.util.TimerTask;

/**
 * Runs each second while the call screen waits for a stranger; on the main thread it shows the
 * seconds left, and at the limit it plays the next local video instead.
 */
public final class WaitingTimerTask extends TimerTask {
    public final DOceanVideoCallActivity activity;
    public long waitedSeconds = 0;

    public WaitingTimerTask(DOceanVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.uiHandler.post(() -> {
            // A task that is no longer the activity's current one drops its queued ticks, so a
            // replaced task cannot change the text or open a video.
            if (activity.waitingTimerTask != this) {
                return;
            }
            // The post-increment shows the full limit first: with a limit of 2 the text reads 2,
            // then 1, then 0, and that third tick ends the wait.
            long secondsLeft = activity.waitingTimeLimit - waitedSeconds++;
            activity.waitingTimeText.setText(String.valueOf(secondsLeft));
            if (secondsLeft <= 0) {
                activity.cancelWaitingTimer();
                activity.openLocalVideo();
            }
        });
    }
}
