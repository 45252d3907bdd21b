// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.AdSdk;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * showAd shows the loaded ad once, as a dialog; without one it fails with code 3.
 */
public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private final IInterstitialAdListener listener;
    private String text;

    public InterstitialAd(Activity activity, String posId, IInterstitialAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdSdk.load("interstitial", posId, loaded -> {
            text = loaded;
            listener.onAdReady();
        }, listener::onAdFailed);
    }

    public void showAd() {
        if (text == null) {
            listener.onAdFailed(3, "no interstitial loaded");
            return;
        }
        AdSdk.showDialog(activity, text, listener::onAdClose);
        text = null;
        listener.onAdShow();
    }

    public void destroyAd() {
        text = null;
    }
}
