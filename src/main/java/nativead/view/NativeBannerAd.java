package nativead.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.shiny.config.AD_TYPE;

import app.ad.NativeAdLoader;
import nativead.listener.NativeAdClickCallback;

public class NativeBannerAd {
    public int visibility;

    public NativeBannerAd(Activity activity, ViewGroup layout, AD_TYPE type, NativeAdClickCallback callback) {
        throw new UnsupportedOperationException("section 3");
    }

    public void bindAd(NativeAdLoader loader) {
        throw new UnsupportedOperationException("section 3");
    }

    public void setAdView(ViewGroup layout) {
        throw new UnsupportedOperationException("section 3");
    }

    public void refresh() {
        throw new UnsupportedOperationException("section 3");
    }

    public void onLoadFailed() {
        throw new UnsupportedOperationException("section 3");
    }
}
