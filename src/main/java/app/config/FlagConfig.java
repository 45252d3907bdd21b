/*
 * Parses threshold|sampleRate|switchCode from a pipe-separated string, passes threshold to
 * ListUtils.isHit and serialises the three values back in the same order.
 */
package app.config;

import app.log.Logger;
import app.util.ListUtils;

/**
 * 标志位配置
 */
public class FlagConfig {
    private int threshold = 100;
    public int sampleRate = 30;
    public int switchCode = 0;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;

            String[] params = configStr.split("\\|");
            int ind = 0;
            // A parse failure or too few fields is caught and logged. Fields set before the
            // failure keep their new values, and the rest keep their defaults.
            threshold = Integer.parseInt(params[ind++]);
            sampleRate = Integer.parseInt(params[ind++]);
            switchCode = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public boolean isThresholdMet() {
        return ListUtils.isHit(threshold);
    }


    @Override
    public String toString() {
        return "" + threshold + "|" +
                sampleRate + "|" +
                switchCode;
    }

}
