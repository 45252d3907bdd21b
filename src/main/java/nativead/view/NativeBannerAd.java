/*
 * The layout is added to the activity's content at full width, and the visibility field and the
 * layout's own visibility are kept equal through setVisibility and setAdView. bindAd treats a null
 * loader title as no ad and hides; otherwise it fills ad_title, routes taps here and reports
 * onShow. refresh clears the title and reloads with this as load callback, so onLoaded binds the
 * result and onFailed hides.
 */
package nativead.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.agent.oppo.R;
import com.shiny.config.AD_TYPE;

import app.ad.NativeAdLoader;
import nativead.listener.NativeAdClickCallback;
import nativead.listener.NativeAdLoadCallback;

/**
 * A native ad view in the activity's content (an insert in the middle, the others at the bottom),
 * hidden until an ad is bound. visibility is whether it shows.
 */
public class NativeBannerAd implements View.OnClickListener, NativeAdLoadCallback {
    public int visibility = View.GONE;
    ViewGroup layout;
    final NativeAdClickCallback callback;
    NativeAdLoader loader;

    public NativeBannerAd(Activity activity, ViewGroup layout, AD_TYPE type, NativeAdClickCallback callback) {
        this.layout = layout;
        this.callback = callback;
        layout.setVisibility(visibility);
        int gravity = type == AD_TYPE.NATIVE_INSERT ? Gravity.CENTER : Gravity.BOTTOM;
        activity.addContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    /**
     * Fills the layout from the loader's ad and shows it; hides it while the loader holds none.
     */
    public void bindAd(NativeAdLoader loader) {
        this.loader = loader;
        if (loader.title == null) {
            setVisibility(View.GONE);
            return;
        }
        ((TextView) layout.findViewById(R.id.ad_title)).setText(loader.title);
        layout.setOnClickListener(this);
        setVisibility(View.VISIBLE);
        callback.onShow();
    }

    /**
     * Puts layout in the place of the current one, in the same state.
     */
    public void setAdView(ViewGroup layout) {
        // this.layout must already have a parent, as the constructor gives it; the new layout
        // takes its index so the stacking order stays.
        ViewGroup parent = (ViewGroup) this.layout.getParent();
        int index = parent.indexOfChild(this.layout);
        parent.removeViewAt(index);
        layout.setVisibility(visibility);
        // The removed layout still holds its params, so the new one keeps the same size and
        // gravity.
        parent.addView(layout, index, this.layout.getLayoutParams());
        this.layout = layout;
    }

    /**
     * Reloads the bound loader and binds its new ad.
     */
    public void refresh() {
        if (loader != null) {
            // With the title cleared, a later bind hides the view unless the load set a new title.
            loader.title = null;
            loader.load(this);
        }
    }

    public void onLoadFailed() {
        setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        layout.setVisibility(visibility);
    }

    /**
     * A tap on the ad reports onClick, on its close button onClose.
     */
    @Override
    public void onClick(View view) {
        // Only the layout and, in NativeInsertAd, the close button have this listener, so any
        // other view counts as the close.
        if (view == layout) {
            callback.onClick();
        } else {
            callback.onClose();
        }
    }

    @Override
    public void onLoaded() {
        // Binds the loader saved by the last bindAd, the one refresh reloaded.
        bindAd(loader);
    }

    @Override
    public void onFailed() {
        onLoadFailed();
    }
}
