/*
 * Keeps one NativeAd per loader. load queues the callback, and only the first queued callback
 * starts loadAd. The ad's listener then stores the title on success and answers every queued
 * callback. Clearing title lets the next load start again.
 */
package app.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import nativead.listener.NativeAdLoadCallback;

/**
 * Holds one native ad once loaded, until title is cleared for a reload.
 */
public class NativeAdLoader {
    /**
     * The loaded ad's title; null while none is loaded.
     */
    public String title;
    private final NativeAd nativeAd;
    /**
     * Callbacks waiting on the current load. A non-empty list means a loadAd is in flight.
     */
    private final List<NativeAdLoadCallback> waiting = new ArrayList<>();

    NativeAdLoader(Activity activity, String posId) {
        nativeAd = new NativeAd(activity, posId, new INativeAdListener() {
            @Override
            public void onAdSuccess(String adTitle) {
                // title is set before the callbacks run, so they can read it.
                title = adTitle;
                answer(true);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Logger.log("native onAdFailed:code=" + code + ";msg=" + msg);
                answer(false);
            }
        });
    }

    /**
     * Returns at once when an ad is loaded; else loads (one load for callers waiting together)
     * and tells each caller once.
     */
    public void load(NativeAdLoadCallback callback) {
        // Already loaded: the callback is not called.
        if (title != null) {
            return;
        }
        waiting.add(callback);
        // Two load calls before a result start one loadAd, and both callbacks are answered by it.
        if (waiting.size() == 1) {
            nativeAd.loadAd();
        }
    }

    private void answer(boolean loaded) {
        // The list is copied and cleared before answering. A callback that calls load again
        // therefore starts a fresh wait and a new loadAd instead of being lost in the clear.
        List<NativeAdLoadCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (NativeAdLoadCallback callback : callbacks) {
            if (loaded) {
                callback.onLoaded();
            } else {
                callback.onFailed();
            }
        }
    }
}
