/*
 * Runs the same inflate-then-bind steps as its parent, using the native_banner_two layout
 * resource.
 */
package app.ad;

/**
 * The native banner in the NATIVE_BANNER_TWO layout.
 */
class NativeBannerTwoTask extends NativeBannerTask {
    NativeBannerTwoTask(AdManager controller) {
        super(controller, "native_banner_two");
    }
}
