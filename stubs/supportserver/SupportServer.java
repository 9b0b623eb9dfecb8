// Stand-in for the app's support server and its config files (not to be had here): a JDK HttpServer
// answering the calls of com.uisupport.update.HttpUtil from the data files beside it.
package supportserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /app/list, /img/list?page=N (3 a page, pages wrap), /config, /user, /order?goodsName=,
 * /search/{site}?wd=; POST /account/check, a licence check that it always refuses. Any other path
 * is a file of the data folder, also when asked through it as an HTTP proxy.
 * Run: java -cp target/classes supportserver.SupportServer [port] [data folder]
 */
public class SupportServer {
    private static final int PAGE_SIZE = 3;
    private final Path mData;
    private final AtomicInteger mOrders = new AtomicInteger();
    private final HttpServer mServer;

    public SupportServer(int port, Path data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        new SupportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787, Paths.get(args.length > 1 ? args[1] : "stubs/supportserver/data"));
        System.out.println("support server stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : "8787"));
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        JsonElement data;
        if (path.equals("/app/list")) {
            data = json("apps.json");
        } else if (path.equals("/img/list")) {
            JsonArray all = json("images.json").getAsJsonArray();
            int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            int page = Math.floorMod(Integer.parseInt(q.getOrDefault("page", "1")) - 1, pages);
            JsonArray list = new JsonArray();
            for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
                list.add(all.get(i));
            }
            data = list;
        } else if (path.equals("/config")) {
            data = json("config.json");
        } else if (path.equals("/user")) {
            data = json("user.json");
        } else if (path.equals("/order")) {
            data = null;
            for (JsonElement goods : json("user.json").getAsJsonObject().getAsJsonArray("goodsList")) {
                if (goods.getAsJsonObject().get("name").getAsString().equals(q.get("goodsName"))) {
                    data = new Gson().toJsonTree("pay://vip?goods=" + q.get("goodsName") + "&device=" + q.get("androidId") + "&order=" + mOrders.incrementAndGet());
                }
            }
        } else if (path.equals("/account/check")) {
            answer(ex, result(true, "403", new Gson().toJsonTree("账号未授权，无法激活")));
            return;
        } else if (path.startsWith("/search/")) {
            JsonArray found = new JsonArray();
            for (JsonElement video : json("videos.json").getAsJsonObject().getAsJsonArray(path.substring(8))) {
                if (video.getAsJsonObject().get("name").getAsString().contains(q.getOrDefault("wd", ""))) {
                    found.add(video);
                }
            }
            JsonObject movie = new JsonObject();
            movie.add("list", found);
            answer(ex, movie.toString().getBytes(StandardCharsets.UTF_8), 200);
            return;
        } else {
            Path file = mData.resolve(path.substring(1)).normalize();
            boolean ok = file.startsWith(mData) && Files.isRegularFile(file);
            answer(ex, ok ? Files.readAllBytes(file) : new byte[0], ok ? 200 : 404);
            return;
        }
        answer(ex, result(data != null, data != null ? "200" : "404", data));
    }

    private JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(mData.resolve(name)), StandardCharsets.UTF_8));
    }

    private static byte[] result(boolean status, String code, JsonElement data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("resultStatus", status);
        rsp.addProperty("errorCode", code);
        rsp.add("resultData", data);
        return rsp.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, byte[] body, int status) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void answer(HttpExchange ex, byte[] body) throws IOException {
        answer(ex, body, 200);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }
}
