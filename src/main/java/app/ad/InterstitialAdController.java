package app.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

class InterstitialAdController {
    InterstitialAdController(Activity activity, String posId, IInterstitialAdListener listener) {
        throw new UnsupportedOperationException("section 3");
    }

    void load() {
        throw new UnsupportedOperationException("section 3");
    }

    void show() {
        throw new UnsupportedOperationException("section 3");
    }

    void destroy() {
        throw new UnsupportedOperationException("section 3");
    }
}
