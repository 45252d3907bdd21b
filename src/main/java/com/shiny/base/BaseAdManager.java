/*
 * A base for ad managers that holds a video completion handler for subclasses and starts the ad
 * SDK with the configured app id.
 */
package com.shiny.base;

import android.app.Activity;

import com.heygame.jni.CompletionHandler;
import com.heytap.msp.mobad.api.AdSdk;
import com.shiny.config.AdConfig;

public class BaseAdManager {
    protected CompletionHandler videoCallback;

    /**
     * Initialises the ad SDK with the app id.
     */
    public void init(Activity activity) {
        AdSdk.init(activity, AdConfig.appId);
    }
}
