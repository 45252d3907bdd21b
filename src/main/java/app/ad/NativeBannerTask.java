package app.ad;

class NativeBannerTask implements Runnable {
    final AdManager controller;

    NativeBannerTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("section 3");
    }
}
