package com.heygame.activity;

import android.app.Activity;

import app.callback.ResultCallback;

public class SplashTwoActivity extends Activity {
    public static SplashTwoActivity instance;
    public static ResultCallback callback;
}
