// Stand-in for the ad SDK (outside code that cannot be had): only the members the app calls.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdListener {
    void onAdSuccess(String title);

    void onAdFailed(int code, String msg);
}
