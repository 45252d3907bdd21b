/*
 * At process start, stores the application as ParamEncoder's context and records whether the first
 * configuration is landscape. isLand is set only here.
 */
package com.heygame.jni;

import android.app.Application;
import android.content.res.Configuration;

import app.common.ParamEncoder;

public class HeyGameSDKBaseApplication extends Application {
    public static boolean isLand;

    @Override
    public void onCreate() {
        super.onCreate();
        ParamEncoder.context = this;
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
