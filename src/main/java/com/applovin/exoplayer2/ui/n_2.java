package com.applovin.exoplayer2.ui;

import android.view.View;

import com.obrarex.livetalkfreevideochat.docean.DOceanVideoCallActivity;

/**
 * A step of the call screen run on its UI thread. Step 3: the call is connected, so the waiting
 * ends.
 */
public final class n_2 implements Runnable {
    public final DOceanVideoCallActivity activity;
    public final int step;

    public n_2(DOceanVideoCallActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        if (step == 3) {
            activity.cancelWaitingTimer();
            activity.waitingLayout.setVisibility(View.GONE);
        }
    }
}
