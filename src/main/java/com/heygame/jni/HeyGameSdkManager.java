/*
 * Starts the SDK on a host activity. mActivity is set first because the banner tasks inflate views
 * through it. The ad managers start next, then the menu and more-games floating views are created.
 */
package com.heygame.jni;

import android.app.Activity;

import app.ad.AdManager;
import app.ad.AdManager2;
import app.floatview.FloatMenuView;
import app.floatview.FloatMoreGameView;

public class HeyGameSdkManager {
    public static Activity mActivity;
    public static AdManager adManager;

    public static void init(Activity activity) {
        mActivity = activity;
        AdManager2.getInstance().start(activity);
        adManager = new AdManager();
        adManager.init(activity);
        new FloatMenuView(activity);
        new FloatMoreGameView(activity);
    }
}
