/*
 * Holds an on flag and a delay in milliseconds, read from a pipe-separated string. toString writes
 * the same form back, so parsing its output restores both values.
 */
package app.config;

import app.log.Logger;
import app.util.ConfigUtils;

/**
 * 插屏配置: open|delayMillis
 */
public class InsertAdConfig {
    private int open = 0;
    public int delayMillis = 500;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            // Fields are set in order, so "1" sets open, then fails on the missing second piece:
            // delayMillis stays 500 and the error is only logged.
            open = Integer.parseInt(params[ind++]);
            delayMillis = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public boolean isOpen() {
        return ConfigUtils.isOn(open);
    }

    @Override
    public String toString() {
        return open + "|" + delayMillis;
    }

}
