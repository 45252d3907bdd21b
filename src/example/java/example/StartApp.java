package example;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.heygame.activity.MainActivity;
import com.heygame.jni.HeyGameSdkManager;
import com.shiny.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import app.ad.AdManager2;
import stubserver.LoopbackServer;

/**
 * Starts the app: the stand-in game server on loopback, then the launcher activity; prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LoopbackServer server = new LoopbackServer(new File("src/example/resources/server"));
        AdConfig.serverUrl = server.start();
        System.out.println("game server: " + AdConfig.serverUrl);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } catch (RuntimeException e) {
            System.out.println("start stopped at: " + e);
        }
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && requestsRunning()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        AdManager2 config = AdManager2.getInstance();
        System.out.println("sdkReady: " + AdManager2.sdkReady);
        System.out.println("timedShowInsertCtrl: " + config.timedShowInsertCtrl);
        System.out.println("insertAdCtrl: " + config.insertAdCtrl);
        System.out.println("insertVideoCtrl: " + config.insertVideoCtrl);
        System.out.println("firstLevelInsertCtrl: " + config.firstLevelInsertCtrl);
        System.out.println("secondLevelInsertCtrl: " + config.secondLevelInsertCtrl);
        System.out.println("checkpointInsertCtrl: " + config.checkpointInsertCtrl);
        System.out.println("splashLevelCtrl: " + config.splashLevelCtrl);
        System.out.println("userData: " + AdManager2.userData);
        Activity activity = HeyGameSdkManager.mActivity;
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            System.out.println("floating view attached: " + describe(view));
        }
        System.out.println("ad views: " + describe(activity.findViewById(android.R.id.content)));
        server.stop();
    }

    private static boolean requestsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("app.ad.")) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String name = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        String text = view.getClass().getSimpleName() + name + (view.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.append(i == 0 ? "" : ", ").append(describe(group.getChildAt(i)));
            }
            text += "[" + children + "]";
        }
        return text;
    }
}
