/*
 * Inflates a layout resource, looked up by name, on the SDK's host activity and hands it to the
 * controller's native banner ad before binding the controller's current session. The one-argument
 * constructor uses the default banner layout; subclasses pass another name.
 */
package app.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.heygame.jni.HeyGameSdkManager;

import app.common.ParamEncoder;

/**
 * Puts the banner layout into nativeBannerAd, then binds the controller's current adSession to it.
 * Must run on the UI thread.
 */
class NativeBannerTask implements Runnable {
    final AdManager controller;
    private final String layoutName;

    NativeBannerTask(AdManager controller) {
        this(controller, "native_banner_ad_1");
    }

    NativeBannerTask(AdManager controller, String layoutName) {
        this.controller = controller;
        this.layoutName = layoutName;
    }

    @Override
    public void run() {
        // getLayoutId returns 0 when no layout has that name, and inflating id 0 throws. With a
        // null parent, the root element's layout attributes produce no layout params.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(HeyGameSdkManager.mActivity).inflate(ParamEncoder.getLayoutId(HeyGameSdkManager.mActivity, layoutName), null);
        controller.nativeBannerAd.setAdView(layout);
        controller.nativeBannerAd.bindAd(controller.adSession);
    }
}
