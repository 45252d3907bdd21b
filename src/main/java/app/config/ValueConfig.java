/*
 * Parses maxCount|minCount|retryCount and copies the three values into valueMap as doubles under
 * keys 1, 2 and 3.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

public class ValueConfig {

    public int maxCount = 100;
    public int minCount = 0;
    public int retryCount = 0;

    Map<Integer, Double> valueMap = new HashMap<>();


    public void parseConfig(String configStr) {
        try {
            if (configStr != null && configStr.split("\\|").length != 0) {
                String[] params = configStr.split("\\|");
                int ind = 0;
                maxCount = Integer.parseInt(params[ind++]);
                minCount = Integer.parseInt(params[ind++]);
                retryCount = Integer.parseInt(params[ind++]);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        // Runs after the try block whether or not parsing succeeded, so the map holds the current
        // field values, defaults included. Repeated calls overwrite the same three keys.
        valueMap.put(1, (double) maxCount);
        valueMap.put(2, (double) minCount);
        valueMap.put(3, (double) retryCount);


    }

    @Override
    public String toString() {
        return maxCount + "|" + minCount + "|" + retryCount;
    }

}
