// Stand-in for the ad SDK (outside code that cannot be had): its start with the app id and its ad
// server's answer to a load. Only the members the app calls.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Serves position ids of the form kind-number (banner-0001, native-0002 ...). Loads answer on the
 * main looper: an ad text made from the id, or a failure code (1 SDK not initialised, 2 empty or
 * unknown position id).
 */
public class AdSdk {
    private static String appId;
    private static int served;

    public static void init(Context context, String appId) {
        AdSdk.appId = appId;
    }

    public static void load(String kind, String posId, Consumer<String> loaded, BiConsumer<Integer, String> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null) {
                failed.accept(1, "sdk not initialised");
            } else if (!posId.matches(kind + "-\\d+")) {
                failed.accept(2, "unknown " + kind + " position id: " + posId);
            } else {
                loaded.accept(kind + " ad " + posId + " #" + (++served));
            }
        });
    }

    /**
     * Shows a full-screen style ad as a dialog; onClose runs when it is dismissed.
     */
    public static void showDialog(Activity activity, String text, Runnable onClose) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("关闭", null)
                .setOnDismissListener(dialog -> onClose.run()).show();
    }
}
