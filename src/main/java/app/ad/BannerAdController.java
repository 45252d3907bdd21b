package app.ad;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * The classic banner.
 */
class BannerAdController {
    boolean showing;

    void load(IBannerAdListener listener) {
        throw new UnsupportedOperationException("section 3");
    }

    void refreshBannerView() {
        throw new UnsupportedOperationException("section 3");
    }

    void show() {
        throw new UnsupportedOperationException("section 3");
    }

    void hide() {
        throw new UnsupportedOperationException("section 3");
    }

    void destroy() {
        throw new UnsupportedOperationException("section 3");
    }
}
