package app.ad;

import nativead.listener.NativeAdLoadCallback;

public class NativeAdLoader {
    public void load(NativeAdLoadCallback callback) {
        throw new UnsupportedOperationException("section 3");
    }
}
