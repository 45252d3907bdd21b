/*
 * Logs the SDK banner's lifecycle events and nothing more. A failed banner load is not retried
 * from here, and clicks are ignored.
 */
package app.ad;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

import app.log.Logger;

class NormalBannerListener implements IBannerAdListener {
    @Override
    public void onAdReady() {
        Logger.log("normalBanner onAdReady");
    }

    @Override
    public void onAdShow() {
        Logger.log("normalBanner onAdShow");
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdClose() {
        Logger.log("normalBanner onAdClose");
    }

    @Override
    public void onAdFailed(String s) {
        Logger.log("normalBanner onAdFailed:" + s);
    }

    @Override
    public void onAdFailed(int i, String s) {
        Logger.log("normalBanner onAdFailed:code=" + i + ";msg=" + s);
    }
}
