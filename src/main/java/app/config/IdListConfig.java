/*
 * Reads a leading mode value, followed by any number of ids, from a pipe-separated string.
 */
package app.config;

import java.util.ArrayList;

public class IdListConfig {

    public ArrayList<Integer> ids = new ArrayList<>();

    private int mode = 0;
    private int limit = 30;

    public void parseConfig(String configStr) {
        if (configStr == null || configStr.split("\\|").length == 0) return;

        String[] params = configStr.split("\\|");
        int ind = 0;

        mode = Integer.parseInt(params[ind++]);

        // Every field after the first is appended, and ids is never cleared, so parsing twice
        // keeps the earlier ids too. There is no try block here, so a non-numeric field throws to
        // the caller.
        while (ind < params.length) {
            ids.add(Integer.parseInt(params[ind++]));
        }
    }

    @Override
    public String toString() {
        return mode + "|" + limit;
    }

}
