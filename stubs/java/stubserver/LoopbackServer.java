// Stand-in for the studio's game server (switches, key-values, login) and the cloud-config server
// (config versions and files, served from its folder), on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET /a/b answers the file a/b under the folder (404 when absent). POST /game/login answers
 * {"code":0,"data":{"uid":"uid-" + the posted deviceId, and flag, prov, city of the file game/login}}.
 */
public class LoopbackServer {
    private final File folder;
    private HttpServer server;

    public LoopbackServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts on a free port and gives the base URL, e.g. http://127.0.0.1:40123.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(1));
        byte[] body = null;
        try {
            if (file.isFile() && "POST".equals(exchange.getRequestMethod()) && path.equals("/game/login")) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                data.put("uid", "uid-" + request.getString("deviceId"));
                body = new JSONObject().put("code", 0).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile() && "GET".equals(exchange.getRequestMethod())) {
                body = Files.readAllBytes(file.toPath());
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
