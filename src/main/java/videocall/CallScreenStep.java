/*
 * Runnable that the call screen posts to its UI thread to change the screen for a given step; only
 * step 3 is acted on here.
 */
package videocall;

import android.view.View;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

/**
 * A step of the call screen run on its UI thread. Step 3: the call is connected, so the waiting
 * ends.
 */
public final class CallScreenStep implements Runnable {
    public final DOceanVideoCallActivity activity;
    public final int step;

    public CallScreenStep(DOceanVideoCallActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        // Any step other than 3 does nothing.
        if (step == 3) {
            // The waiting timer is cancelled before the waiting layout is hidden, so the timer
            // cannot act after the call has connected.
            activity.cancelWaitingTimer();
            activity.waitingLayout.setVisibility(View.GONE);
        }
    }
}
