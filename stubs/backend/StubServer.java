/*
 * Stands in for the app's backend server, for WeChat's OAuth API (sns/oauth2/access_token,
 * sns/userinfo) and for the customer service chat page (/chat/), none of which can be reached
 * here. A small HTTP server on loopback answering every endpoint app.data.ApiRepository calls:
 * from the catalog it ships (backend/catalog.json: videos, teachers, comments, pop-ups, cards,
 * VIP offers, add-ons, interest and task lists) and from state it keeps in memory (users,
 * purchases, orders, stats, phone numbers, device info), readable by tests through its public
 * fields. Billing answers unpaid (an order is paid only through markPaid, a test hook); the
 * activation-code (CDK) check always refuses.
 *
 * Start: StubServer.start(port) (0 = a free port; port() tells which).
 * The app is pointed at it with app.network.RetrofitManager.usePort(server.port()).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StubServer {

    /** Registered users: userId to the fields sent at register. */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Purchases: userId to (buyid to end time). */
    public final Map<String, Map<String, String>> purchases = new ConcurrentHashMap<>();
    /** Orders by order id: the fields sent at prepare, with orderId, amount and paid ("0"/"1"). */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** logStat calls: userId, name, value. */
    public final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    /** updatePhone: userId to phone number. */
    public final Map<String, String> phones = new ConcurrentHashMap<>();
    /** login: userId to oaid and imei. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** reportLogin calls: appFlag, oaid, imei. */
    public final List<Map<String, String>> appReports = new CopyOnWriteArrayList<>();
    /** checkCdk calls: userId, code. */
    public final List<Map<String, String>> cdkChecks = new CopyOnWriteArrayList<>();

    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private final JsonObject catalog;
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/backend/catalog.json");
        catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Test hook: marks an order paid and gives its user what it bought (the card or VIP offer and
     * the add-on). False for an unknown order.
     */
    public boolean markPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.put("paid", "1");
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)));
        Map<String, String> bought = purchases.computeIfAbsent(order.get("userId"), k -> new ConcurrentHashMap<>());
        bought.put(order.get("buyId"), end);
        if (find("addons", "buyid", order.get("addBuyId")) != null) {
            bought.put(order.get("addBuyId"), end);
        }
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/media/")) {
                if (path.endsWith(".png")) {
                    body = image(path);
                    type = "image/png";
                } else {
                    body = new byte[0];
                    type = "video/mp4";
                }
            } else if (path.startsWith("/chat/")) {
                // The customer service chat page, greeting the user it was opened for.
                String nike = params(ex).getOrDefault("nike", "").replace("&", "&amp;").replace("<", "&lt;");
                body = ("<html><body><p>在线客服</p><p>" + nike + "，您好，请问有什么可以帮您？</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, String> p = params(ex);
                JsonElement answer = path.startsWith("/wx/") ? wx(path.substring(4), p)
                        : path.startsWith("/api/") ? api(path.substring(5), p) : null;
                if (answer == null) {
                    status = 404;
                    answer = result("fail");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = result("error").toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Backend endpoints; null answers 404. */
    private JsonElement api(String name, Map<String, String> p) throws Exception {
        String userId = p.get("userId");
        JsonObject o = new JsonObject();
        switch (name) {
            case "login":
                devices.put(userId, p);
                return result("ok");
            case "reportLogin":
                appReports.add(p);
                return result("ok");
            case "register":
                if (userId == null || userId.isEmpty()) {
                    return result("fail");
                }
                o = result("ok");
                o.addProperty("isNewUser", users.put(userId, p) == null ? "1" : "0");
                return o;
            case "logout":
                if (users.remove(userId) == null) {
                    return null;
                }
                purchases.remove(userId);
                phones.remove(userId);
                return result("ok");
            case "updatePhone":
                phones.put(userId, p.get("phone"));
                return result("ok");
            case "logStat":
                stats.add(p);
                return result("ok");
            case "getHomeRecommend":
                JsonArray free = new JsonArray();
                for (JsonElement v : videos(null, "1")) {
                    free.add(item(v.getAsJsonObject(), false));
                }
                o.add("datas", free);
                o.add("interest", interest(userId));
                return o;
            case "getHomeList":
                return homeList(p.get("type"), Integer.parseInt(p.get("page")));
            case "fetchVideoDetail":
                return videoDetail(userId, p.get("workId"));
            case "fetchVideoComments":
                JsonObject video = find("videos", "workId", p.get("workId"));
                if (video == null) {
                    return null;
                }
                JsonArray comments = new JsonArray();
                for (JsonElement c : video.getAsJsonArray("comments")) {
                    JsonObject comment = c.getAsJsonObject().deepCopy();
                    comment.addProperty("iconUrl", url(comment.remove("icon").getAsString()));
                    comments.add(comment);
                }
                if (comments.size() > 0) {
                    o.add("list", comments);
                }
                return o;
            case "fetchTopicList":
                JsonElement topics = catalog.getAsJsonObject("topics").get(p.get("cateId"));
                o.add("listTopic", topics == null ? new JsonArray() : topics);
                return o;
            case "getInterest":
                o.add("list", interest(userId));
                return o;
            case "getTaskVideos":
                JsonArray tasks = new JsonArray();
                JsonElement ids = catalog.getAsJsonObject("tasks").get(p.get("type"));
                List<JsonElement> all = new ArrayList<>();
                if (ids != null) {
                    ids.getAsJsonArray().forEach(all::add);
                }
                for (JsonElement id : page(all, Integer.parseInt(p.get("page")))) {
                    tasks.add(item(find("videos", "workId", id.getAsString()), false));
                }
                o.add("list", tasks);
                return o;
            case "getPayInfo":
                o.add("list", offers("cards", userId));
                o.add("vipList", offers("vip", userId));
                o.add("addList", offers("addons", userId));
                return o;
            case "getBuyList":
                JsonArray types = new JsonArray();
                for (JsonElement c : catalog.getAsJsonArray("categories")) {
                    String category = c.getAsJsonObject().get("name").getAsString();
                    if (owns(userId, category)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("type", category);
                        row.addProperty("image", url(c.getAsJsonObject().get("image").getAsString()));
                        types.add(row);
                    }
                }
                JsonArray adds = new JsonArray();
                for (String buyId : bought(userId).keySet()) {
                    if (find("addons", "buyid", buyId) != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", buyId);
                        adds.add(row);
                    }
                }
                o.add("list", types);
                o.add("buyaddlist", adds);
                return o;
            case "prepareWxPay":
            case "prepareAliPay":
                return prepare(name.equals("prepareWxPay"), p);
            case "checkPayOrder":
                Map<String, String> order = orders.get(p.get("orderId"));
                boolean paid = order != null && order.get("paid").equals("1") && order.get("userId").equals(userId);
                o = result("ok");
                o.addProperty("orderid", p.get("orderId"));
                o.addProperty("isPaySuccess", paid ? "1" : "0");
                return o;
            case "checkCdk":
                cdkChecks.add(p);
                o = result("fail");
                String code = p.get("code");
                o.addProperty("msg", code == null || code.isEmpty() ? "请输入激活码" : "激活码无效或已被使用");
                return o;
            default:
                return null;
        }
    }

    /** WeChat OAuth: the token and openid derive from the code, the profile from the openid. */
    private JsonElement wx(String name, Map<String, String> p) {
        JsonObject o = new JsonObject();
        if (name.equals("sns/oauth2/access_token")) {
            String code = p.get("code");
            if (code == null || code.isEmpty()) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return o;
            }
            // The code is checked only for being empty, and appid, secret and grant_type are
            // ignored. Here a code can be exchanged any number of times and the token never
            // expires, whereas WeChat accepts each code once, within five minutes, and expires the
            // token after expires_in seconds.
            wxTokens.put("tk_" + code, "o_" + code);
            o.addProperty("access_token", "tk_" + code);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "rt_" + code);
            o.addProperty("openid", "o_" + code);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", "u_" + code);
            return o;
        }
        if (name.equals("sns/userinfo")) {
            String token = p.get("access_token");
            String openid = p.get("openid");
            if (token == null || openid == null || !openid.equals(wxTokens.get(token))) {
                o.addProperty("errcode", 40001);
                o.addProperty("errmsg", "invalid credential");
                return o;
            }
            String code = openid.substring(2);
            // The profile carries only openid, nickname, headimgurl and unionid. WeChat's
            // sns/userinfo answer also has sex, province, city, country and privilege fields.
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + code);
            o.addProperty("headimgurl", url("/media/wx_" + code + ".png"));
            o.addProperty("unionid", "u_" + code);
            return o;
        }
        return null;
    }

    private JsonObject homeList(String type, int page) {
        JsonObject category = find("categories", "name", type);
        JsonObject o = new JsonObject();
        for (int i = 1; i <= 2; i++) {
            JsonObject list = new JsonObject();
            list.addProperty("label", category == null ? type : category.get("label" + i).getAsString());
            JsonArray items = new JsonArray();
            for (JsonElement v : page(videos(type, i == 1 ? "0" : "1"), page)) {
                items.add(item(v.getAsJsonObject(), false));
            }
            list.add("list", items);
            o.add("list" + i, list);
        }
        return o;
    }

    private JsonObject videoDetail(String userId, String workId) {
        JsonObject v = find("videos", "workId", workId);
        if (v == null) {
            return null;
        }
        String category = v.get("type1").getAsString();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"workId", "title", "type1", "isFree", "update_time", "info"}) {
            info.add(key, v.get(key));
        }
        info.addProperty("isBuy", owns(userId, category) ? "1" : "0");
        info.addProperty("imgUrl", url(v.get("img").getAsString()));
        info.addProperty("videoUrl", url(v.get("video").getAsString()));
        info.add("teacher", catalog.getAsJsonObject("teachers").get(v.get("teacher").getAsString()));
        JsonArray related = new JsonArray();
        for (JsonElement other : videos(category, null)) {
            if (!other.getAsJsonObject().get("workId").getAsString().equals(workId)) {
                related.add(item(other.getAsJsonObject(), false));
            }
        }
        JsonArray pops = new JsonArray();
        for (JsonElement id : catalog.getAsJsonArray("popups")) {
            if (!id.getAsString().equals(workId)) {
                pops.add(item(find("videos", "workId", id.getAsString()), true));
            }
        }
        JsonObject o = new JsonObject();
        o.add("videoinfo", info);
        o.add("buyinfo", offers("cards", userId));
        o.add("typeinfo", related);
        o.add("addinfo", offers("addons", userId));
        o.add("vipinfo", offers("vip", userId));
        o.add("popinfo", pops);
        return o;
    }

    private JsonObject prepare(boolean wx, Map<String, String> p) throws Exception {
        JsonObject offer = find("cards", "buyid", p.get("buyId"));
        if (offer == null) {
            offer = find("vip", "buyid", p.get("buyId"));
        }
        if (offer == null) {
            return result("fail");
        }
        float amount = offer.get("cost").getAsFloat();
        JsonObject add = find("addons", "buyid", p.get("addBuyId"));
        if (add != null) {
            amount += add.get("cost").getAsFloat();
        }
        if (p.get("redpackNum") != null) {
            amount -= Integer.parseInt(p.get("redpackNum"));
        }
        String orderId = (wx ? "wx" : "ali") + System.currentTimeMillis() + orderSeq.incrementAndGet();
        p.put("orderId", orderId);
        p.put("amount", String.format("%.2f", amount));
        p.put("paid", "0");
        orders.put(orderId, p);

        JsonObject pay = catalog.getAsJsonObject("payment");
        JsonObject content = new JsonObject();
        if (wx) {
            content.add("appId", pay.get("appId"));
            content.add("partnerId", pay.get("partnerId"));
            content.addProperty("prepayId", "prepay_" + orderId);
            content.addProperty("package", "Sign=WXPay");
            content.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            content.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the lower-case MD5 of these fields alone. WeChat Pay's MD5 signature
            // appends &key= and the merchant API key before hashing, and is upper-case.
            content.addProperty("sign", md5("appid=" + pay.get("appId").getAsString()
                    + "&noncestr=" + content.get("nonceStr").getAsString()
                    + "&package=Sign=WXPay&partnerid=" + pay.get("partnerId").getAsString()
                    + "&prepayid=prepay_" + orderId + "&timestamp=" + content.get("timeStamp").getAsString()));
        } else {
            // This is a bare, unsigned query string. An Alipay app-SDK order string carries the
            // order fields inside biz_content, together with method, charset, sign_type,
            // timestamp, version and a sign.
            content.addProperty("orderInfo", "app_id=" + pay.get("aliAppId").getAsString()
                    + "&out_trade_no=" + orderId + "&total_amount=" + p.get("amount")
                    + "&subject=" + offer.get("des").getAsString());
        }
        content.addProperty("orderid", orderId);
        JsonObject o = result("ok");
        o.add("content", content);
        return o;
    }

    /** The offers of one kind, with isBuy and end_time for this user. */
    private JsonArray offers(String kind, String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray(kind)) {
            JsonObject offer = e.getAsJsonObject().deepCopy();
            offer.remove("types");
            String end = bought(userId).get(offer.get("buyid").getAsString());
            offer.addProperty("isBuy", end == null ? "0" : "1");
            offer.addProperty("end_time", end == null ? "" : end);
            list.add(offer);
        }
        return list;
    }

    /** The interest videos of the categories the user has not bought. */
    private JsonArray interest(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement id : catalog.getAsJsonArray("interest")) {
            JsonObject v = find("videos", "workId", id.getAsString());
            if (!owns(userId, v.get("type1").getAsString())) {
                list.add(item(v, false));
            }
        }
        return list;
    }

    private boolean owns(String userId, String category) {
        for (String buyId : bought(userId).keySet()) {
            JsonObject offer = find("cards", "buyid", buyId);
            if (offer == null) {
                offer = find("vip", "buyid", buyId);
            }
            if (offer != null && offer.getAsJsonArray("types").toString().contains("\"" + category + "\"")) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> bought(String userId) {
        Map<String, String> bought = userId == null ? null : purchases.get(userId);
        return bought == null ? Collections.<String, String>emptyMap() : bought;
    }

    /** Videos of a category (null: all) with an isFree value (null: any), in catalog order. */
    private List<JsonElement> videos(String category, String isFree) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if ((category == null || v.get("type1").getAsString().equals(category))
                    && (isFree == null || v.get("isFree").getAsString().equals(isFree))) {
                list.add(v);
            }
        }
        return list;
    }

    /** A video as list rows carry it: workId, title, imgUrl (and duration for pop-ups). */
    private JsonObject item(JsonObject v, boolean withDuration) {
        JsonObject o = new JsonObject();
        o.add("workId", v.get("workId"));
        o.add("title", v.get("title"));
        o.addProperty("imgUrl", url(v.get("img").getAsString()));
        if (withDuration) {
            o.add("duration", v.get("duration"));
        }
        return o;
    }

    /** Page from 1 of pageSize entries; empty past the end. */
    private <T> List<T> page(List<T> all, int page) {
        int size = catalog.get("pageSize").getAsInt();
        int from = (page - 1) * size;
        if (from < 0 || from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : catalog.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String url(String path) {
        return "http://localhost:" + port() + path;
    }

    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    /** Query and form fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(body.toByteArray(), StandardCharsets.UTF_8);
        Map<String, String> p = new ConcurrentHashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** A small solid PNG whose colour follows its name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
