/*
 * Holds two integer flags read from a pipe-separated string and written back in the same order.
 */
package app.config;

import app.log.Logger;

/**
 * 插屏视频配置: enabled|useNative
 */
public class InsertVideoConfig {
    public int enabled = 0;
    public int useNative = 0;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            // A string of only pipes splits into no pieces and keeps both defaults. An empty
            // string splits into one empty piece and fails in parseInt, which is logged.
            enabled = Integer.parseInt(params[ind++]);
            useNative = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public String toString() {
        return enabled + "|" + useNative;
    }

}
