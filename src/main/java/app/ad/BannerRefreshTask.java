/*
 * Hides the SDK banner and calls refreshBannerView on it, posted to the UI thread when a native
 * banner takes its place or banners are reset.
 */
package app.ad;

class BannerRefreshTask implements Runnable {
    final AdManager controller;

    BannerRefreshTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.normalBanner.hide();
        controller.normalBanner.refreshBannerView();
    }
}
