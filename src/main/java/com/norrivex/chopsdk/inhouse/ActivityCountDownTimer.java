/*
 * Counts down for a given duration on a one-second tick and reports each tick and the end to its
 * IdleChopInHouseFullAdActivity. It does this by setting that activity's countdown state to
 * Counting with the remaining seconds, or to Finished.
 */
package com.norrivex.chopsdk.inhouse;

import android.os.CountDownTimer;

import logging.Logger;

public final class ActivityCountDownTimer extends CountDownTimer {
    public final IdleChopInHouseFullAdActivity activity;

    public ActivityCountDownTimer(IdleChopInHouseFullAdActivity activity, long millisInFuture) {
        // Passes a 1000 ms tick interval, so onTick fires about once per second until onFinish.
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Logger.debug(IdleChopInHouseFullAdActivity.TAG, "onFinish");
        this.activity.setCountdownState(IdleChopInHouseFullAdActivity.CountdownState.Finished.INSTANCE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 4300 ms left gives 4300 / 1000 + 1 = 5, so Counting(5) is sent.
        Logger.debug(IdleChopInHouseFullAdActivity.TAG, "onTick,millisUntilFinished:" + millisUntilFinished);
        // Remaining seconds, rounded up
        this.activity.setCountdownState(new IdleChopInHouseFullAdActivity.CountdownState.Counting((millisUntilFinished / 1000) + 1));
    }
}
