/*
 * Shows the rewarded video if one is loaded; otherwise it reloads and tries to show the new ad
 * half a second later.
 */
package app.ad;

import android.os.Handler;

import app.log.Logger;

/**
 * 展示激励视频广告
 */
class RewardVideoShowTask implements Runnable {
    final AdManager controller;

    RewardVideoShowTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Logger.log("showVideoAd");
        if (controller.rewardVideoAd.isReady()) {
            controller.rewardVideoAd.showAd();
            Logger.log("showVideoAd - isReady");
        } else {
            // With both flags cleared, a failure of this reload shows the toast and skips the
            // interstitial fallback.
            controller.isFirstLoad = false;
            controller.isVideoRetry = false;
            controller.loadRewardVideo();
            // new Handler() binds to the current thread's Looper, here the UI thread, since
            // showRewardVideo posts this task with runOnUiThread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads rewardVideoAd when the delay ends and shows it whether or not the load
                    // has finished.
                    controller.rewardVideoAd.showAd();
                }
            }, 500);
        }
    }
}
