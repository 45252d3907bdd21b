/*
 * Closes the native interstitial view on the UI thread; AdManager.closeNativeInsert posts it.
 */
package app.ad;

class InsertAdCloseTask implements Runnable {
    final AdManager controller;

    InsertAdCloseTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.nativeInsertAd.close();
    }
}
