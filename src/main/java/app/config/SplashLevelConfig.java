/*
 * Holds an enabled flag and a step, by default 0 and 10, read from a pipe-separated string and
 * written back in that form.
 */
package app.config;

import app.log.Logger;

/**
 * 关卡开屏配置: enabled|step
 */
public class SplashLevelConfig {
    public int enabled = 0;
    public int step = 10;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            // A non-number in the second place leaves enabled already changed and step at its
            // earlier value.
            enabled = Integer.parseInt(params[ind++]);
            step = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public String toString() {
        return enabled + "|" + step;
    }

}
