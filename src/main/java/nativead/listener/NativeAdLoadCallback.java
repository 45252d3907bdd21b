/*
 * NativeBannerAd implements this, binding the loader's ad on onLoaded and hiding on onFailed.
 */
package nativead.listener;

public interface NativeAdLoadCallback {
    void onLoaded();

    void onFailed();
}
