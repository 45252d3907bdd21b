/*
 * Public static fields that are not final, so callers can reassign them at run time, as the tests
 * do with serverUrl and the ad ids; BaseAdManager reads appId when starting the SDK.
 */
package com.shiny.config;

public class AdConfig {
    public static String appId = "app-0001";
    public static String bannerId = "banner-0001";
    public static String interstitialId = "interstitial-0001";
    public static String insertVideoId = "insert-video-0001";
    public static String rewardVideoId = "reward-video-0001";
    public static String nativeId = "native-0001";
    public static String splashId = "splash-0001";
    /**
     * Base URL of the game server: switches, key-values and login.
     */
    public static String serverUrl = "https://server.studio.example";
}
