/*
 * Records an event by logging its name and parameter map at info level.
 */
package app.util;

import java.util.Map;

import app.log.Logger;

public class StatUtils {
    public static void onEvent(String event, Map<String, String> params) {
        Logger.info("event " + event + " " + params);
    }
}
