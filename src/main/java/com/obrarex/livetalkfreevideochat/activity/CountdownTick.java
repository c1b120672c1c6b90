/*
 * Runs on the activity's handler thread; while countdownSeconds is not zero, each run lowers it by
 * one and shows two digits, e.g. 5 becomes "Continue in 04 secs".
 */
package com.obrarex.livetalkfreevideochat.activity;

import com.obrarex.livetalkfreevideochat.R;

public final class CountdownTick implements Runnable {
    public final CountdownTask countdownTask;

    public CountdownTick(CountdownTask countdownTask) {
        this.countdownTask = countdownTask;
    }

    @Override
    public final void run() {
        if (countdownTask.activity.countdownSeconds != 0) {
            countdownTask.activity.countdownSeconds--;

            countdownTask.activity.continueButton.setTextColor(countdownTask.activity.getColor(R.color.colorPrimary));
            countdownTask.activity.continueButton.setText("Continue in " + String.format("%02d", countdownTask.activity.countdownSeconds) + " secs");
            return;
        }

        // Reached once the count is zero; later ticks repeat this enabled state until the timer is
        // cancelled.
        countdownTask.activity.continueButton.setEnabled(true);
        countdownTask.activity.continueButton.setTextColor(countdownTask.activity.getColor(R.color.white));
        countdownTask.activity.continueButton.setText("Continue");
    }
}
