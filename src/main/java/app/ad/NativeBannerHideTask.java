/*
 * Sets the AdManager's nativeBannerAd to GONE when run.
 */
package app.ad;

import android.view.View;

/**
 * Hides the native banner; must run on the UI thread.
 */
class NativeBannerHideTask implements Runnable {
    final AdManager controller;

    NativeBannerHideTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.nativeBannerAd.setVisibility(View.GONE);
    }
}
