/*
 * Shows the SDK banner on the UI thread when no native loader is available.
 */
package app.ad;

/**
 * 加载Banner广告
 */
class BannerLoadTask implements Runnable {
    final AdManager controller;

    BannerLoadTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.normalBanner.show();
    }
}
