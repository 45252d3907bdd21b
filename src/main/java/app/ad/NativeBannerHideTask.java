package app.ad;

class NativeBannerHideTask implements Runnable {
    final AdManager controller;

    NativeBannerHideTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("section 3");
    }
}
