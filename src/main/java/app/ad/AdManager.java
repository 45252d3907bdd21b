/*
 * Drives the game's ads: native banner and native interstitial views fed by loaders from a shared
 * native ad pool, with SDK banner and interstitial controllers as fallbacks, plus an interstitial
 * video and a rewarded video whose outcome goes to a completion handler. Most entry points check
 * AdManager2.sdkReady and read their thresholds from AdManager2's control objects. init must run
 * first, since it builds the views and controllers, preloads the SDK ads and starts a repeating
 * timer that shows interstitials or a splash screen. Most view work is posted to the UI thread
 * through small Runnable task classes that read this object's package-private fields.
 */
package app.ad;

import static com.heygame.jni.HeyGameSdkManager.mActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.heygame.activity.LandSplashTwoActivity;
import com.heygame.activity.SplashTwoActivity;
import com.heygame.jni.CompletionHandler;
import com.heygame.jni.HeyGameSDKBaseApplication;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.shiny.base.BaseAdManager;
import com.shiny.config.AD_TYPE;

import app.callback.ResultCallback;
import app.common.ParamEncoder;
import app.log.Logger;
import app.util.ConfigUtils;
import app.util.StatUtils;
import nativead.listener.NativeAdClickCallback;
import nativead.listener.NativeAdLoadCallback;
import nativead.view.NativeBannerAd;
import nativead.view.NativeInsertAd;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AdManager extends BaseAdManager {

    /**
     * Last native banner style requested; used again when a native banner load finishes and when a
     * closing native interstitial brings the banner back.
     */
    private AD_TYPE adType = AD_TYPE.NATIVE_BANNER;

    NativeBannerAd nativeBannerAd;
    NativeInsertAd nativeInsertAd;
    BannerAdController normalBanner;
    InterstitialAdController normalInsert;
    InterstitialVideoAdController insertVideo;
    RewardVideoAd rewardVideoAd;
    /**
     * Loader most recently taken from the pool, shared by the banner and interstitial paths;
     * BigNativeAdTask reads it when it runs, not when it is posted.
     */
    NativeAdLoader adSession;
    /**
     * Stays true until the first video load failure, so a failed preload from init shows no toast.
     */
    boolean isFirstLoad = true;
    /**
     * While true, a failed video load shows no toast and falls back to a normal interstitial when
     * insertAdCtrl is open.
     */
    boolean isVideoRetry = false;
    /**
     * Decides whether closing a native interstitial restores the banner; hideAdViews and
     * resetBannerAds clear it.
     */
    boolean bannerVisible = true;

    /**
     * One timer thread runs refreshTask; destroyAds cancels it, and a cancelled Timer cannot
     * schedule again, so init must not run after destroyAds or run twice, since a TimerTask can be
     * scheduled only once.
     */
    private final Timer timer = new Timer();
    /**
     * Counts only the ticks on which timed interstitials are enabled.
     */
    private int timerCount = 0;
    private int bannerPosition = 0;

    private NativeAdClickCallback nativeBannerListener = new NativeAdClickCallback() {
        @Override
        public void onClick() {
            Logger.log("原生广告点击");
            // Click statistics go out only for a positive position; position 2 gives event
            // "Banner广告统计-2" with key "view-2" mapped to "click".
            if (bannerPosition > 0) {
                String event = "view-" + bannerPosition;
                HashMap<String, String> params = new HashMap<>();
                params.put(event, "click");
                StatUtils.onEvent("Banner广告统计-" + bannerPosition, params);
            }
        }

        @Override
        public void onShow() {
            Logger.log("原生广告展示");
        }

        @Override
        public void onClose() {

        }
    };

    private final NativeAdLoadCallback nativeBannerCallback = new NativeAdLoadCallback() {
        @Override
        public void onLoaded() {
            // A finished load re-enters showNativeBanner with the remembered style, which takes a
            // new loader from the pool and posts the layout task again.
            showNativeBanner(adType);
        }

        @Override
        public void onFailed() {
            nativeBannerAd.onLoadFailed();
        }
    };

    private final NativeAdLoadCallback nativeInsertCallback = new NativeAdLoadCallback() {
        @Override
        public void onLoaded() {
            // Passes on the view's current force flag, so a load started by a forced show keeps it
            // forced.
            showNormalInsertAd(isNativeInsertReady());
        }

        @Override
        public void onFailed() {
            nativeInsertAd.onLoadFailed();
        }
    };

    /**
     * Runs on the Timer thread, not the UI thread. With count 3, ticks 3, 6 and 9 open the splash
     * and the other ticks show an interstitial; count 0 always shows an interstitial. The
     * interstitial is shown from the UI thread.
     */
    private final TimerTask refreshTask = new TimerTask() {
        public void run() {
            if (AdManager2.sdkReady && AdManager2.InstanceHolder.INSTANCE.timedShowInsertCtrl.isEnabled()) {
                timerCount++;
                int count = AdManager2.InstanceHolder.INSTANCE.timedShowInsertCtrl.count;
                // Testing count first keeps the modulo from dividing by zero.
                if (count != 0 && timerCount % count == 0) {
                    launchSplashActivity();
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNormalInsertAd(false);
                        }
                    });
                }
            }
        }
    };

    /**
     * Completion codes sent to videoCallback: 0 for a reward, 1 for a load failure or play error,
     * 2 when the player closes. One full watch can therefore call the handler twice, with 0 and
     * then 2.
     */
    private IRewardVideoAdListener videoAdListener = new IRewardVideoAdListener() {
        @Override
        public void onAdFailed(String s) {
            Logger.log("video onAdFailed:" + s);
        }

        @Override
        public void onAdSuccess() {
        }

        @Override
        public void onAdFailed(int i, String s) {
            Logger.log("video onAdFailed:i=" + i + ";s=" + s);
            if (!isFirstLoad && !isVideoRetry) {
                Toast.makeText(ParamEncoder.context, "视频广告加载中请稍后再试", Toast.LENGTH_SHORT).show();
            }
            // Falls back to a normal interstitial only on a retry and only when the remote
            // interstitial switch is open.
            if (isVideoRetry && AdManager2.sdkReady && AdManager2.InstanceHolder.INSTANCE.insertAdCtrl.isOpen()) {
                showNormalInsertAd(false);
            }
            isFirstLoad = false;
            if (videoCallback != null) {
                videoCallback.complete(1);
            }
        }

        @Override
        public void onAdClick(long l) {
        }

        @Override
        public void onVideoPlayStart() {
        }

        @Override
        public void onVideoPlayComplete() {
        }

        @Override
        public void onVideoPlayClose(long l) {
            Logger.log("onVideoPlayClose");
            if (videoCallback != null) {
                videoCallback.complete(2);
            }
            // Each close loads a new rewarded video, so the next showRewardVideo normally finds
            // one ready.
            loadRewardVideo();
        }

        @Override
        public void onVideoPlayError(String s) {
            Logger.log("onVideoPlayError:" + s);
            if (videoCallback != null) {
                videoCallback.complete(1);
            }
        }

        @Override
        public void onReward(Object... objects) {
            Logger.log("onReward");
            if (videoCallback != null) {
                Logger.log("onVideoRewardCallBack");
                videoCallback.complete(0);
            }
        }

        @Override
        public void onLandingPageOpen() {
        }

        @Override
        public void onLandingPageClose() {
        }
    };
    /*经典banner广告*/
    private IBannerAdListener bannerAdListener = new NormalBannerListener();
    /**
     * 普通插屏
     */
    private IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
        @Override
        public void onAdReady() {
            Logger.log("normalInsert onAdReady");
        }

        @Override
        public void onAdShow() {
            Logger.log("normalInsert onAdShow");
        }

        @Override
        public void onAdClick() {
            Logger.log("normalInsert onAdClick");
            // Reloads after a click so the next show has an ad loaded.
            normalInsert.load();
        }

        @Override
        public void onAdClose() {
            Logger.log("normalInsert onAdClose");
            // Reloads after a close for the same reason.
            normalInsert.load();
        }

        @Override
        public void onAdFailed(String s) {
            Logger.log("normalInsert onAdFailed:" + s);
        }

        @Override
        public void onAdFailed(int i, String s) {
            Logger.log("normalInsert onAdFailed:code=" + i + ";msg=" + s);

        }
    };

    private final NativeAdClickCallback nativeInsertListener = new NativeAdClickCallback() {
        @Override
        public void onClick() {
            Logger.log("原生广告点击");
        }

        @Override
        public void onShow() {
            Logger.log("原生广告展示-InsertAd");
        }

        @Override
        public void onClose() {
            // Once the interstitial closes, the banner comes back with its last style unless the
            // banners were hidden in the meantime.
            closeNativeInsert(AdManager.this);
            if (bannerVisible) {
                showNativeBanner(adType);
            }
        }
    };

    public AdManager() {
        new MainThreadHandler(Looper.getMainLooper());
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        NativeAdPool.Holder.INSTANCE.init(activity);
        // Layouts are looked up by name at runtime; if the name is missing getIdentifier returns 0
        // and inflate throws Resources.NotFoundException.
        ViewGroup bannerLayout = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("native_banner_ad_1", "layout", activity.getPackageName()), null);
        nativeBannerAd = new NativeBannerAd(activity, bannerLayout, AD_TYPE.NATIVE_BANNER, nativeBannerListener);

        ViewGroup insertLayout = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("native_insert_ad_1", "layout", activity.getPackageName()), null);
        nativeInsertAd = new NativeInsertAd(activity, insertLayout, AD_TYPE.NATIVE_INSERT, nativeInsertListener);

        normalBanner = new BannerAdController();
        // The SDK banner is loaded at once so it can stand in whenever the native pool returns no
        // loader.
        normalBanner.load(bannerAdListener);
        normalBanner.refreshBannerView();

        // The SDK controllers use the static mActivity, not the activity argument, so mActivity
        // must already be set.
        normalInsert = new InterstitialAdController(mActivity, com.shiny.config.AdConfig.interstitialId, interstitialAdListener);
        normalInsert.load();

        Logger.log("initInsertVideoAd-" + com.shiny.config.AdConfig.insertVideoId);
        insertVideo = new InterstitialVideoAdController(mActivity, com.shiny.config.AdConfig.insertVideoId);

        // Preloads the rewarded video so the first showRewardVideo can play without waiting.
        loadRewardVideo();

        // 间隔一定时间弹屏
        long time = AdManager2.getInstance().timedShowInsertCtrl.intervalSeconds * 1000;
        timer.schedule(refreshTask, time, time);
    }

    public void tryShowInsertVideo() {
        // When useNative is on, this only refreshes both native views; otherwise InsertVideoTask
        // runs on the UI thread.
        if (AdManager2.sdkReady && ConfigUtils.isOn(AdManager2.InstanceHolder.INSTANCE.insertVideoCtrl.enabled)) {
            if (ConfigUtils.isOn(AdManager2.InstanceHolder.INSTANCE.insertVideoCtrl.useNative)) {
                nativeBannerAd.refresh();
                nativeInsertAd.refresh();
            } else {
                Logger.log("showInsertVideoAd");
                mActivity.runOnUiThread(new InsertVideoTask(this));
            }
        }
    }

    /**
     * 提供使用者一个进度数值作为触发广告的入口
     *
     * @param progress 进度数值
     */
    public void onProgress(int progress) {
        if (AdManager2.sdkReady) {
            // 需要当打到对应的进度/关卡展示广告
            int adPosition1 = AdManager2.InstanceHolder.INSTANCE.firstLevelInsertCtrl.start;
            int adStep1 = AdManager2.InstanceHolder.INSTANCE.firstLevelInsertCtrl.step;

            int adPosition2 = AdManager2.InstanceHolder.INSTANCE.secondLevelInsertCtrl.start;
            int adStep2 = AdManager2.InstanceHolder.INSTANCE.secondLevelInsertCtrl.step;
            // Two tiers: from the first start up to the second start, every step1-th progress
            // shows an interstitial; from the second start on, every step2-th. With start1 5,
            // step1 3, start2 20, step2 5: progress 8 shows (3 % 3 == 0), 25 shows (5 % 5 == 0), 4
            // and 21 show nothing. A zero step throws ArithmeticException.
            if (progress >= adPosition1 && progress < adPosition2) {
                boolean isForceShow = (progress - adPosition1) % adStep1 == 0;
                if (isForceShow) {
                    // The tier's count is handed to the native interstitial view before the forced
                    // show.
                    updateNativeInsert(AdManager2.InstanceHolder.INSTANCE.firstLevelInsertCtrl.count);
                    showNormalInsertAd(true);
                }
            } else if (progress >= adPosition2 && (progress - adPosition2) % adStep2 == 0) {
                updateNativeInsert(AdManager2.InstanceHolder.INSTANCE.secondLevelInsertCtrl.count);
                showNormalInsertAd(true);
            }

            // Independent of the tiers, so one progress value can trigger both an interstitial and
            // the splash; with step 10 it fires at 0, 10, 20 and so on.
            if (AdManager2.sdkReady && ConfigUtils.isOn(AdManager2.InstanceHolder.INSTANCE.splashLevelCtrl.enabled)
                    && progress % AdManager2.InstanceHolder.INSTANCE.splashLevelCtrl.step == 0) {
                launchSplashActivity();
            }
        }
    }

    public void checkAndShowInsert() {
        if (AdManager2.sdkReady && AdManager2.InstanceHolder.INSTANCE.insertAdCtrl.isOpen()) {
            showNormalInsertAd(false);
        }
    }

    public void launchSplashActivity() {
        if (AdManager2.sdkReady) {
            // The splash screen calls this when it ends; a true result shows an interstitial
            // afterwards. The object must be a Boolean, since null would throw on unboxing.
            final ResultCallback callback = new ResultCallback() {
                @Override
                public void complete(Object obj) {
                    boolean isFinish = (Boolean) obj;
                    if (isFinish) {
                        showNormalInsertAd(false);
                    }
                }
            };
            Intent intent;
            // Any running splash is finished before a new one starts, so at most one instance
            // stays, in the landscape or portrait variant chosen by isLand.
            if (HeyGameSDKBaseApplication.isLand) {
                if (LandSplashTwoActivity.instance != null) {
                    LandSplashTwoActivity.instance.finish();
                    LandSplashTwoActivity.instance = null;
                }
                intent = new Intent(mActivity, LandSplashTwoActivity.class);
                LandSplashTwoActivity.callback = callback;
            } else {
                if (SplashTwoActivity.instance != null) {
                    SplashTwoActivity.instance.finish();
                    SplashTwoActivity.instance = null;
                }
                intent = new Intent(mActivity, SplashTwoActivity.class);
                SplashTwoActivity.callback = callback;
            }
            mActivity.startActivity(intent);
        }
    }

    /**
     * 封装的API入口 展示激励视频广告
     */
    public void showRewardVideo(CompletionHandler callBack) {
        // Replaces the handler inherited from BaseAdManager, so late callbacks from an earlier
        // video also reach this one.
        videoCallback = callBack;
        mActivity.runOnUiThread(new RewardVideoShowTask(this));
    }

    public void showNativeBanner(AD_TYPE adType) {
        Logger.log("showNativeAdView--" + adType);

        // The style is recorded before the early return, so a blocked request is still used when
        // the native interstitial closes.
        this.adType = adType;
        if (nativeInsertAd.visibility == View.VISIBLE) {
            return;
        }
        bannerVisible = true;
        adSession = NativeAdPool.Holder.INSTANCE.obtainAd();

        // A showing SDK banner is hidden so it does not overlap the native banner.
        if (normalBanner.showing) {
            mActivity.runOnUiThread(new BannerRefreshTask(this));
        }

        if (adSession != null) {
            Logger.log("showNativeAdView--" + adType);

            adSession.load(nativeBannerCallback);

            // Each style gets its own layout task on the UI thread; for any other style the loader
            // is loaded and nothing is posted.
            switch (adType) {
                case NATIVE_BANNER:
                    this.adType = AD_TYPE.NATIVE_BANNER;
                    mActivity.runOnUiThread(new NativeBannerTask(this));
                    break;
                case NATIVE_BIG:
                    mActivity.runOnUiThread(new BigNativeAdTask(this));
                    break;
                case NATIVE_BANNER_TWO:
                    this.adType = AD_TYPE.NATIVE_BANNER_TWO;
                    mActivity.runOnUiThread(new NativeBannerTwoTask(this));
                    break;
                case NATIVE_BANNER_MINI:
                    this.adType = AD_TYPE.NATIVE_BANNER_MINI;
                    mActivity.runOnUiThread(new NativeBannerMiniTask(this));
                    break;
            }
        } else {
            Logger.log("showNormalBannerAd--105");
            bannerVisible = true;
            mActivity.runOnUiThread(new BannerLoadTask(this));
        }
    }

    /**
     * 启动插屏广告（优先原生）
     */
    public void showNormalInsertAd(boolean forceShow) {
        // adSession is a field shared with the banner path, so the delayed show binds the session
        // obtained here. Both paths wait delayMillis.
        final NativeAdLoader session = adSession = NativeAdPool.Holder.INSTANCE.obtainAd();
        if (adSession != null) {
            if (nativeInsertAd != null) {
                // The force flag is set before the load, so nativeInsertCallback reads the right
                // value through isNativeInsertReady.
                nativeInsertAd.setForceShow(forceShow);
            }
            adSession.load(nativeInsertCallback);
            if (nativeInsertAd != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nativeInsertAd.show(session);
                    }
                }, AdManager2.getInstance().insertAdCtrl.delayMillis);
            }
        } else {
            // With an empty pool the SDK interstitial shows after the same delay.
            Logger.log("showNormalInsertAd-201");
            new Handler(Looper.getMainLooper()).postDelayed(new NormalInsertTask(this), AdManager2.getInstance().insertAdCtrl.delayMillis);
        }
    }

    /**
     * Forwards a tier's count to the native interstitial view; does nothing before init.
     */
    public void updateNativeInsert(int count) {
        if (nativeInsertAd != null) {
            nativeInsertAd.setShowCount(count);
        }
    }

    /**
     * Returns the view's force-show flag, not its load state; false before init creates the view.
     */
    public boolean isNativeInsertReady() {
        if (nativeInsertAd != null) {
            return nativeInsertAd.isForceShow();
        }
        return false;
    }

    /**
     * Static and given the manager, so listeners can close the view on the UI thread.
     */
    static void closeNativeInsert(final AdManager controller) {
        if (controller.nativeInsertAd != null) {
            mActivity.runOnUiThread(new InsertAdCloseTask(controller));
        }
    }

    public void hideAdViews() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag keeps a later native interstitial close from bringing the
                // banner back; the SDK banner is left as is.
                bannerVisible = false;
                nativeBannerAd.setVisibility(View.GONE);
                nativeInsertAd.setVisibility(View.GONE);
            }
        });
    }

    public void onCheckpoint(int checkpoint) {
        if (AdManager2.sdkReady) {
            int adPosition = AdManager2.InstanceHolder.INSTANCE.checkpointInsertCtrl.start;
            int adStep = AdManager2.InstanceHolder.INSTANCE.checkpointInsertCtrl.step;
            // With start 3 and step 2, checkpoints 3, 5, 7 show an interstitial. Because &&
            // short-circuits, a zero step throws only once the checkpoint reaches start.
            boolean isForceShow = checkpoint >= adPosition && (checkpoint - adPosition) % adStep == 0;
            if (isForceShow) {
                updateNativeInsert(AdManager2.InstanceHolder.INSTANCE.checkpointInsertCtrl.count);
                showNormalInsertAd(true);
            }
        }
    }

    public void resetBannerAds() {
        bannerVisible = false;
        // Both tasks are posted in order to the UI thread: the SDK banner is hidden first, then
        // the native banner.
        mActivity.runOnUiThread(new BannerRefreshTask(this));

        mActivity.runOnUiThread(new NativeBannerHideTask(this));
    }

    public void loadRewardVideo() {
        Logger.log("initVideoAd");
        // The old ad is destroyed first so only one rewarded video instance holds the listener.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroyAd();
            rewardVideoAd = null;
        }
        rewardVideoAd = new RewardVideoAd(mActivity, com.shiny.config.AdConfig.rewardVideoId, videoAdListener);
        RewardVideoAdParams adParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        rewardVideoAd.loadAd(adParams);
    }

    public void refreshNativeAds() {
        nativeBannerAd.refresh();
        nativeInsertAd.refresh();
    }

    public void destroyAds() {
        if (normalBanner != null) normalBanner.destroy();
        if (normalInsert != null) normalInsert.destroy();
        if (insertVideo != null) insertVideo.destroy();
        if (rewardVideoAd != null) rewardVideoAd.destroyAd();
        // Cancels the timer for good; the native views are not released here.
        timer.cancel();
    }
}
