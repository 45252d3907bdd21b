/*
 * Holds app id, package name and device id as public fields, which is the form JsonUtils.toJson
 * reads by reflection.
 */
package com.heygame.data;

/**
 * What the login posts.
 */
public class UrlData {
    public String appId;
    public String packageName;
    public String deviceId;

    public UrlData(String appId, String packageName, String deviceId) {
        this.appId = appId;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
