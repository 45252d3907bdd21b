/*
 * Shows the SDK interstitial; AdManager posts it after the configured delay when the native pool
 * has no loader.
 */
package app.ad;

class NormalInsertTask implements Runnable {
    final AdManager controller;

    NormalInsertTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.normalInsert.show();
    }
}
