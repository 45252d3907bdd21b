// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.AdSdk;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;

/**
 * Loads at once and shows the splash in the container for 3 s, then reports it dismissed. A
 * finishing activity is told nothing.
 */
public class SplashAd {
    public SplashAd(Activity activity, String posId, ViewGroup container, ISplashAdListener listener) {
        AdSdk.load("splash", posId, text -> {
            TextView view = new TextView(activity);
            view.setText(text);
            container.addView(view);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!activity.isFinishing()) {
                    listener.onAdDismissed();
                }
            }, 3000);
        }, (code, msg) -> {
            if (!activity.isFinishing()) {
                listener.onAdFailed(code, msg);
            }
        });
    }
}
