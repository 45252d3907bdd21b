// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.AdSdk;

/**
 * Ready once a load succeeded; showAd shows that video once, as a dialog.
 */
public class InterstitialVideoAd {
    private final Activity activity;
    private final String posId;
    private String text;

    public InterstitialVideoAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void loadAd() {
        AdSdk.load("insert-video", posId, loaded -> text = loaded, (code, msg) -> text = null);
    }

    public boolean isReady() {
        return text != null;
    }

    public void showAd() {
        AdSdk.showDialog(activity, text, () -> {
        });
        text = null;
    }

    public void destroyAd() {
        text = null;
    }
}
