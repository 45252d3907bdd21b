package app.ad;

import android.app.Activity;

class NativeAdPool {
    static final class Holder {
        static final NativeAdPool INSTANCE = new NativeAdPool();
    }

    void init(Activity activity) {
        throw new UnsupportedOperationException("section 3");
    }

    NativeAdLoader obtainAd() {
        throw new UnsupportedOperationException("section 3");
    }
}
