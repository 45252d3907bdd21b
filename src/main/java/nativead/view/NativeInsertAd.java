/*
 * Adds the close button to what a bind wires up, and a forced mode in which close counts showCount
 * down and refreshes for another ad while any remain.
 */
package nativead.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.agent.oppo.R;
import com.shiny.config.AD_TYPE;

import app.ad.NativeAdLoader;
import nativead.listener.NativeAdClickCallback;

/**
 * The native insert, closed through its close button. A forced insert is shown showCount times in
 * a row: each close shows the next ad until that many were shown.
 */
public class NativeInsertAd extends NativeBannerAd {
    private boolean forceShow;
    private int showCount;

    public NativeInsertAd(Activity activity, ViewGroup layout, AD_TYPE type, NativeAdClickCallback callback) {
        super(activity, layout, type, callback);
    }

    public void show(NativeAdLoader loader) {
        bindAd(loader);
    }

    @Override
    public void bindAd(NativeAdLoader loader) {
        super.bindAd(loader);
        layout.findViewById(R.id.ad_close).setOnClickListener(this);
    }

    public void close() {
        setVisibility(View.GONE);
        // Pre-decrement: with showCount 3 the first close refreshes with 2 left, the second with
        // 1, the third only hides; without forceShow a close only hides.
        if (forceShow && --showCount > 0) {
            refresh();
        }
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setShowCount(int count) {
        showCount = count;
    }
}
