// Stand-in for the app's REST backend (the AppModule/RcAppModule API hosts): an in-memory server on
// the JDK HTTP server, reached through an HTTP proxy setting; catalogue data comes from data.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String BASE = System.getProperty("stubserver.base", "http://staging.app-backend.example");
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject cfg;
    private final Random rnd = new Random();
    private long seq = 1;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>(), wechat = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> imageTypes = new HashMap<>();
    private final List<Entry> ledger = new ArrayList<>();
    private final List<Packet> packets = new ArrayList<>();
    private final List<Recv> recvs = new ArrayList<>();
    private final List<Rock> rocks = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();
    private final List<long[]> boxRecs = new ArrayList<>(); // uid, cents, type (1 in, 2 out), at
    private final List<String> suggests = new ArrayList<>();
    private final Set<String> helps = new HashSet<>();
    private final Map<String, Long> orderOwner = new LinkedHashMap<>();

    static class User {
        long id, at, money, box, orderMoney, powerDay;
        int orderNum, power;
        double rate;
        String phone, pwd, name, avatar, code, invitee = "", openid;
    }

    static class Entry {
        final long uid, cents, at = now();
        final int[] cats;
        final String intro;
        Entry(long uid, long cents, String intro, int[] cats) { this.uid = uid; this.cents = cents; this.intro = intro; this.cats = cats; }
    }

    static class Packet {
        long id, uid, price, remain, at = now();
        int type, locType, num, remainNum;
        double lng, lat;
        String locData, content, uuid, adType = "";
        List<String> pics = new ArrayList<>();
        Set<Long> opened = new HashSet<>();
    }

    static class Recv { long id, uid, packetId, cents, at = now(); int type; double rate; String name; }

    static class Rock { long id, uid, cents, at = now(); double rate, lng, lat; String adType; boolean got; }

    static class Member {
        final long id, uid, at = now();
        long share, gotAt;
        boolean got;
        Member(long id, long uid) { this.id = id; this.uid = uid; }
    }

    static class Group {
        long id, uid, money, at = now(), fullAt;
        int join;
        String title;
        List<Member> members = new ArrayList<>();
        boolean full() { return members.size() >= join; }
    }

    static class Comment { long id, uid, replyId, rootId, at = now(); String uuid, content; }

    static class Recharge { String no; long uid, cents, at = now(); int payType; }

    static class Paged {
        final Object data, mate;
        Paged(Object data, Object mate) { this.data = data; this.mate = mate; }
    }

    @SuppressWarnings("serial")
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public StubServer(int port) throws IOException {
        String file = System.getProperty("stubserver.data", "stubs/server/data.json");
        // root-relative paths in the data file ("/static/...") become absolute on the backend host
        cfg = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).replace("\"/", "\"" + BASE + "/")).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("[stubserver] listening on 127.0.0.1:" + s.getPort() + ", use it as HTTP proxy for " + BASE);
    }

    public StubServer start() { http.start(); return this; }

    public void stop() { http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    // ---- for tests ----

    public static String lastSmsCode(String phone) { return SMS.get(phone); }

    /** Registers a user (plain password, hashed as the app does) with the given balance; returns a token. */
    public synchronized String addUser(String phone, String password, String money) {
        if (byPhone(phone) != null) throw new IllegalStateException("phone in use: " + phone);
        User u = newUser(phone, md5(password));
        if (money != null && !money.isEmpty()) change(u, cents(money), "系统充值");
        return login(u);
    }

    /** Replaces a top-level entry of the data file (e.g. "version", "hide_bar"); returns the old one. */
    public synchronized Object setData(String key, Object value) {
        Object old = cfg.get(key);
        cfg.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return old;
    }

    public synchronized void addMoney(String phone, String money) { change(byPhone(phone), cents(money), "系统充值"); }

    /** Ends every session of the user, as when it expires; its calls then get 409. */
    public synchronized void endSessions(String phone) { tokens.values().removeIf(u -> u == byPhone(phone)); }

    /** The feedback received so far, each as "userId:content". */
    public synchronized List<String> suggests() { return new ArrayList<>(suggests); }

    public synchronized String addImage(byte[] bytes, String contentType) {
        String id = String.valueOf(seq++);
        images.put(id, bytes);
        imageTypes.put(id, contentType);
        return id;
    }

    /** Places a 1 km broadcast packet for the token's user, with one generated picture; returns its id. */
    public synchronized String placePacket(String token, String price, int num, double lng, double lat, String content) throws IOException {
        JsonObject b = GSON.toJsonTree(m("type", 1, "price", price, "num", num, "location_type", 2, "location_data", "1000",
                "longitude", lng, "latitude", lat, "content", content, "pictures", addImage(png(content), "image/png"))).getAsJsonObject();
        return str(addPacket(auth(token), b).id);
    }

    /** Places an ad packet (location_type 1, reached within 1 km) showing an ad of adType ("csj", "voiceads", "adview"...); returns its id. */
    public synchronized String placeAdPacket(String token, String price, int num, double lng, double lat, String content, String adType) throws IOException {
        Packet p = find(packets, placePacket(token, price, num, lng, lat, content), x -> x.id);
        p.locType = 1;
        p.adType = adType;
        return str(p.id);
    }

    /** Calls an endpoint as the token's user with a JSON body, as the app would (for what other users do); returns its data. */
    public synchronized Object call(String token, String path, Object body) {
        return route(path, new HashMap<>(), GSON.toJsonTree(body).getAsJsonObject(), token);
    }

    /** Starts a group packet as the token's user, then each joiner's token joins it; returns its id. */
    public synchronized String startGroup(String token, String money, int join, String title, String... joiners) {
        call(token, "/red-packet/send-packet", m("money", money, "join_number", join, "packet_title", title));
        String id = str(groups.get(groups.size() - 1).id);
        for (String t : joiners) call(t, "/red-packet/join-packet", m("packet_id", id));
        return id;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") || path.startsWith("/static/")) {
                file(ex, path);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            Headers h = ex.getRequestHeaders();
            String tok = q.get("access-token");
            if (tok == null) tok = h.getFirst("access-token");
            String type = h.getFirst("Content-Type");
            Object res;
            synchronized (this) {
                res = type != null && type.startsWith("multipart/") ? upload(type, raw, path) : route(path, q, json(raw), tok);
            }
            if (res instanceof Paged) reply(ex, 200, "ok", ((Paged) res).data, ((Paged) res).mate);
            else reply(ex, 200, "ok", res, null);
        } catch (Fail f) {
            reply(ex, f.code, f.getMessage(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "服务器错误", null, null);
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int code, String msg, Object data, Object mate) throws IOException {
        send(ex, "application/json; charset=utf-8", GSON.toJson(m("code", code, "message", msg, "data", data, "mate", mate, "meta", mate)).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith("/uploads/")) send(ex, "image/png", png(path));
        else synchronized (this) {
            if (images.containsKey(path.substring(9))) send(ex, imageTypes.get(path.substring(9)), images.get(path.substring(9)));
            else ex.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    /** POST /upload/image: takes the multipart part "imageFile" and answers ImageModel {id, path}. */
    private Object upload(String type, byte[] body, String path) {
        if (!path.equals("/upload/image")) throw new Fail(404, "接口不存在");
        int bi = type.indexOf("boundary=");
        if (bi >= 0) {
            String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.substring(0, h).contains("name=\"imageFile\"")) continue;
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                if (content.isEmpty()) break;
                Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(part.substring(0, h));
                String id = addImage(content.getBytes(StandardCharsets.ISO_8859_1), m.find() ? m.group(1) : "image/jpeg");
                return m("id", id, "path", BASE + "/uploads/" + id);
            }
        }
        throw new Fail(400, "请选择图片");
    }

    private Object route(String path, Map<String, String> q, JsonObject b, String tok) {
        int page = Math.max(1, num(q.get("page"), 1)), size = Math.max(1, num(q.get("page_size"), 20));
        switch (path) {
            case "/pub/sms-code": {
                String phone = phone(s(b, "phone")), code = String.format("%06d", rnd.nextInt(1000000));
                SMS.put(phone, code);
                System.out.println("[stubserver] sms code for " + phone + ": " + code);
                return m();
            }
            case "/pub/check-code":
                checkCode(s(b, "phone"), s(b, "code"));
                return m();
            case "/user/register": {
                String phone = phone(s(b, "phone")), inv = s(b, "invitee");
                checkCode(phone, s(b, "code"));
                nonEmpty(s(b, "password"), "请输入密码");
                if (byPhone(phone) != null) throw new Fail(400, "手机号已被使用");
                User inviter = inv.isEmpty() ? null : users.values().stream().filter(x -> x.code.equals(inv)).findFirst()
                        .orElseThrow(() -> new Fail(400, "邀请码不正确"));
                User u = newUser(phone, s(b, "password"));
                if (inviter != null) {
                    u.invitee = inviter.code;
                    change(inviter, cents(cfg.get("invite_reward").getAsString()), "邀请用户注册奖励", 3);
                }
                return user(u, login(u));
            }
            case "/user/login": {
                User u = byPhone(s(b, "phone"));
                if (u == null || u.pwd.isEmpty() || !u.pwd.equals(s(b, "password"))) throw new Fail(400, "手机号或密码错误");
                return user(u, login(u));
            }
            case "/user/union-login": {
                String code = nonEmpty(s(b, "code"), "微信授权失败");
                User u = wechat.get(code);
                if (u == null) {
                    u = newUser("", "");
                    u.openid = code;
                    wechat.put(code, u);
                }
                return user(u, login(u));
            }
            case "/user/resetpwd": {
                User u = byPhone(s(b, "phone"));
                if (u == null) throw new Fail(400, "该手机号未注册");
                checkCode(u.phone, s(b, "code"));
                u.pwd = nonEmpty(s(b, "password"), "请输入密码");
                return m();
            }
            case "/user/share": {
                User t = byCode(q.get("user_id"));
                List<User> inv = invitees(t);
                return m("count", inv.size(), "sum", yuan(inv.size() * cents(cfg.get("invite_reward").getAsString())),
                        "get_money", yuan(sum(t, 3, false)), "username", t.name, "user_avatar", t.avatar, "user_rate", fmt(t.rate),
                        "user_id", t.code, "item", inv.stream().limit(10).map(i -> m("user_id", i.code, "time", str(i.at))).collect(Collectors.toList()));
            }
            case "/user/share-items": {
                String reward = cfg.get("invite_reward").getAsString();
                return listData(invitees(byCode(q.get("user_id"))), page, size, i -> m("create_time", i.at, "money", reward, "username", i.name));
            }
            case "/update-version/info-version-update":
                return cfg.get("version");
            case "/pub/hide-bar":
                return m("hide_bar", cfg.get("hide_bar").getAsBoolean());
            case "/extract/extract-charge":
                return cfg.get("extract_charge").getAsInt();
            case "/loc/shops": {
                String s = q.getOrDefault("search", "").trim();
                return total(filter("shops", o -> s.isEmpty() || o.get("shop_name").getAsString().contains(s)
                        || o.get("shop_type").getAsString().contains(s) || s.contains(o.get("shop_type").getAsString())), page, size, o -> o);
            }
            case "/loc/chats":
                return total(filter("chats", o -> true), page, size, o -> o);
            case "/loc/act":
                return listData(filter("activities", o -> true), page, size, o -> o);
            case "/distsale/tb-goods": {
                List<JsonObject> c = filter("categories", o -> o.get("id").getAsString().equals(q.get("favorite_id")));
                return goods(c.isEmpty() ? "" : c.get(0).get("name").getAsString(), "", "", "", page, size);
            }
            case "/distsale/tb-goods-search":
                return goods(q.getOrDefault("search", "").trim(), q.getOrDefault("sort", ""), q.getOrDefault("start_price", ""), q.getOrDefault("end_price", ""), page, size);
            case "/upload/image":
                throw new Fail(400, "请选择图片");
            case "/comment/comments":
                return comments(q.getOrDefault("comments_uuid", ""), q.getOrDefault("child_id", ""), page, size);
        }
        return route(auth(tok), tok, path, q, b, page, size);
    }

    private Object route(User u, String tok, String path, Map<String, String> q, JsonObject b, int page, int size) {
        switch (path) {
            case "/user/info":
                return user(u, tok);
            case "/user/edit-username": {
                String n = nonEmpty(s(b, "username"), "请输入用户名");
                if (n.length() > 20) throw new Fail(400, "用户名过长");
                u.name = n;
                return m();
            }
            case "/user/edit-avatar": {
                String id = s(b, "picture_id");
                if (!images.containsKey(id)) throw new Fail(404, "图片不存在");
                u.avatar = BASE + "/uploads/" + id;
                return m();
            }
            case "/user/bind-phone": {
                String phone = phone(s(b, "phone"));
                checkCode(phone, s(b, "code"));
                User o = byPhone(phone);
                if (o != null && o != u) throw new Fail(400, "手机号已被使用");
                u.pwd = nonEmpty(s(b, "password"), "请输入密码");
                u.phone = phone;
                return m();
            }
            case "/user/edit-phone": {
                if (!u.phone.equals(s(b, "old_phone"))) throw new Fail(400, "原手机号不正确");
                checkCode(u.phone, s(b, "old_code"));
                String phone = phone(s(b, "new_phone"));
                checkCode(phone, s(b, "new_code"));
                if (byPhone(phone) != null) throw new Fail(400, "手机号已被使用");
                u.phone = phone;
                return m();
            }
            case "/user/editpwd":
                if (!u.pwd.equals(s(b, "password"))) throw new Fail(400, "原密码不正确");
                u.pwd = nonEmpty(s(b, "new_password"), "请输入新密码");
                return m();
            case "/user/bind-wechat": {
                String code = nonEmpty(s(b, "code"), "微信授权失败");
                User o = wechat.get(code);
                if (o != null && o != u) throw new Fail(400, "该微信已绑定其他账号");
                if (u.openid != null) wechat.remove(u.openid);
                u.openid = code;
                wechat.put(code, u);
                return m();
            }
            case "/user/add-suggest":
                suggests.add(u.id + ":" + nonEmpty(s(b, "content"), "请填写反馈内容"));
                return m();
            case "/user/user-power":
                return m("power", power(u));
            case "/user/help": {
                User t = byCode(q.get("help_user_id"));
                if (t == u) throw new Fail(400, "不能为自己助力");
                if (!helps.add(u.id + ":" + t.id + ":" + day(now()))) throw new Fail(400, "今天已经为TA助力过了");
                t.power = Math.min(cfg.get("start_power").getAsInt(), power(t) + cfg.get("rock_cost").getAsInt());
                return m("user_id", t.code, "power", t.power);
            }
            case "/user/get-user-recharge-record": {
                List<Recharge> l = newest(recharges, r -> r.uid == u.id);
                return m("list", map(slice(l, page, size), r -> m("create_at", r.at, "money", yuan(r.cents), "type", r.payType)),
                        "mate", mate(page, size, l.size()));
            }
            case "/user/get-money-list":
                return moneyList(u, num(q.get("type"), 0), page, size);
            case "/extract/extract-money": {
                if (!u.phone.equals(s(b, "phone"))) throw new Fail(400, "手机号不正确");
                checkCode(u.phone, s(b, "code"));
                String acc = nonEmpty(s(b, "account"), "请先绑定支付宝账号");
                long c = cents(s(b, "money")), fee = cfg.get("extract_charge").getAsInt() * 100L;
                if (c <= fee) throw new Fail(400, "提现金额过低");
                change(u, -c, "提现到支付宝" + acc + "（手续费" + yuan(fee) + "元）", 5);
                return m();
            }
            case "/recharge/recharge": {
                Recharge r = new Recharge();
                r.cents = cents(s(b, "total_money"));
                r.payType = num(s(b, "pay_type"), 0);
                if (r.payType != 1 && r.payType != 2) throw new Fail(400, "请选择支付方式");
                r.uid = u.id;
                r.no = "R" + r.at + (seq++);
                recharges.add(r);
                return "app_id=stubserver&method=alipay.trade.app.pay&out_trade_no=" + r.no + "&total_amount=" + yuan(r.cents)
                        + "&pay_type=" + r.payType + "&subject=recharge";
            }
            case "/superbox/info":
                return m("box_money", u.box / 100.0, "today", yuan(sum(u, 6, true)), "money", yuan(u.money));
            case "/superbox/records":
                return listData(newest(boxRecs, r -> r[0] == u.id), page, size, r -> m("create_at", r[3], "money", yuan(r[1]), "type", (int) r[2]));
            case "/superbox/into": {
                long c = cents(s(b, "money"));
                change(u, -c, "转入超级钱箱");
                u.box += c;
                boxRecs.add(new long[]{u.id, c, 1, now()});
                return m();
            }
            case "/superbox/out": {
                long c = cents(s(b, "money"));
                if (c > u.box) throw new Fail(402, "钱箱余额不足");
                u.box -= c;
                change(u, c, "超级钱箱转出");
                boxRecs.add(new long[]{u.id, c, 2, now()});
                return m();
            }
            case "/order/add": {
                String id = s(b, "order_id");
                List<JsonObject> l = filter("orders", o -> o.get("order_id").getAsString().equals(id));
                if (l.isEmpty()) throw new Fail(404, "订单不存在");
                Long owner = orderOwner.get(id);
                if (owner != null) throw new Fail(400, owner == u.id ? "该订单已提交" : "该订单已被其他用户认领");
                orderOwner.put(id, u.id);
                u.orderNum++;
                if (l.get(0).get("order_status").getAsInt() != 3) {
                    long c = cents(l.get(0).get("promotion_amount").getAsString());
                    u.orderMoney += c;
                    book(u, c, "订单返利：" + l.get(0).get("goods_name").getAsString(), 1);
                }
                return m();
            }
            case "/order/order-list": {
                int st = num(q.get("order_status"), 0);
                List<JsonObject> l = new ArrayList<>();
                orderOwner.forEach((id, owner) -> {
                    if (owner == u.id) l.addAll(0, filter("orders", o -> o.get("order_id").getAsString().equals(id) && (st == 0 || o.get("order_status").getAsInt() == st)));
                });
                return listData(l, page, size, o -> o);
            }
            case "/comment/add":
                return addComment(u, s(b, "content"), s(b, "comments_uuid"), s(b, "reply_id"));
            case "/packet/add":
                addPacket(u, b);
                return m();
            case "/packet/get-packet": {
                double lng = dbl(s(b, "longitude")), lat = dbl(s(b, "latitude"));
                String area = s(b, "area"), city = s(b, "city");
                List<Packet> l = packets.stream().filter(p -> p.remainNum > 0 && !p.opened.contains(u.id) && inRange(p, lng, lat, area, city))
                        .sorted(Comparator.comparingDouble(p -> dist(p.lng, p.lat, lng, lat))).collect(Collectors.toList());
                long got = recvs.stream().filter(r -> r.uid == u.id && r.type == 1).mapToLong(r -> r.cents).sum();
                return m("packet", map(l, p -> packet(p, u, lng, lat)), "user_packet_receive", yuan(got));
            }
            case "/packet/open-packet": {
                Packet p = find(packets, s(b, "packet_id"), x -> x.id);
                User o = users.get(p.uid);
                long c = p.price;
                String id = str(p.id);
                if (p.uid != u.id) {
                    if (p.opened.contains(u.id)) throw new Fail(400, "您已经抢过这个红包了");
                    if (p.remainNum == 0) throw new Fail(400, "红包已被抢完");
                    c = take(p.remain, p.remainNum);
                    p.remain -= c;
                    p.remainNum--;
                    p.opened.add(u.id);
                    Recv r = recv(u, 1, c, 0, o.name);
                    r.packetId = p.id;
                    id = str(r.id);
                    change(u, c, "抢红包", 3, 7);
                }
                return m("id", id, "name", o.name, "price", c / 100.0, "content", p.content, "user_avatar", o.avatar, "back_img", p.pics.get(0));
            }
            case "/packet/get-packet-detail": {
                Packet p;
                long rob;
                String rete = "";
                if (num(s(b, "type"), 0) == 1) {
                    Recv r = find(recvs, s(b, "id"), x -> x.id);
                    p = find(packets, str(r.packetId), x -> x.id);
                    rob = r.cents;
                    rete = yuan(r.cents);
                } else {
                    p = find(packets, s(b, "id"), x -> x.id);
                    rob = p.price - p.remain;
                }
                User o = users.get(p.uid);
                return m("username", o.name, "path", o.avatar, "price", yuan(p.price), "content", p.content, "comments_uuid", p.uuid,
                        "rob_packet_price", yuan(rob), "rete", rete, "location_type", str(p.locType), "ad_type", p.adType, "pictures", p.pics);
            }
            case "/packet/get-send-packet": {
                List<Packet> l = newest(packets, p -> p.uid == u.id), pg = slice(l, page, size);
                return m("data", m("send_price", yuan(l.stream().mapToLong(p -> p.price).sum()), "send_count", l.size(),
                        "records", map(pg, p -> m("id", str(p.id), "type", str(p.type), "content", p.content, "create_at", p.at, "pictures", p.pics))),
                        "meta", mate(page, size, pg.size()));
            }
            case "/packet/get-receive-packet": {
                List<Recv> l = newest(recvs, r -> r.uid == u.id), pg = slice(l, page, size);
                return m("data", m("receive_price", yuan(l.stream().mapToLong(r -> r.cents).sum()), "receive_sum_price", fmt(l.stream().mapToDouble(r -> r.rate).sum()),
                        "records", map(pg, r -> m("id", str(r.id), "name", r.name, "price", yuan(r.cents), "rete", r.type == 3 ? fmt(r.rate) : yuan(r.cents),
                                "type", str(r.type), "create_at", r.at))),
                        "meta", mate(page, size, pg.size()));
            }
            case "/packet/packet-rock": {
                int cost = cfg.get("rock_cost").getAsInt();
                if (power(u) < cost) throw new Fail(402, "体力不足，明天再来吧");
                u.power -= cost;
                Rock r = new Rock();
                r.id = seq++;
                r.uid = u.id;
                r.lng = dbl(s(b, "longitude"));
                r.lat = dbl(s(b, "latitude"));
                JsonArray ads = cfg.getAsJsonArray("ad_types");
                r.adType = ads.get(rnd.nextInt(ads.size())).getAsString();
                if (rnd.nextBoolean()) r.cents = 1 + rnd.nextInt(100);
                else r.rate = (1 + rnd.nextInt(100)) / 100.0;
                rocks.add(r);
                return rock(r, r.lng, r.lat);
            }
            case "/packet/packet-rock-list": {
                double lng = dbl(s(b, "longitude")), lat = dbl(s(b, "latitude"));
                return newest(rocks, r -> dist(r.lng, r.lat, lng, lat) <= 50000).stream().limit(20).map(r -> rock(r, lng, lat)).collect(Collectors.toList());
            }
            case "/packet/packet-rock-get": {
                Rock r = find(rocks, s(b, "user_packet_id"), x -> x.id);
                if (r.uid != u.id) throw new Fail(404, "红包不存在");
                if (r.got) throw new Fail(400, "红包已领取");
                r.got = true;
                recv(u, r.cents > 0 ? 2 : 3, r.cents, r.rate, "摇一摇红包");
                if (r.cents > 0) change(u, r.cents, "摇一摇红包", 3, 7);
                else u.rate += r.rate;
                return m();
            }
            case "/red-packet/send-packet": {
                Group g = new Group();
                g.money = cents(s(b, "money"));
                g.join = num(s(b, "join_number"), 0);
                if (g.join < 2) throw new Fail(400, "参与人数至少2人");
                g.title = nonEmpty(s(b, "packet_title"), "请输入红包主题");
                g.id = seq++;
                g.uid = u.id;
                join(u, g);
                groups.add(g);
                return true;
            }
            case "/red-packet/get-full-packet-list":
            case "/red-packet/get-join-packet-list": {
                boolean full = path.contains("full");
                return total(newest(groups, g -> g.full() == full), page, size, this::task);
            }
            case "/red-packet/get-red-packet-detail-list": {
                Group g = find(groups, s(b, "packet_id"), x -> x.id);
                Member me = member(g, u);
                return m("info", m("id", str(g.id), "join_number", str(g.join), "num", str(g.members.size()), "money", yuan(g.money),
                        "packet_status", g.full() ? 1 : 0, "status", me == null ? 0 : me.got ? 2 : 1),
                        "records", map(g.members, x -> record(x, g.full() ? x.share : g.money)));
            }
            case "/red-packet/join-packet": {
                Group g = find(groups, s(b, "packet_id"), x -> x.id);
                if (member(g, u) != null) throw new Fail(400, "您已参加过该红包");
                if (g.full()) throw new Fail(400, "人数已满");
                join(u, g);
                return m();
            }
            case "/red-packet/receive-packet": {
                Group g = find(groups, s(b, "packet_id"), x -> x.id);
                Member me = member(g, u);
                if (me == null) throw new Fail(400, "您未参加该红包");
                if (!g.full()) throw new Fail(400, "人数未满，还不能领取");
                if (me.got) throw new Fail(400, "您已领取过该红包");
                me.got = true;
                me.gotAt = now();
                change(u, me.share, "拼红包瓜分", 7);
                return record(me, me.share);
            }
            case "/red-packet/get-my-receive-packet-list":
            case "/red-packet/get-my-send-packet-list":
            case "/red-packet/get-my-join-packet-list":
            case "/red-packet/get-my-unreceived-packet-list": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Group g : groups)
                    for (Member x : g.members) {
                        if (x.uid != u.id) continue;
                        if (path.contains("-receive-") && x.got) l.add(p2(x, g, x.share, x.gotAt, 1));
                        if (path.contains("-send-") && g.uid == u.id) l.add(p2(x, g, g.money, x.at, 2));
                        if (path.contains("-join-") && g.uid != u.id) l.add(p2(x, g, g.money, x.at, 2));
                        if (path.contains("-unreceived-") && g.full() && !x.got) l.add(p2(x, g, x.share, g.fullAt, 1));
                    }
                l.sort(Comparator.comparingLong(x -> -(Long) x.get("create_at")));
                return total(l, page, size, x -> x);
            }
        }
        throw new Fail(404, "接口不存在");
    }

    // ---- users and money ----

    private User newUser(String phone, String pwd) {
        User u = new User();
        u.id = users.size() + 1;
        u.code = String.valueOf(100000 + u.id);
        u.phone = phone;
        u.pwd = pwd;
        u.name = phone.isEmpty() ? "微信用户" + u.id : "用户" + phone.substring(phone.length() - 4);
        u.avatar = BASE + "/static/avatar.png";
        u.at = now();
        u.powerDay = day(u.at);
        u.power = cfg.get("start_power").getAsInt();
        users.put(u.id, u);
        return u;
    }

    private String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private User auth(String tok) {
        if (tok == null || tok.isEmpty()) throw new Fail(409, "请先登录");
        User u = tokens.get(tok);
        if (u == null) throw new Fail(409, "登录已失效，请重新登录");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private User byCode(String code) {
        for (User u : users.values()) if (u.code.equals(code)) return u;
        throw new Fail(404, "用户不存在");
    }

    private List<User> invitees(User t) { return newest(new ArrayList<>(users.values()), i -> i.invitee.equals(t.code)); }

    private Map<String, Object> user(User u, String tok) {
        double todayRate = recvs.stream().filter(r -> r.uid == u.id && day(r.at) == day(now())).mapToDouble(r -> r.rate).sum();
        return m("id", u.id, "phone", u.phone, "user_id", u.code, "username", u.name, "user_avatar", u.avatar, "token", tok,
                "alipay", "", "alipayName", "", "union", u.openid != null,
                "user_money", m("money", yuan(u.money), "box_money", yuan(u.box), "order_num", str(u.orderNum), "order_money", yuan(u.orderMoney),
                        "get_money", yuan(sum(u, 3, false)), "update_at", str(now()), "today_momey", yuan(sum(u, 3, true)), "today_rate", fmt(todayRate)));
    }

    private static String phone(String p) {
        if (!p.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        return p;
    }

    private static void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(SMS.get(phone))) throw new Fail(400, "验证码不正确");
    }

    /** Power refills each day; a rock costs rock_cost. */
    private int power(User u) {
        if (u.powerDay != day(now())) {
            u.powerDay = day(now());
            u.power = cfg.get("start_power").getAsInt();
        }
        return u.power;
    }

    /** Moves money in or out of the balance (ledger type 2), also booked under the given types. */
    private void change(User u, long cents, String intro, int... cats) {
        if (cents < 0 && u.money < -cents) throw new Fail(402, "余额不足");
        u.money += cents;
        int[] all = Arrays.copyOf(cats, cats.length + 1);
        all[cats.length] = 2;
        book(u, cents, intro, all);
    }

    private void book(User u, long cents, String intro, int... cats) { ledger.add(new Entry(u.id, cents, intro, cats)); }

    private static boolean has(Entry e, int cat) {
        for (int c : e.cats) if (c == cat) return true;
        return false;
    }

    private long sum(User u, int cat, boolean today) {
        return ledger.stream().filter(e -> e.uid == u.id && has(e, cat) && (!today || day(e.at) == day(now()))).mapToLong(e -> Math.abs(e.cents)).sum();
    }

    /** Types as DataDetailActivity names them: 1 order deposits, 2 balance, 3 earnings, 4 today's earnings, 5 withdrawals, 6 super box, 7 red packets. */
    private Object moneyList(User u, int type, int page, int size) {
        int cat = type == 4 ? 3 : type;
        List<Entry> l = newest(ledger, e -> e.uid == u.id && has(e, cat) && (type != 4 || day(e.at) == day(now())));
        long sum = type == 2 ? u.money : type == 1 ? u.orderMoney : l.stream().mapToLong(e -> Math.abs(e.cents)).sum();
        return m("sum", yuan(sum), "mate", mate(page, size, l.size()),
                "list", map(slice(l, page, size), e -> m("create_at", e.at, "intro", e.intro, "money", yuan(Math.abs(e.cents)), "type", e.cents > 0 ? 1 : 2)));
    }

    // ---- packets ----

    private Packet addPacket(User u, JsonObject b) {
        Packet p = new Packet();
        p.type = num(s(b, "type"), 0);
        if (p.type != 1 && p.type != 2) throw new Fail(400, "红包类型不正确");
        p.price = cents(s(b, "price"));
        p.num = num(s(b, "num"), 0);
        if (p.num <= 0) throw new Fail(400, "请填写正确数量");
        if (p.price < p.num) throw new Fail(400, "单个红包金额不能低于0.01元");
        p.locType = num(s(b, "location_type"), 0);
        if (p.locType < 2 || p.locType > 4) throw new Fail(400, "请选择投放范围");
        p.locData = s(b, "location_data");
        p.lng = dbl(s(b, "longitude"));
        p.lat = dbl(s(b, "latitude"));
        p.content = nonEmpty(s(b, "content"), "请填写你想说的话");
        for (String id : s(b, "pictures").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!images.containsKey(id.trim())) throw new Fail(404, "图片不存在");
            p.pics.add(BASE + "/uploads/" + id.trim());
        }
        if (p.pics.isEmpty()) throw new Fail(400, "请上传图片");
        change(u, -p.price, p.type == 1 ? "发广播红包" : "发许愿红包");
        p.id = seq++;
        p.uid = u.id;
        p.remain = p.price;
        p.remainNum = p.num;
        p.uuid = UUID.randomUUID().toString();
        packets.add(p);
        return p;
    }

    /** location_type 2: within location_data metres; 3: same district code; 4: same city code. */
    private static boolean inRange(Packet p, double lng, double lat, String area, String city) {
        if (p.locType <= 2) return dist(p.lng, p.lat, lng, lat) <= num(p.locData, 1000);
        return !p.locData.isEmpty() && p.locData.equals(p.locType == 3 ? area : city);
    }

    private Map<String, Object> packet(Packet p, User me, double lng, double lat) {
        User o = users.get(p.uid);
        return m("id", str(p.id), "name", o.name, "ad_type", p.adType, "user_name", o.name, "user_avatar", o.avatar, "back_img", p.pics.get(0),
                "rate", 0, "dis", fmt(dist(p.lng, p.lat, lng, lat) / 1000), "item_status", "1", "user_packet_id", "",
                "type", p.uid == me.id ? "2" : "1", "user_id", o.code, "longitude", p.lng, "latitude", p.lat, "create_at", str(p.at),
                "content", p.content, "comments_uuid", p.uuid, "location_type", str(p.locType), "location_data", p.locData,
                "price", p.price / 100.0, "remain_price", yuan(p.remain), "num", str(p.num), "remain_num", str(p.remainNum),
                "adPicture", "", "path", o.avatar, "username", o.name, "pictures", p.pics);
    }

    private Map<String, Object> rock(Rock r, double lng, double lat) {
        User o = users.get(r.uid);
        return m("id", str(r.id), "user_packet_id", str(r.id), "name", "摇一摇红包", "ad_type", r.adType, "user_name", o.name, "username", o.name,
                "user_avatar", o.avatar, "path", o.avatar, "momey", r.cents > 0 ? r.cents / 100.0 : null, "rate", r.rate,
                "dis", fmt(dist(r.lng, r.lat, lng, lat) / 1000), "type", "3", "item_status", r.got ? "1" : "0",
                "user_id", o.code, "longitude", r.lng, "latitude", r.lat, "create_at", str(r.at), "pictures", new ArrayList<>());
    }

    private Recv recv(User u, int type, long cents, double rate, String name) {
        Recv r = new Recv();
        r.id = seq++;
        r.uid = u.id;
        r.type = type;
        r.cents = cents;
        r.rate = rate;
        r.name = name;
        recvs.add(r);
        return r;
    }

    /** Random share of what is left: at least 0.01 each, at most twice the average. */
    private long take(long remain, int left) {
        if (left <= 1) return remain;
        long v = 1 + (long) (rnd.nextDouble() * Math.max(0, remain * 2 / left - 1));
        return Math.min(v, remain - (left - 1));
    }

    /** The member pays the per-person money; the last one to join fills the group and the pot is split. */
    private void join(User u, Group g) {
        change(u, -g.money, "参加拼红包：" + g.title);
        g.members.add(new Member(seq++, u.id));
        if (!g.full()) return;
        g.fullAt = now();
        long pot = g.money * g.join;
        for (int i = 0; i < g.join; i++) {
            g.members.get(i).share = take(pot, g.join - i);
            pot -= g.members.get(i).share;
        }
    }

    private static Member member(Group g, User u) {
        for (Member x : g.members) if (x.uid == u.id) return x;
        return null;
    }

    private Map<String, Object> record(Member x, long money) {
        User o = users.get(x.uid);
        return m("id", str(x.id), "user_id", o.code, "money", yuan(money), "create_at", x.got ? x.gotAt : x.at, "username", o.name, "path", o.avatar);
    }

    private Map<String, Object> p2(Member x, Group g, long money, long at, int type) {
        User o = users.get(x.uid);
        return m("id", str(x.id), "packet_id", str(g.id), "user_id", o.code, "money", money / 100.0, "create_at", at,
                "username", o.name, "packet_title", g.title, "type", type);
    }

    private Map<String, Object> task(Group g) {
        User o = users.get(g.uid);
        long max = g.full() ? g.members.stream().mapToLong(x -> x.share).max().orElse(0) : g.money * g.join;
        return m("id", str(g.id), "user_id", o.code, "money", yuan(g.money), "packet_title", g.title, "join_number", g.join,
                "num", g.members.size(), "item_status", g.full() ? 1 : 0, "create_at", g.at, "update_at", g.full() ? g.fullAt : g.at,
                "full_money", yuan(g.money * g.join), "max_money", yuan(max), "join_money", yuan(g.money * g.members.size()),
                "username", o.name, "photo", o.avatar);
    }

    // ---- comments ----

    private Object addComment(User u, String content, String uuid, String replyId) {
        Comment c = new Comment();
        c.content = nonEmpty(content, "请填写评论内容");
        c.uuid = nonEmpty(uuid, "评论对象不存在");
        if (!replyId.isEmpty()) {
            Comment t = find(comments, replyId, x -> x.id);
            if (!t.uuid.equals(uuid)) throw new Fail(400, "评论对象不存在");
            c.replyId = t.id;
            c.rootId = t.rootId == 0 ? t.id : t.rootId;
        }
        c.id = seq++;
        c.uid = u.id;
        comments.add(c);
        return m();
    }

    /** Top-level comments of a uuid with their first replies, or (child_id given) that thread with all its replies. */
    private Object comments(String uuid, String childId, int page, int size) {
        if (!childId.isEmpty())
            return m("data", Collections.singletonList(comment(find(comments, childId, x -> x.id), Integer.MAX_VALUE)), "meta", mate(page, size, 1));
        return listData(newest(comments, c -> c.uuid.equals(uuid) && c.rootId == 0), page, size, c -> comment(c, 3));
    }

    private Map<String, Object> comment(Comment c, int children) {
        User o = users.get(c.uid);
        List<Comment> replies = comments.stream().filter(x -> x.rootId == c.id).collect(Collectors.toList());
        String to = c.replyId == 0 ? "" : users.get(find(comments, str(c.replyId), x -> x.id).uid).name;
        return m("id", str(c.id), "uuid", c.uuid, "user_id", o.code, "user_name", o.name, "path", o.avatar, "user_avatar", o.avatar,
                "reply_id", c.replyId == 0 ? "" : str(c.replyId), "reply_user_name", to, "content", c.content, "create_at", c.at,
                "item_status", "1", "reply_count", replies.size(), "reply_first_username", replies.isEmpty() ? "" : users.get(replies.get(0).uid).name,
                "child", replies.stream().limit(children).map(x -> comment(x, 0)).collect(Collectors.toList()));
    }

    // ---- catalogue ----

    /** search matches a category name or a title part; sort is price_asc/_des or total_sales_asc/_des. */
    private Object goods(String search, String sort, String min, String max, int page, int size) {
        double lo = min.isEmpty() ? -1 : dbl(min), hi = max.isEmpty() ? Double.MAX_VALUE : dbl(max);
        List<JsonObject> l = filter("goods", g -> {
            double p = g.get("zkFinalPrice").getAsDouble();
            return (search.isEmpty() || g.get("cate").getAsString().equals(search) || g.get("title").getAsString().contains(search)) && p >= lo && p <= hi;
        });
        Comparator<JsonObject> c = sort.startsWith("price") ? Comparator.comparingDouble(g -> g.get("zkFinalPrice").getAsDouble())
                : sort.startsWith("total_sales") ? Comparator.comparingInt(g -> g.get("volume").getAsInt()) : null;
        if (c != null) l.sort(sort.endsWith("_asc") ? c : c.reversed());
        return m("item", slice(l, page, size), "cate", map(filter("categories", o -> true), o -> o.get("name").getAsString()),
                "meta", mate(page, size, l.size()));
    }

    // ---- small helpers ----

    private static <T> T find(List<T> l, String id, Function<T, Long> key) {
        for (T t : l) if (str(key.apply(t)).equals(id)) return t;
        throw new Fail(404, "记录不存在");
    }

    private List<JsonObject> filter(String key, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : cfg.getAsJsonArray(key)) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private static <T> List<T> newest(List<T> l, Predicate<T> p) {
        List<T> r = l.stream().filter(p).collect(Collectors.toList());
        Collections.reverse(r);
        return r;
    }

    private static <T> List<Object> map(List<T> l, Function<T, Object> f) { return l.stream().map(f).collect(Collectors.toList()); }

    private static <T> List<T> slice(List<T> l, int page, int size) {
        int from = (int) Math.min(l.size(), (long) (page - 1) * size);
        return new ArrayList<>(l.subList(from, (int) Math.min(l.size(), (long) from + size)));
    }

    private static Map<String, Object> mate(int page, int size, int count) {
        return m("page", page, "pageSize", size, "page_size", size, "count", count);
    }

    /** ListData {data, meta}: meta.count is the number of items on this page. */
    private static <T> Object listData(List<T> l, int page, int size, Function<T, Object> f) {
        List<T> pg = slice(l, page, size);
        return m("data", map(pg, f), "meta", mate(page, size, pg.size()));
    }

    /** A plain list with the envelope's mate, whose count is the total. */
    private static <T> Paged total(List<T> l, int page, int size, Function<T, Object> f) {
        return new Paged(map(slice(l, page, size), f), mate(page, size, l.size()));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String nonEmpty(String v, String msg) {
        if (v.isEmpty()) throw new Fail(400, msg);
        return v;
    }

    private static int num(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数不正确：" + v);
        }
    }

    static long cents(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.signum() > 0 && d.scale() <= 2) return d.movePointRight(2).longValueExact();
        } catch (RuntimeException ignored) {
        }
        throw new Fail(400, "请填写正确金额");
    }

    static String yuan(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    private static String fmt(double v) { return String.format("%.2f", v); }

    private static String str(Object o) { return String.valueOf(o); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static long day(long at) { return Instant.ofEpochSecond(at).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay(); }

    private static double dist(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    private static JsonObject json(byte[] raw) {
        if (raw.length == 0) return new JsonObject();
        JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Fail(400, "请求格式不正确");
        return e.getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    /** A small solid image coloured by its name, served for the data file's pictures. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }
}
