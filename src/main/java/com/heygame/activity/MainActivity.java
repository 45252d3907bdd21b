/*
 * Shows an empty frame, then hands itself to the SDK manager, which starts the ads and floating
 * views on it.
 */
package com.heygame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.heygame.jni.HeyGameSdkManager;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        HeyGameSdkManager.init(this);
    }
}
