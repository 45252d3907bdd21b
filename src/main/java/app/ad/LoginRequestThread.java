/*
 * Posts the UrlData, serialized as JSON, to serverUrl + "/game/login". It makes up to three
 * attempts with 5 s connect and read timeouts and a one-second pause after each failure. On a
 * response with code 0 it stores uid, flag, prov and city in AdManager2.userData.
 */
package app.ad;

import android.util.Log;

import com.heygame.data.UrlData;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.common.ParamEncoder;
import app.log.Logger;
import app.util.JsonUtils;

/**
 * 登录请求
 */
class LoginRequestThread extends Thread {

    final UrlData requestData;

    LoginRequestThread(UrlData data) {
        this.requestData = data;
    }

    @Override
    public void run() {
        int i = 3;
        String result = null;
        while ((i--) > 0) {
            // The body is serialized again on each attempt, so it follows any change to
            // requestData between tries.
            String body = JsonUtils.toJson(requestData);
            // The escaped slashes are unescaped before sending: "\/" becomes "/".
            body = body.replace("\\/", "/");
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] data = body.getBytes();
            InputStream inStream = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(com.shiny.config.AdConfig.serverUrl + "/game/login");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(5 * 1000);  //设置连接超时时间为5秒
                conn.setReadTimeout(5 * 1000);
                conn.setDoOutput(true);  //是否输入参数
                conn.setDoInput(true);
                conn.setUseCaches(false);  //不使用缓存
                conn.setInstanceFollowRedirects(true); //自动执行HTTP重定向
                conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                conn.connect();
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(data);
                outStream.flush();
                outStream.close();
                // Only a 200 response sets inStream; on any other status or exception it stays
                // null, and a retry happens only when readStream returns null.
                if (conn.getResponseCode() == 200) {
                    inStream = conn.getInputStream();
                } else {
                    Log.v("a", "J/post code!=200");
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.v("a", "J/post error:connect failed" + e.getMessage());
                if (conn != null) conn.disconnect();
            }
            // Reading happens outside the try, so this runs after failed connects too.
            result = ParamEncoder.readStream(inStream);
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
                // Fields are assigned one by one; a missing key throws partway through, leaving
                // userData partly updated.
                if (obj.getInt("code") == 0) {
                    AdManager2.userData.uid = obj.getJSONObject("data").getString("uid");
                    AdManager2.userData.flag = obj.getJSONObject("data").getInt("flag");
                    AdManager2.userData.prov = obj.getJSONObject("data").getString("prov");
                    AdManager2.userData.city = obj.getJSONObject("data").getString("city");
                }
            } catch (Exception ignored) {
            }
        }
    }
}
