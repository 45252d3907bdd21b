package app.ad;

import android.app.Activity;

class InterstitialVideoAdController {
    InterstitialVideoAdController(Activity activity, String posId) {
        throw new UnsupportedOperationException("section 3");
    }

    void load() {
        throw new UnsupportedOperationException("section 3");
    }

    boolean isReady() {
        throw new UnsupportedOperationException("section 3");
    }

    void show() {
        throw new UnsupportedOperationException("section 3");
    }

    void destroy() {
        throw new UnsupportedOperationException("section 3");
    }
}
