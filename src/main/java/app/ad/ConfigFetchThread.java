/*
 * Background thread that fetches the remote switch settings with up to three GET attempts one
 * second apart. On code 0 it stores the response's data object in AdManager2.jsonObject and sets
 * the global sdkReady flag when both "switch" and "tickSwProtErrOnoff" are 1.
 */
package app.ad;

import org.json.JSONObject;

import app.common.ParamEncoder;
import app.log.Logger;

class ConfigFetchThread extends Thread {
    final AdManager2 config;
    final String url;

    ConfigFetchThread(final AdManager2 config, String url) {
        this.config = config;
        this.url = url;
    }

    @Override
    public void run() {
        int i = 3;
        String result = null;
        // Post-decrement runs the body with i at 3, 2 and 1: three tries, with a sleep after the
        // last failed one too.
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
                    config.jsonObject = obj.getJSONObject("data");
                    // Nothing here sets sdkReady back to false, so a later fetch cannot turn ads
                    // off.
                    if (config.jsonObject.getInt("switch") == 1 && config.jsonObject.getInt("tickSwProtErrOnoff") == 1) {
                        AdManager2.sdkReady = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
