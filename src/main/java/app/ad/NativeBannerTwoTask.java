package app.ad;

class NativeBannerTwoTask implements Runnable {
    final AdManager controller;

    NativeBannerTwoTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("section 3");
    }
}
