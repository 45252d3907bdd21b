/*
 * Keeps two loaders for AdConfig.nativeId behind a single instance. obtainAd prefers one whose ad
 * is loaded, else rotates between them, and gives null when init added none.
 */
package app.ad;

import android.app.Activity;

import com.shiny.config.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Two loaders of the native position; none when AdConfig names no native position.
 */
class NativeAdPool {
    /**
     * INSTANCE is built when Holder is first used, and class initialisation runs that once.
     */
    static final class Holder {
        static final NativeAdPool INSTANCE = new NativeAdPool();
    }

    private final List<NativeAdLoader> loaders = new ArrayList<>();
    /**
     * Index for the rotation in obtainAd. It only increases, and the remainder keeps it in range.
     */
    private int next;

    void init(Activity activity) {
        // Cleared so a second init replaces the loaders instead of adding two more.
        loaders.clear();
        if (!AdConfig.nativeId.isEmpty()) {
            loaders.add(new NativeAdLoader(activity, AdConfig.nativeId));
            loaders.add(new NativeAdLoader(activity, AdConfig.nativeId));
        }
    }

    /**
     * A loaded loader first, else the next one in turn; null when the pool holds none.
     */
    NativeAdLoader obtainAd() {
        if (loaders.isEmpty()) {
            return null;
        }
        for (NativeAdLoader loader : loaders) {
            if (loader.title != null) {
                return loader;
            }
        }
        // With two loaders and none loaded, the calls return loader 0, then 1, then 0 again.
        return loaders.get(next++ % loaders.size());
    }
}
