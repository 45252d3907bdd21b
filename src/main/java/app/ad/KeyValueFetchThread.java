/*
 * Fetches key and value settings with the same three-try GET loop as the switch fetch. It copies
 * each item's keyName and keyValue into AdManager2.configMap and then calls applyConfig to turn
 * the map into the control settings.
 */
package app.ad;

import org.json.JSONObject;

import app.common.ParamEncoder;
import app.log.Logger;

class KeyValueFetchThread extends Thread {

    final AdManager2 config;
    final String url;

    KeyValueFetchThread(final AdManager2 config, String url) {
        this.config = config;
        this.url = url;
    }

    @Override
    public void run() {
        int i = 3;
        String result = null;
        while ((i--) > 0) {
            result = ParamEncoder.httpGet(url);
            if (result != null) {
                break;
            } else {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.debug("studio login retry");
            }
        }

        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("code") == 0) {
                    config.jsonArray = obj.getJSONArray("data");
                    // A repeated keyName overwrites the earlier value, so the last item wins.
                    for (int j = 0; j < config.jsonArray.length(); j++) {
                        // An item that is not an object throws ClassCastException, caught below:
                        // applyConfig is skipped but the items already copied stay in the map.
                        JSONObject item = (JSONObject) config.jsonArray.get(j);
                        config.configMap.put(item.getString("keyName"), item.get("keyValue"));
                    }

                    // Runs only after every item is in the map.
                    AdManager2.applyConfig(config);
                }
            } catch (Exception ignored) {
            }

        }
    }
}
