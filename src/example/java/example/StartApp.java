/*
 * Starts the game app under Robolectric against a loopback server whose files come from
 * src/example/resources/server, and prints what it sets up. After MainActivity starts, the main
 * looper is idled until no app.ad request thread is alive. The AdManager2 state and the floating
 * views are printed next. Each floating button is then tapped and dragged. Last, showAds drives
 * AdManager the way the game would and prints the visible ad texts after each call. Every step
 * reads the same HeyGameSdkManager.mActivity.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.agent.oppo.R;
import com.heygame.activity.SplashTwoActivity;
import com.shiny.config.AD_TYPE;

import com.heygame.activity.MainActivity;
import com.heygame.jni.HeyGameSdkManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.shiny.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ad.AdManager;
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
        // Set before the activity is built, so URLs built from AdConfig.serverUrl, such as
        // AdManager2.start's "/game/switch", reach the loopback server.
        AdConfig.serverUrl = server.start();
        System.out.println("game server: " + AdConfig.serverUrl);
        // AdManager2.start reads ANDROID_ID for its login, so the login sends "device-0001".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        // A startup exception is printed rather than thrown, so the state reached so far is still
        // printed.
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } catch (RuntimeException e) {
            System.out.println("start stopped at: " + e);
        }
        // Waits at most 15 seconds for app.ad threads to finish, idling the main looper every 50
        // ms so results they post are handled.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && requestsRunning()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle handles anything posted after the last thread ended.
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
        // Views that were added through the WindowManager rather than the content view, such as
        // floating buttons.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            System.out.println("floating view attached: " + describe(view));
        }
        System.out.println("ad views: " + describe(activity.findViewById(android.R.id.content)));
        // A view holding btn_menu or btn_more_game gets a tap and then a 200 px drag.
        for (View view : windows.getViews()) {
            for (int id : new int[] {R.id.btn_menu, R.id.btn_more_game}) {
                if (view.findViewById(id) != null) {
                    swipe(view, id, 0);
                    swipe(view, id, 200);
                }
            }
            // Only the menu window has the privacy and help buttons.
            if (view.findViewById(R.id.btn_menu) != null) {
                view.findViewById(R.id.btn_privacy).performClick();
                // Robolectric records a started activity instead of launching it, so the intent's
                // data shows where privacy leads.
                System.out.println("privacy opens: " + Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
                view.findViewById(R.id.btn_help).performClick();
                System.out.println("help dialog showing: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
                // Pressing OK and idling lets the dialog's dismissal run before isShowing is read
                // again.
                ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                System.out.println("help dialog after OK showing: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
            }
        }
        System.out.println("game centre leisure page requests: " + GameCenterSDK.getInstance().leisureSubjectRequests);
        showAds(activity);
        server.stop();
    }

    /** A touch on the button that moves dx px (0: a tap), then the snap's second. */
    private static void swipe(View root, int buttonId, int dx) {
        View button = root.findViewById(buttonId);
        // All three events start at (100, 100). MOVE and UP are shifted by dx, so dx 0 is a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        // One second of looper time lets the snap's delayed work finish before the window x is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println((dx == 0 ? "tap: " : "drag " + dx + " px: ") + describe(root) + " at x "
                + ((WindowManager.LayoutParams) root.getLayoutParams()).x);
    }

    /**
     * Calls each AdManager job as the game does and prints the ads on screen after it, or what it reported.
     */
    private static void showAds(Activity activity) {
        AdManager ads = HeyGameSdkManager.adManager;
        ads.showNativeBanner(AD_TYPE.NATIVE_BANNER_TWO);
        // The wait argument of onScreen is 0 where the call acts at once, and 1000 where the ad
        // appears after a delay.
        System.out.println("showNativeBanner(NATIVE_BANNER_TWO): " + onScreen(activity, 0));
        ads.checkAndShowInsert();
        System.out.println("checkAndShowInsert, after insertAdCtrl's delay: " + onScreen(activity, 1000));
        activity.findViewById(R.id.ad_close).performClick();
        System.out.println("insert closed: " + onScreen(activity, 0));
        ads.onProgress(3);
        System.out.println("onProgress(3): " + onScreen(activity, 1000));
        // The insert from onProgress is closed twice, and each close is printed.
        activity.findViewById(R.id.ad_close).performClick();
        System.out.println("forced insert closed once: " + onScreen(activity, 0));
        activity.findViewById(R.id.ad_close).performClick();
        System.out.println("forced insert closed twice: " + onScreen(activity, 0));
        ads.onCheckpoint(8);
        System.out.println("onCheckpoint(8): " + onScreen(activity, 1000));
        ads.hideAdViews();
        System.out.println("hideAdViews: " + onScreen(activity, 0));
        ads.tryShowInsertVideo();
        System.out.println("tryShowInsertVideo, video not loaded yet: " + onScreen(activity, 1000));
        activity.findViewById(R.id.ad_close).performClick();
        ads.tryShowInsertVideo();
        System.out.println("tryShowInsertVideo again: " + onScreen(activity, 0));
        // The dialog left by the retry is dismissed so later onScreen calls don't list it.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ads.showRewardVideo(code -> System.out.println("showRewardVideo reported " + code));
        ads.launchSplashActivity();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // launchSplashActivity only records an intent here, so the splash is built from that
        // intent by hand.
        Activity splash = Robolectric.buildActivity(SplashTwoActivity.class, intent).setup().get();
        System.out.println("launchSplashActivity: " + onScreen(splash, 0));
        // 4 seconds of looper time lets the splash finish before the main activity is read.
        List<String> after = onScreen(activity, 4000);
        System.out.println("splash finished " + splash.isFinishing() + ", then: " + after);
        ads.resetBannerAds();
        System.out.println("resetBannerAds: " + onScreen(activity, 0));
        ads.refreshNativeAds();
        System.out.println("refreshNativeAds: " + onScreen(activity, 0));
        ads.showRewardVideo(code -> System.out.println("showRewardVideo reported " + code));
        // Failure path: the next video is still loading, and its reload finds no video position.
        AdConfig.rewardVideoId = "";
        ads.showRewardVideo(code -> System.out.println("showRewardVideo, no video position, reported " + code));
        after = onScreen(activity, 600);
        System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\", on screen: " + after);
        ads.destroyAds();
        System.out.println("destroyAds: " + onScreen(activity, 0));
    }

    /**
     * The texts of the shown ad views (and a showing ad dialog) after the main looper ran for millis.
     */
    private static List<String> onScreen(Activity activity, long millis) {
        // The looper runs first, so anything posted within millis is on screen before the texts
        // are collected.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(android.R.id.content), shown);
        // getLatestAlertDialog is null when no dialog was ever shown.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            shown.add("dialog: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        return shown;
    }

    private static void texts(View view, List<String> shown) {
        // A view that is not VISIBLE is skipped with all its children, so hidden ads add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        } else if (view instanceof TextView && !(view instanceof Button)) {
            shown.add(String.valueOf(((TextView) view).getText()));
        }
    }

    /**
     * getAllStackTraces holds only live threads. Only Thread subclasses declared in the app.ad
     * package match, not plain Threads running an app.ad Runnable.
     */
    private static boolean requestsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("app.ad.")) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        // Gives, for example, "FrameLayout[TextView, Button#ad_close(hidden)]": class name, id
        // entry name if set, "(hidden)" unless visible, and the children in brackets.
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
