package com.shiny.base;

import android.app.Activity;

import com.heygame.jni.CompletionHandler;

public class BaseAdManager {
    protected CompletionHandler videoCallback;

    public void init(Activity activity) {
        throw new UnsupportedOperationException("section 3");
    }
}
