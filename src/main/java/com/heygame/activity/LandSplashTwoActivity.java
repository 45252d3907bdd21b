package com.heygame.activity;

/**
 * The splash screen in landscape (the manifest fixes the orientation).
 */
public class LandSplashTwoActivity extends SplashTwoActivity {
}
