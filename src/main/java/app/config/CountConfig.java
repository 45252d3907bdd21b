/*
 * Holds four integer settings read from a pipe-separated string in the order
 * startDelay|interval|clickCount|timeoutMs, and toString writes them back in that same order. The
 * two boolean getters pass interval and clickCount to ListUtils.isHit.
 */
package app.config;

import app.log.Logger;
import app.util.ListUtils;

public class CountConfig {
    private int startDelay = 1;
    private int interval = 100;
    private int clickCount = 0;
    public int timeoutMs = 1500;

    public void parseConfig(String configStr) {
        try {
            if (configStr == null || configStr.split("\\|").length == 0)
                return;
            String[] params = configStr.split("\\|");
            int ind = 0;
            // Fields are assigned one by one. A short string such as 2|50|3 sets the first three,
            // then params[3] throws, the exception is logged and timeoutMs keeps 1500.
            startDelay = Integer.parseInt(params[ind++]);
            interval = Integer.parseInt(params[ind++]);
            clickCount = Integer.parseInt(params[ind++]);
            timeoutMs = Integer.parseInt(params[ind++]);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public boolean isClickEnabled(){
        return ListUtils.isHit(clickCount);
    }

    public boolean isIntervalEnabled() {
        return ListUtils.isHit(interval);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(startDelay).append("|");
        sb.append(interval).append("|");
        sb.append(clickCount).append("|");
        sb.append(timeoutMs);
        return sb.toString();
    }

}
