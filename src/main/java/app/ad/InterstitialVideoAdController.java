/*
 * Wraps one InterstitialVideoAd for an activity and position id. isReady lets a caller check the
 * load before show, and destroy releases the ad.
 */
package app.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;

class InterstitialVideoAdController {
    private final InterstitialVideoAd videoAd;

    InterstitialVideoAdController(Activity activity, String posId) {
        videoAd = new InterstitialVideoAd(activity, posId);
    }

    void load() {
        videoAd.loadAd();
    }

    boolean isReady() {
        return videoAd.isReady();
    }

    void show() {
        videoAd.showAd();
    }

    void destroy() {
        videoAd.destroyAd();
    }
}
