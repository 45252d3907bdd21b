package com.heygame.activity;

import android.app.Activity;
import android.os.Bundle;

import com.agent.oppo.R;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.shiny.config.AdConfig;

import app.callback.ResultCallback;
import app.common.ParamEncoder;
import app.log.Logger;

/**
 * Shows the splash ad, then finishes and tells callback true when the ad ran to its end, false
 * when it failed. LandSplashTwoActivity shares instance and callback.
 */
public class SplashTwoActivity extends Activity implements ISplashAdListener {
    public static SplashTwoActivity instance;
    public static ResultCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new splash activity replaces instance.
        instance = this;
        setContentView(ParamEncoder.getLayoutId(this, "activity_splash_two"));
        // The ad shows itself inside splash_container and reports dismissal or failure back to
        // this activity.
        new SplashAd(this, AdConfig.splashId, findViewById(R.id.splash_container), this);
    }

    @Override
    public void onAdDismissed() {
        // callback must be set before this activity starts, because both outcomes call it
        // directly. finish runs first, so the callback sees this activity already finishing.
        finish();
        callback.complete(true);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        Logger.log("splash onAdFailed:code=" + code + ";msg=" + msg);
        finish();
        // Failure reports false after logging the ad's code and message.
        callback.complete(false);
    }
}
