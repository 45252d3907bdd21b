/*
 * Holds an on flag, a count and an interval in seconds, read from a pipe-separated string. The
 * flag counts as on only when it is exactly 1.
 */
package app.config;

import app.log.Logger;
import app.util.ConfigUtils;

/**
 * 定时插屏配置: enabled|count|intervalSeconds
 */
public class TimedInsertConfig {
    private int enabled = 0;
    public int count = 3;
    public int intervalSeconds = 30;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            // A failure partway keeps the fields already parsed. "1|5" turns enabled on and count
            // to 5, leaves intervalSeconds at 30, and logs the error.
            enabled = Integer.parseInt(params[ind++]);
            count = Integer.parseInt(params[ind++]);
            intervalSeconds = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public boolean isEnabled() {
        return ConfigUtils.isOn(enabled);
    }

    @Override
    public String toString() {
        return enabled + "|" + count + "|" + intervalSeconds;
    }

}
