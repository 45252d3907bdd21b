/*
 * Drives the ad manager inside a built MainActivity under Robolectric: start sets the static ids,
 * orientation and ctrls the tests rely on and returns the static adManager. Children of the
 * activity's content are read by index, BANNER, INSERT and CLASSIC, through shown, which gives
 * null for a hidden view. Delayed work on the main looper runs only when idle advances its clock,
 * so each check follows an idle long enough for what it waits on.
 */
package app.ad;

import static com.shiny.config.AD_TYPE.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.agent.oppo.R;
import com.heygame.activity.*;
import com.heygame.jni.*;
import com.shiny.config.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    static final int BANNER = 1, INSERT = 2, CLASSIC = 3;
    static final String N = "native-1";
    final AdManager2 config = AdManager2.getInstance();
    Activity activity;
    ViewGroup content;
    AdManager ads;

    /**
     * A test may call start twice, as emptyPoolFallsBackToClassicAdsAndLoadFailureHides does, and
     * each call builds a fresh activity and content.
     */
    AdManager start(String nativeId) {
        AdConfig.serverUrl = "http://127.0.0.1:9";
        AdConfig.nativeId = nativeId;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        AdManager2.sdkReady = true;
        config.insertAdCtrl.parseConfig("1|500");
        config.timedShowInsertCtrl.parseConfig("0|2|30");
        AdConfig.rewardVideoId = "reward-video-1";
        AdConfig.splashId = "splash-1";
        HeyGameSDKBaseApplication.isLand = false;
        return ads = HeyGameSdkManager.adManager;
    }

    /**
     * idle(0) runs only what is already due; a larger value also runs what falls due within that
     * many milliseconds.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The ad text a child of the content shows, null when hidden. */
    String shown(int child) {
        View view = content.getChildAt(child), title = view.findViewById(R.id.ad_title);
        // A view without ad_title is read as a TextView itself.
        return view.getVisibility() != View.VISIBLE ? null : "" + ((TextView) (title != null ? title : view)).getText();
    }

    /**
     * Banner styles are told apart by this minimum height, e.g. 60 for NATIVE_BANNER and 36 for
     * NATIVE_BANNER_MINI.
     */
    int height() {
        return content.getChildAt(BANNER).getMinimumHeight();
    }

    void closeInsert() {
        // findViewById returns the first ad_close in the hierarchy; idle(0) then runs what the
        // close queued.
        activity.findViewById(R.id.ad_close).performClick();
        idle(0);
    }

    Activity splash(Class<? extends Activity> type) {
        // Each call consumes the next started intent, checks its target class and builds that
        // activity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void initThenNativeBannerInEachStyle() {
        start(N);
        assertTrue(ads.rewardVideoAd.isReady());
        List<Integer> heights = new ArrayList<>();
        for (AD_TYPE type : asList(NATIVE_BANNER, NATIVE_BIG, NATIVE_BANNER_TWO, NATIVE_BANNER_MINI)) {
            ads.showNativeBanner(type);
            idle(0);
            assertTrue(shown(BANNER).startsWith("native ad native-1"));
            heights.add(height());
        }
        assertEquals(asList(60, 240, 96, 36), heights);
    }

    @Test
    public void insertItsCloseBringingTheBannerBackThenRefreshHideResetDestroy() {
        start(N);
        // With the insert ctrl's first field at 0, no insert shows even after a full second.
        config.insertAdCtrl.parseConfig("0|500");
        ads.checkAndShowInsert();
        idle(1000);
        assertNull(shown(INSERT));
        config.insertAdCtrl.parseConfig("1|500");
        ads.checkAndShowInsert();
        idle(500);
        assertNotNull(shown(INSERT));
        // A mini banner asked for while the insert shows stays hidden; closing the insert brings
        // it back at height 36.
        ads.showNativeBanner(NATIVE_BANNER_MINI);
        idle(0);
        assertNull(shown(BANNER));
        closeInsert();
        assertNull(shown(INSERT));
        String banner = shown(BANNER);
        assertEquals(36, height());
        ads.showNormalInsertAd(false);
        idle(500);
        ads.refreshNativeAds();
        idle(0);
        assertNotEquals(banner, shown(BANNER));
        ads.hideAdViews();
        assertEquals(asList(null, null), asList(shown(BANNER), shown(INSERT)));
        ads.showNativeBanner(NATIVE_BANNER);
        idle(0);
        ads.resetBannerAds();
        assertNull(shown(BANNER));
        ads.destroyAds();
        assertEquals(3, content.getChildCount());
        assertFalse(ads.rewardVideoAd.isReady());
    }

    @Test
    public void insertShowsTheAdItObtainedThoughABannerShowFollows() {
        start(N).showNativeBanner(NATIVE_BANNER);
        idle(0);
        ads.refreshNativeAds();
        ads.showNativeBanner(NATIVE_BANNER);
        idle(0);
        ads.refreshNativeAds();
        // The insert asked for between banner shows keeps the ad it got, unlike the banner shown
        // later.
        ads.showNormalInsertAd(false);
        idle(100);
        ads.showNativeBanner(NATIVE_BANNER);
        idle(500);
        assertNotNull(shown(INSERT));
        assertNotEquals(shown(BANNER), shown(INSERT));
    }

    @Test
    public void destroyAdsStopsTheTimedInserts() throws Exception {
        // The timed ctrl is enabled only after destroyAds and 1.5 s of real time pass, so an
        // insert appearing would mean destroyAds left the timer running.
        config.timedShowInsertCtrl.parseConfig("0|0|1");
        start(N).destroyAds();
        config.timedShowInsertCtrl.parseConfig("1|0|1");
        Thread.sleep(1500);
        config.timedShowInsertCtrl.parseConfig("0|2|30");
        idle(600);
        assertNull(shown(INSERT));
    }

    @Test
    public void progressAndCheckpointForceInsertsAndSplash() {
        start(N);
        config.firstLevelInsertCtrl.parseConfig("5|3|2");
        config.splashLevelCtrl.parseConfig("1|7");
        // Progress 6 shows nothing, and 8 a forced insert that the first close replaces with
        // another ad and the second close ends.
        ads.onProgress(6);
        idle(500);
        assertNull(shown(INSERT));
        ads.onProgress(8);
        idle(500);
        String first = shown(INSERT);
        closeInsert();
        assertNotEquals(first, shown(INSERT));
        closeInsert();
        assertNull(shown(INSERT));
        // Progress 7 launches the portrait splash under splashLevelCtrl 1|7, and checkpoint 15
        // brings an insert again.
        ads.onProgress(7);
        assertNotNull(splash(SplashTwoActivity.class));
        ads.onCheckpoint(15);
        idle(500);
        assertNotNull(shown(INSERT));
    }

    @Test
    public void insertVideoWhenReadyElseInsertOrNativeRefresh() {
        start(N);
        config.insertVideoCtrl.parseConfig("1|0");
        // Under 1|0 the first try shows an insert and the second a video dialog; under 1|1 a try
        // shows a new insert instead.
        ads.tryShowInsertVideo();
        idle(500);
        String insert = shown(INSERT);
        ads.tryShowInsertVideo();
        idle(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("insert-video ad"));
        config.insertVideoCtrl.parseConfig("1|1");
        ads.tryShowInsertVideo();
        idle(0);
        assertNotEquals(insert, shown(INSERT));
        assertNotNull(insert);
    }

    @Test
    public void rewardVideoCodesAndFailureWithAndWithoutRetry() {
        List<Integer> codes = new ArrayList<>();
        // A ready video reports codes 0 then 2.
        start(N).showRewardVideo(codes::add);
        assertEquals(asList(0, 2), codes);
        // With an empty reward id, the next show adds codes 1 and 1 and a toast with the text
        // checked below.
        AdConfig.rewardVideoId = "";
        ads.showRewardVideo(codes::add);
        idle(500);
        assertEquals(asList(0, 2, 1, 1), codes);
        assertEquals("视频广告加载中请稍后再试", ShadowToast.getTextOfLatestToast());
        // With isVideoRetry set, reloading adds one code, shows no second toast and ends in an
        // insert.
        ads.isVideoRetry = true;
        ads.loadRewardVideo();
        idle(500);
        assertEquals(5, codes.size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(shown(INSERT));
    }

    @Test
    public void splashInBothOrientationsThenInsertUnlessItFails() {
        start(N).launchSplashActivity();
        splash(SplashTwoActivity.class);
        // isLand switches to the landscape splash, which holds one view in its container, finishes
        // within 3500 ms of idle and is followed by an insert.
        HeyGameSDKBaseApplication.isLand = true;
        ads.launchSplashActivity();
        Activity land = splash(LandSplashTwoActivity.class);
        assertEquals(1, ((ViewGroup) land.findViewById(R.id.splash_container)).getChildCount());
        idle(3500);
        assertTrue(land.isFinishing());
        assertNotNull(shown(INSERT));
        closeInsert();
        // An empty splash id makes the splash finish at once, with no insert after it.
        AdConfig.splashId = "";
        ads.launchSplashActivity();
        assertTrue(splash(LandSplashTwoActivity.class).isFinishing());
        idle(500);
        assertNull(shown(INSERT));
    }

    @Test
    public void emptyPoolFallsBackToClassicAdsAndLoadFailureHides() {
        // An empty native id falls back to classic ads: a banner ad in the CLASSIC child and one
        // dialog for two insert requests.
        start("").showNativeBanner(NATIVE_BANNER);
        ads.showNormalInsertAd(false);
        ads.showNormalInsertAd(false);
        idle(500);
        assertTrue(shown(CLASSIC).startsWith("banner ad"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A second start with an id that loads nothing leaves every child hidden and opens no
        // further dialog; shown dialogs are counted across both activities.
        start("native-x").showNativeBanner(NATIVE_BANNER);
        ads.showNormalInsertAd(true);
        idle(500);
        assertEquals(asList(null, null, null), asList(shown(BANNER), shown(INSERT), shown(CLASSIC)));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
