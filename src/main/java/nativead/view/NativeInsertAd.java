package nativead.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.shiny.config.AD_TYPE;

import app.ad.NativeAdLoader;
import nativead.listener.NativeAdClickCallback;

public class NativeInsertAd {
    public int visibility;

    public NativeInsertAd(Activity activity, ViewGroup layout, AD_TYPE type, NativeAdClickCallback callback) {
        throw new UnsupportedOperationException("section 3");
    }

    public void show(NativeAdLoader loader) {
        throw new UnsupportedOperationException("section 3");
    }

    public void close() {
        throw new UnsupportedOperationException("section 3");
    }

    public void refresh() {
        throw new UnsupportedOperationException("section 3");
    }

    public void onLoadFailed() {
        throw new UnsupportedOperationException("section 3");
    }

    public void setForceShow(boolean forceShow) {
        throw new UnsupportedOperationException("section 3");
    }

    public boolean isForceShow() {
        throw new UnsupportedOperationException("section 3");
    }

    public void setShowCount(int count) {
        throw new UnsupportedOperationException("section 3");
    }
}
