// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.AdSdk;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * The banner's view shows the loaded ad's text; destroyAd takes it off the screen.
 */
public class BannerAd {
    private final String posId;
    private final IBannerAdListener listener;
    private final TextView view;

    public BannerAd(Activity activity, String posId, IBannerAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        view = new TextView(activity);
    }

    public void loadAd() {
        AdSdk.load("banner", posId, text -> {
            view.setText(text);
            listener.onAdReady();
        }, listener::onAdFailed);
    }

    public View getAdView() {
        return view;
    }

    public void destroyAd() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
