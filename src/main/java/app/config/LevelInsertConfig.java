/*
 * Holds three integers: start, step and count. The constructor sets them, parsing a pipe-separated
 * string overwrites them, and toString gives the same three-part form back.
 */
package app.config;

import app.log.Logger;

/**
 * 关卡插屏配置: start|step|count
 */
public class LevelInsertConfig {
    public int start;
    public int step;
    public int count;

    public LevelInsertConfig(int start, int step, int count) {
        this.start = start;
        this.step = step;
        this.count = count;
    }

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            // Fields change one at a time. "5|2" sets start and step, then fails on count, which
            // keeps its earlier value; the error is only logged.
            start = Integer.parseInt(params[ind++]);
            step = Integer.parseInt(params[ind++]);
            count = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public String toString() {
        return start + "|" + step + "|" + count;
    }

}
