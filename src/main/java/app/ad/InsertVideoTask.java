/*
 * Shows the interstitial video if loaded; otherwise it shows a normal interstitial at once and
 * starts a video load for the next request.
 */
package app.ad;

/**
 * 展示插屏video广告
 */
class InsertVideoTask implements Runnable {
    final AdManager controller;

    InsertVideoTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.insertVideo.isReady()) {
            controller.insertVideo.show();
        } else {
            controller.showNormalInsertAd(false);
            controller.insertVideo.load();
        }
    }
}
