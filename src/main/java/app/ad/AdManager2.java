/*
 * Holds the app's single remote-config object: the startup flag, the user data and seven ad ctrls,
 * each with defaults until parsed. start launches three threads: the switch fetch, the key-value
 * fetch and the login. Their URLs come from AdConfig.serverUrl at the moment of the call.
 * applyConfig then copies configMap entries into the ctrls by name. The static fields are shared
 * across the process and read by StartApp after the threads end.
 */
package app.ad;

import android.content.Context;
import android.provider.Settings;

import com.heygame.data.UrlData;
import com.heygame.data.UserData;
import com.shiny.config.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.config.InsertAdConfig;
import app.config.InsertVideoConfig;
import app.config.LevelInsertConfig;
import app.config.SplashLevelConfig;
import app.config.TimedInsertConfig;

/**
 * Remote switches, key-values and login: the switch fetch sets sdkReady, the key-values set the
 * ctrls AdManager reads, the login fills userData.
 */
public class AdManager2 {
    public static boolean sdkReady = false;
    public static UserData userData = new UserData();

    JSONObject jsonObject;
    JSONArray jsonArray;
    /**
     * Keys are the ctrl field names. applyConfig reads each ctrl's value from here.
     */
    Map<String, Object> configMap = new HashMap<>();

    public final TimedInsertConfig timedShowInsertCtrl = new TimedInsertConfig();
    public final InsertAdConfig insertAdCtrl = new InsertAdConfig();
    public final InsertVideoConfig insertVideoCtrl = new InsertVideoConfig();
    /**
     * Defaults used until a parse. The three level ctrls differ only in these constructor
     * arguments.
     */
    public final LevelInsertConfig firstLevelInsertCtrl = new LevelInsertConfig(5, 3, 1);
    public final LevelInsertConfig secondLevelInsertCtrl = new LevelInsertConfig(20, 5, 1);
    public final LevelInsertConfig checkpointInsertCtrl = new LevelInsertConfig(10, 5, 1);
    public final SplashLevelConfig splashLevelCtrl = new SplashLevelConfig();

    /**
     * INSTANCE is built when getInstance first touches InstanceHolder. Class initialisation runs
     * that once.
     */
    static final class InstanceHolder {
        static final AdManager2 INSTANCE = new AdManager2();
    }

    public static AdManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts the switch fetch, the key-value fetch and the login.
     */
    public void start(Context context) {
        new ConfigFetchThread(this, AdConfig.serverUrl + "/game/switch").start();
        new KeyValueFetchThread(this, AdConfig.serverUrl + "/game/keyvalues").start();
        // The login carries the app id, the package name and the device's ANDROID_ID.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new LoginRequestThread(new UrlData(AdConfig.appId, context.getPackageName(), deviceId)).start();
    }

    /**
     * Parses each configMap value whose key names a ctrl into that ctrl.
     */
    static void applyConfig(AdManager2 config) {
        config.timedShowInsertCtrl.parseConfig(value(config, "timedShowInsertCtrl"));
        config.insertAdCtrl.parseConfig(value(config, "insertAdCtrl"));
        config.insertVideoCtrl.parseConfig(value(config, "insertVideoCtrl"));
        config.firstLevelInsertCtrl.parseConfig(value(config, "firstLevelInsertCtrl"));
        config.secondLevelInsertCtrl.parseConfig(value(config, "secondLevelInsertCtrl"));
        config.checkpointInsertCtrl.parseConfig(value(config, "checkpointInsertCtrl"));
        config.splashLevelCtrl.parseConfig(value(config, "splashLevelCtrl"));
    }

    private static String value(AdManager2 config, String key) {
        // Objects.toString gives null for an absent key, else the value's toString, such as a JSON
        // object's text.
        return Objects.toString(config.configMap.get(key), null);
    }
}
