// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.AdSdk;
import com.heytap.msp.mobad.api.listener.INativeAdListener;

/**
 * Each load answers one native ad, given by its title.
 */
public class NativeAd {
    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdSdk.load("native", posId, listener::onAdSuccess, listener::onAdFailed);
    }
}
