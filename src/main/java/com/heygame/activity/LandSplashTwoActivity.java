package com.heygame.activity;

import android.app.Activity;

import app.callback.ResultCallback;

public class LandSplashTwoActivity extends Activity {
    public static LandSplashTwoActivity instance;
    public static ResultCallback callback;
}
