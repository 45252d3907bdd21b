/*
 * Wraps one InterstitialAd built for the given activity and position id. load, show and destroy go
 * straight to it, and the listener passed in receives its load and show results.
 */
package app.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

class InterstitialAdController {
    private final InterstitialAd interstitialAd;

    InterstitialAdController(Activity activity, String posId, IInterstitialAdListener listener) {
        interstitialAd = new InterstitialAd(activity, posId, listener);
    }

    void load() {
        interstitialAd.loadAd();
    }

    void show() {
        interstitialAd.showAd();
    }

    void destroy() {
        interstitialAd.destroyAd();
    }
}
