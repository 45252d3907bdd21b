/*
 * Replaces the native banner's layout with the big native layout and binds the manager's current
 * adSession on the UI thread. Because adSession is read when the task runs, a loader taken by
 * showNormalInsertAd in between would be the one bound.
 */
package app.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.heygame.jni.HeyGameSdkManager;

import app.common.ParamEncoder;

/**
 * 加载大屏幕广告
 */
class BigNativeAdTask implements Runnable {
    final AdManager controller;

    BigNativeAdTask(AdManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(HeyGameSdkManager.mActivity).inflate(ParamEncoder.getLayoutId(HeyGameSdkManager.mActivity, "native_big_ad"), null);
        controller.nativeBannerAd.setAdView(layout);
        controller.nativeBannerAd.bindAd(controller.adSession);
    }
}
