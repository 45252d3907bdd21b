/*
 * NativeBannerAd calls onShow after binding an ad, and onClick or onClose from taps.
 */
package nativead.listener;

public interface NativeAdClickCallback {
    void onClick();

    void onShow();

    void onClose();
}
