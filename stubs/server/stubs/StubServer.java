/*
 * Stand-in for the app's outside servers, written from the app's own calls. The JVM's standard
 * proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N) sends every http request here, so
 * each request arrives with its full URL; https requests come through a CONNECT tunnel
 * (-Dhttps.proxyPort=N) to an https server with the build's own key (target/stub-tls), whose
 * certificate the tests' JVM trusts. Working replacements over stubs/server/data.json: the PFY
 * shop (/aicg/*.action), the YK shop (/api/...) and the config service (/app/app.php). Plain
 * stand-ins: the SMS code and phone login calls (sign-in; login over https only) and the pay
 * service (billing), whose orders stay unpaid unless a test's own call marks one paid.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static HttpServer server;
    private static JsonObject data;
    /** Image codes by userid, SMS codes by phone: the last one made for each. */
    private static final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger sequence = new AtomicInteger();
    private static final Random random = new Random();

    private StubServer() {
    }

    /** Starts the server once per process on the proxy port. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (FileReader reader = new FileReader("stubs/server/data.json", StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", StubServer::handle);
        server.start();

        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", StubServer::handle);
        secure.start();
        ServerSocket tunnels = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client, secure.getAddress().getPort()));
            }
        });
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream("target/stub-tls/server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubtls".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "stubtls".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException ignored) {
                // the other end closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one CONNECT and then passes the bytes both ways between the client and the https server. */
    private static void tunnel(Socket client, int securePort) throws IOException {
        try (client; Socket target = new Socket("127.0.0.1", securePort)) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                return;
            }
            // Every CONNECT gets this 200 answer and is joined to the local https server on
            // securePort, whatever host and port the request names. A standard HTTP proxy would
            // instead open the tunnel to the host named in the CONNECT line, so here every https
            // host is answered by handle using the one key from target/stub-tls.
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> in.transferTo(target.getOutputStream()));
            target.getInputStream().transferTo(client.getOutputStream());
        }
    }

    /** The last SMS code sent to this phone, as the phone's owner would read it; null if none. */
    public static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks an order of the pay stand-in paid; only a test calls this. */
    public static void markPaid(String oid) {
        orders.get(oid).addProperty("status", true);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = form(uri.getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = uri.getPath();
        Object answer;
        if (path.equals("/api/user/mobileLogin") && !(exchange instanceof HttpsExchange)) {
            answer = null;
        } else if (path.startsWith("/aicg/")) {
            answer = pfy(path.substring("/aicg/".length()), params);
        } else if (path.startsWith("/api/")) {
            answer = yk(path.substring("/api/".length()), params);
        } else if (path.equals("/app/app.php")) {
            JsonObject appConfig = data.getAsJsonObject("config").getAsJsonObject(params.get("appid"));
            answer = appConfig == null ? yk(false, null) : yk(true, appConfig.get(params.get("channel")));
        } else if ("pay.service.example".equals(uri.getHost()) && path.equals("/")) {
            answer = pay(params);
        } else {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof String
                ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonElement pfy(String action, Map<String, String> p) {
        switch (action) {
            case "vc10000.action": {
                String code = code();
                imageCodes.put(p.get("userid"), code);
                return messageHelper("entity", code);
            }
            case "verifycode5tg.action": {
                if (p.get("ic10000") == null || !p.get("ic10000").equals(imageCodes.get(p.get("userid")))) {
                    return messageHelper("entity", null);
                }
                smsCodes.put(p.get("phone"), code());
                return messageHelper("entity", "sent");
            }
            case "findProductList.action": {
                String keyword = p.getOrDefault("keyword", "");
                return pfyPage(p, product -> text(product, "productName").contains(keyword)
                        || text(product, "category").contains(keyword));
            }
            case "findProductListByType.action":
                return pfyPage(p, product -> matches(product, p, "bigType") && matches(product, p, "middleType"));
            case "findProductDetail.action":
                for (JsonElement product : data.getAsJsonArray("pfyProducts")) {
                    if (text(product, "id").equals(p.get("id"))) {
                        return messageHelper("entity", product);
                    }
                }
                return messageHelper("entity", null);
            default:
                return null;
        }
    }

    private static JsonObject pfyPage(Map<String, String> p, Predicate<JsonObject> filter) {
        JsonArray found = filter(data.getAsJsonArray("pfyProducts"), filter);
        return messageHelper("list", page(found, Integer.parseInt(p.getOrDefault("pageNo", "1")), data.get("pfyPageSize").getAsInt()));
    }

    private static JsonObject messageHelper(String name, Object value) {
        JsonObject helper = new JsonObject();
        helper.add(name, value instanceof String ? new JsonPrimitive((String) value) : (JsonElement) value);
        JsonObject result = new JsonObject();
        result.add("messageHelper", helper);
        return result;
    }

    private static JsonObject yk(String call, Map<String, String> p) {
        switch (call) {
            case "Goods/goodsList": {
                JsonArray found = filter(data.getAsJsonArray("ykGoods"), goods -> matches(goods, p, "goods_type")
                        && matches(goods, p, "use_points") && matches(goods, p, "category_id")
                        && text(goods, "goods_name").contains(p.getOrDefault("search", "")));
                if (p.containsKey("limit")) {
                    found = page(found, Integer.parseInt(p.getOrDefault("page", "1")), Integer.parseInt(p.get("limit")));
                }
                return yk(true, object("goodsListPage", object("data", found)));
            }
            case "Goods/goodsCategory":
                return yk(true, object("goodsCategorys", data.get("ykCategories")));
            case "Goods/goodsDetail":
                for (JsonElement goods : data.getAsJsonArray("ykGoods")) {
                    if (text(goods, "goods_id").equals(p.get("goods_id"))) {
                        return yk(true, object("goodsDetail", goods));
                    }
                }
                return yk(false, null);
            case "Index/newestGoldPrice":
                return yk(true, data.get("goldPrice"));
            case "user/priceInfo":
                return yk(true, data.get("globalPrice"));
            case "Index/goldPriceList": {
                JsonElement list = data.getAsJsonObject("goldPriceList").get(p.get("period"));
                return yk(list != null, list == null ? null : object("list", list));
            }
            case "user/goldInfo": {
                JsonArray news = filter(data.getAsJsonArray("news"), item -> matches(item, p, "type"));
                return yk(true, object("list", page(news, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("limit")))));
            }
            case "Index/sendCode": {
                String mobile = p.getOrDefault("mobile", "");
                if (mobile.isEmpty()) {
                    return yk(false, null);
                }
                smsCodes.put(mobile, code());
                return yk(true, null);
            }
            case "user/mobileLogin": {
                String sent = smsCodes.get(p.getOrDefault("mobile", ""));
                boolean ok = sent != null && sent.equals(p.get("code"));
                return yk(ok, ok ? object("token_mobile", new JsonPrimitive("token" + sequence.incrementAndGet())) : null);
            }
            default:
                return null;
        }
    }

    private static JsonObject yk(boolean success, JsonElement value) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.add("data", value == null ? JsonNull.INSTANCE : value);
        return result;
    }

    private static Object pay(Map<String, String> p) {
        String ac = p.getOrDefault("ac", "");
        if (ac.equals("cteod")) {
            JsonObject order = new JsonObject();
            order.addProperty("oid", "W" + System.currentTimeMillis() + sequence.incrementAndGet());
            order.addProperty("status", false);
            order.addProperty("appid", p.get("appid"));
            order.addProperty("label", p.get("label"));
            order.addProperty("mone", p.get("mone"));
            orders.put(order.get("oid").getAsString(), order);
            return state(order);
        }
        JsonObject order = orders.get(p.getOrDefault("oid", ""));
        if (order == null) {
            return null;
        }
        if (ac.equals("go")) {
            String url = "weixin://wap/pay?oid=" + order.get("oid").getAsString();
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head>"
                    + "<body><a href=\"" + url + "\">微信支付</a></body></html>";
        }
        return ac.equals("scanquery") ? state(order) : null;
    }

    private static JsonObject state(JsonObject order) {
        JsonObject state = new JsonObject();
        state.add("oid", order.get("oid"));
        state.add("status", order.get("status"));
        return state;
    }

    private static boolean matches(JsonObject item, Map<String, String> p, String field) {
        return !p.containsKey(field) || text(item, field).equals(p.get(field));
    }

    private static String text(JsonElement item, String field) {
        JsonElement value = item.getAsJsonObject().get(field);
        return value == null ? "" : value.getAsString();
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (filter.test(item.getAsJsonObject())) {
                found.add(item);
            }
        }
        return found;
    }

    /** Page number 1 is the first; a page past the end is empty. */
    private static JsonArray page(JsonArray items, int page, int size) {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) {
            slice.add(items.get(i));
        }
        return slice;
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
