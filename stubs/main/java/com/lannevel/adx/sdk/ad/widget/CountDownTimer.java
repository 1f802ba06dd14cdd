// Stand-in for the ad SDK's countdown widget (com.lannevel.adx): Android's own CountDownTimer.
package com.lannevel.adx.sdk.ad.widget;

public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
