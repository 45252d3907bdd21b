/*
 * Parses primary|secondary from a pipe-separated string and passes each to ListUtils.isHit; both
 * default to 100.
 */
package app.config;

import app.util.ListUtils;

/**
 * 开关配置
 */
public class SwitchConfig {
    private int primary = 100;
    private int secondary = 100;

    public void parseConfig(String configStr) {
        if (configStr == null || configStr.split("\\|").length == 0) return;

        String[] params = configStr.split("\\|");
        int ind = 0;

        // There is no try block, so a missing second field or a non-numeric value throws out of
        // parseConfig, possibly after primary has already changed.
        primary = Integer.parseInt(params[ind++]);
        secondary = Integer.parseInt(params[ind++]);
    }

    public boolean isSecondaryOn() {
        return ListUtils.isHit(secondary);
    }

    public boolean isPrimaryOn() {
        return ListUtils.isHit(primary);
    }

    @Override
    public String toString() {
        return primary + "|" + secondary;
    }

}
