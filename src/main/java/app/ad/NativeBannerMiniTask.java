/*
 * Differs from NativeBannerTask only by passing "native_banner_mini" as its name.
 */
package app.ad;

/**
 * The native banner in the NATIVE_BANNER_MINI layout.
 */
class NativeBannerMiniTask extends NativeBannerTask {
    NativeBannerMiniTask(AdManager controller) {
        super(controller, "native_banner_mini");
    }
}
