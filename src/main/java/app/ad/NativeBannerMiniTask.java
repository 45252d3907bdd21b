package app.ad;

class NativeBannerMiniTask implements Runnable {
    final AdManager controller;

    NativeBannerMiniTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("section 3");
    }
}
