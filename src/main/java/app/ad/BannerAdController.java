/*
 * Wraps one BannerAd for mActivity at AdConfig.bannerId. bannerAd is null until load, so every
 * other method needs load first. refreshBannerView moves the ad view to the bottom of the content
 * and leaves it hidden. show and hide toggle its visibility and keep showing in step.
 */
package app.ad;

import static com.heygame.jni.HeyGameSdkManager.mActivity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.shiny.config.AdConfig;

/**
 * The classic banner: its view sits at the bottom of the activity's content, hidden until show().
 */
class BannerAdController {
    /**
     * Changed only by show and hide.
     */
    boolean showing;
    private BannerAd bannerAd;

    void load(IBannerAdListener listener) {
        bannerAd = new BannerAd(mActivity, AdConfig.bannerId, listener);
        bannerAd.loadAd();
    }

    /**
     * Puts the banner's view back at the bottom of the content, hidden.
     */
    void refreshBannerView() {
        View view = bannerAd.getAdView();
        // A view can have only one parent, so it is detached before addContentView adds it again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.GONE);
        // Full width, its own height, pinned to the bottom of the content frame.
        mActivity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void show() {
        bannerAd.getAdView().setVisibility(View.VISIBLE);
        showing = true;
    }

    void hide() {
        bannerAd.getAdView().setVisibility(View.GONE);
        showing = false;
    }

    void destroy() {
        // Releases the ad itself. The view stays in the content until removed.
        bannerAd.destroyAd();
    }
}
