/*
 * Static helpers for an HTTP GET that yields the body as UTF-8 text or null, the stream reader the
 * GET uses, and a lookup of a layout resource id by name. The context field holds the application,
 * which is set when the process starts.
 */
package app.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ParamEncoder {
    public static Context context;

    /**
     * The body on 200, else null.
     */
    public static String httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after five seconds. The timeout exception is caught
            // below and yields null.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            // Only an exact 200 counts: any other status, 204 included, returns null.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            return readStream(conn.getInputStream());
        } catch (Exception e) {
            return null;
        }
    }

    public static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, so the whole body is held in
            // memory before it is decoded. A null stream returns null before this loop.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Always decodes as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static int getLayoutId(Context context, String name) {
        // Returns 0 when the package has no layout of that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
