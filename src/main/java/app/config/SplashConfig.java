/*
 * Parses intervalSeconds|enabled and limits how often something is shown. isDue compares the
 * current time in seconds with the last time recorded by saveShowTime, so callers check isDue
 * before showing and call saveShowTime afterwards.
 */
package app.config;

import app.log.Logger;
import app.util.ListUtils;

/**
 * 开屏广告配置
 */
public class SplashConfig {


    private int intervalSeconds = 30; // 开屏两次加载间隔
    private int enabled = 0;

    /**
     * Static, so one timestamp in epoch seconds is shared by every instance; -1 means no time has
     * been recorded yet, and isDue returns true.
     */
    private static long lastShowTime = -1;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0) return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            intervalSeconds = Integer.parseInt(params[ind++]);
            enabled = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public boolean isEnabled() {
        return ListUtils.isHit(enabled);
    }

    public boolean isDue() {
        if (lastShowTime == -1) {
            return true;
        }
        Logger.info("splashCondition:" + intervalSeconds);
        long currentTime = System.currentTimeMillis() / 1000;
        // With the last show at 1000 s and intervalSeconds 30, this is false until the clock
        // reaches 1030 s.
        if (currentTime - lastShowTime >= intervalSeconds) {
            Logger.info("splashCondition:time is show");
            return true;
        } else {
            Logger.info("splashCondition:time not show");
            return false;
        }
    }


    public void saveShowTime() {
        Logger.info("splashCondition:saveTimeShowSplashAd");
        lastShowTime = System.currentTimeMillis() / 1000;
    }


    @Override
    public String toString() {
        return intervalSeconds + "|" + enabled;
    }
}
