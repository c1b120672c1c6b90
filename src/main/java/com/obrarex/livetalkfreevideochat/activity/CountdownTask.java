/*
 * Timer task whose every tick, run on the timer's thread, posts a CountdownTick to the activity's
 * handler.
 */
package com.obrarex.livetalkfreevideochat.activity;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    public final AfterCallActivity activity;

    public CountdownTask(AfterCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.post(new CountdownTick(this));
    }
}
