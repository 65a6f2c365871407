// Stand-in for the app's backend server, which can't be had: a small working server (the JDK's
// com.sun.net.httpserver + Gson) that answers every api/*.java call the app makes from its own in-memory
// state, seeded at start from stubs/data/catalog.json (working directory = project root; the system
// property backend.data overrides the path). It also serves the catalogue pictures (one solid colour per
// item), the patchca captcha image, uploaded images, the Polyv stand-in's video info and files, and the
// mail outbox (GET /mail?to=<address>, where the mailed codes and links can be read).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public class BackendServer {
    static final int PAGE = 10, HOME_PAGE = 4, HOME_BOOKS = 6; // home cards: 4 videos (grid_movie), 3 audios (linear_voices), 4 news
    static final String[] KINDS = {null, "audio", "video", "book"}; // type 1 音频, 2 视频, 3 图书
    static final List<String> USER_FIELDS = Arrays.asList("uname", "header", "sex", "birthday", "leader", "phone", "friend", "remark", "channel");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int SUCCESS = 200, REFUSED = 400; // ResultData.status: 200 = success (ResultData.SUCCESS)
    static final Random RANDOM = new Random();
    static final Map<String, Route> ROUTES = new HashMap<>();
    static final String PEEK = "backend:type=BackendServer";

    static String base;
    static JsonObject data;
    static int seq;
    static final Map<Integer, List<JsonObject>> items = new HashMap<>();
    static final Map<String, JsonObject> users = new LinkedHashMap<>();          // uid -> UserVO
    static final Map<String, String> passwords = new HashMap<>(), signDays = new HashMap<>(), captchas = new HashMap<>(),
            mailCodes = new HashMap<>(), emailTokens = new HashMap<>();
    static final Map<String, int[]> golds = new HashMap<>();                      // uid -> {current, total}
    static final Map<String, LinkedHashSet<Integer>> collects = new HashMap<>(), histories = new HashMap<>(), bought = new HashMap<>();
    static final Map<String, List<JsonObject>> recharges = new HashMap<>(), consumes = new HashMap<>(), messages = new HashMap<>(), comments = new HashMap<>();
    static final Map<String, List<String>> outbox = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();

    interface Route { Object handle(Map<String, String> p) throws Exception; }

    /** What the accessors read, registered JVM-wide so that every class loader's copy (Robolectric sandboxes) reaches the serving one. */
    public interface Peek { String peek(String what, String key); }

    /** A rule the server enforces: answered as an error ResultData carrying the message. */
    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    /** A non-JSON answer (pictures, video bytes, plain text). */
    static class Raw { final String type; final byte[] body; Raw(String t, byte[] b) { type = t; body = b; } }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in on " + base);
    }

    public static synchronized void start(int port) {
        if (base != null) return;
        System.setProperty("java.awt.headless", "true");
        base = "http://127.0.0.1:" + port + "/";
        try {
            load(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/data/catalog.json"))), StandardCharsets.UTF_8));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", BackendServer::exchange);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            s.start();
            if (!ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName(PEEK)))
                ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean((Peek) BackendServer::peek, Peek.class), new ObjectName(PEEK));
        } catch (BindException e) {
            // another copy already serves this port: treat it as running
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The picture captcha currently issued for an account (what its image shows), or null. */
    public static String captchaOf(String account) { return peekServing("captcha", account); }

    /** The latest mail sent to an address (as its outbox, GET /mail?to=..., shows it), or null. */
    public static String latestMail(String email) { return peekServing("mail", email); }

    static String peekServing(String what, String key) {
        try {
            return (String) ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(PEEK), "peek", new Object[]{what, key},
                    new String[]{String.class.getName(), String.class.getName()});
        } catch (Exception e) {
            return null; // no copy serves in this JVM
        }
    }

    static synchronized String peek(String what, String key) {
        if (what.equals("captcha")) return captchas.get(key);
        List<String> box = outbox.get(key);
        return box == null ? null : box.get(box.size() - 1);
    }

    // ---------------------------------------------------------------- seed data

    static void load(String json) {
        data = new JsonParser().parse(json).getAsJsonObject();
        for (int t = 1; t <= 3; t++) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray(KINDS[t])) {
                JsonObject it = e.getAsJsonObject();
                int id = it.get("id").getAsInt();
                it.addProperty("pic", base + "pic/" + KINDS[t] + id + ".png");
                if (t != 3) {
                    it.addProperty("polyvid", KINDS[t] + id);
                    if (!it.has("duration")) it.addProperty("duration", 480 + 120 * id);
                }
                list.add(it);
            }
            list.sort((a, b) -> str(b, "releaseTime").compareTo(str(a, "releaseTime")));
            items.put(t, list);
        }
        int i = 0;
        for (JsonElement e : data.getAsJsonArray("banners")) e.getAsJsonObject().addProperty("pic", base + "pic/banner" + (i++) + ".png");
        for (JsonElement e : data.getAsJsonArray("news")) e.getAsJsonObject().addProperty("pic", base + "pic/news" + e.getAsJsonObject().get("id") + ".png");
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("id", ++seq);
            list(comments, c.get("sourceType") + "/" + c.get("sourceId")).add(c);
        }
        routes();
    }

    // ---------------------------------------------------------------- the api

    static void routes() {
        for (int t = 1; t <= 3; t++) {
            final int type = t;
            ROUTES.put(KINDS[t] + "/list", p -> ok(page(search(type, p), p, PAGE)));
            ROUTES.put(KINDS[t] + "/one", p -> {
                JsonObject it = item(type, num(p, "vo.id"));
                it.addProperty("viewnum", it.get("viewnum").getAsInt() + 1);
                return ok(view(type, it, p.get("uid")));
            });
        }
        ROUTES.put("video/homelist", p -> ok(homePage(2, p, HOME_PAGE)));
        ROUTES.put("audio/homelist", p -> ok(homePage(1, p, 3)));
        ROUTES.put("book/homelist", p -> ok(pageOf(views(3, items.get(3), null), 1, HOME_BOOKS)));
        ROUTES.put("banner/list", p -> ok(filter(data.getAsJsonArray("banners"), "position", p.get("vo.position"))));
        ROUTES.put("hot/keyword/list", p -> {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonElement k : data.getAsJsonObject("hot").getAsJsonArray(p.get("vo.type"))) hot.add(obj("keyword", k.getAsString()));
            return ok(hot);
        });
        ROUTES.put("news/type/list", p -> ok(data.get("newsTypes")));
        ROUTES.put("news/list", p -> ok(page(sortedNews(p.get("vo.type")), p, PAGE)));
        ROUTES.put("news/homelist", p -> ok(pageOf(sortedNews(null), 1, HOME_PAGE)));
        ROUTES.put("faq/list", p -> ok(data.get("faq")));
        ROUTES.put("gold/category/list", p -> ok(data.get("golds")));

        // users
        ROUTES.put("user/exist", p -> ok(byAccount(p.get("vo.account")).get("account").getAsString()));
        ROUTES.put("user/login", p -> {
            JsonObject u = findAccount(p.get("vo.account"));
            need(u != null && passwords.get(uid(u)).equals(p.get("vo.password")), "账号或密码错误");
            return ok(userOut(u));
        });
        ROUTES.put("user/regist", p -> {
            String account = p.get("vo.account");
            need(!empty(account) && !empty(p.get("vo.password")), "账号和密码不能为空");
            need(findAccount(account) == null, "用户已存在");
            need(captchaMatches(account, p.get("captcha")), "验证码错误");
            need(!empty(p.get("vo.email")), "邮箱地址不能为空");
            captchas.remove(account);
            String id = String.valueOf(users.size() + 1);
            JsonObject u = obj("id", users.size() + 1);
            u.addProperty("account", account);
            u.addProperty("email", p.get("vo.email"));
            edit(u, p);
            users.put(id, u);
            passwords.put(id, p.get("vo.password"));
            golds.put(id, new int[2]);
            message(id, "注册成功", "欢迎加入，" + account + "！充值金币即可购买音视频。");
            return ok(userOut(u));
        });
        ROUTES.put("user/update", p -> { edit(user(p.get("vo.id")), p); return ok("修改成功"); });
        ROUTES.put("user/summary", p -> {
            JsonObject u = user(p.get("vo.id"));
            int[] g = golds.get(uid(u));
            JsonArray levels = data.getAsJsonArray("levels");
            int level = level(g[1]), next = Math.min(level + 1, levels.size() - 1);
            JsonObject s = obj("user", userOut(u));
            s.add("upgrade", levels.get(next));
            s.add("gold", GSON.toJsonTree(Map.of("currentAmount", g[0], "totalAmount", g[1])));
            s.addProperty("difference", required(next) - required(level));
            return ok(s);
        });
        ROUTES.put("user/unsign", p -> ok(today().equals(signDays.get(uid(user(p.get("vo.id"))))) ? "1" : "0"));
        ROUTES.put("user/sign", p -> {
            String id = uid(user(p.get("vo.id")));
            need(!today().equals(signDays.get(id)), "今天已经签到过了");
            signDays.put(id, today());
            return ok("签到成功");
        });
        ROUTES.put("user/retrievePwd", p -> {
            JsonObject u = byAccount(p.get("vo.account"));
            String code = String.format("%06d", RANDOM.nextInt(1000000)), email = str(u, "email");
            mailCodes.put(str(u, "account"), code);
            mail(email, "找回密码", "您正在找回密码，验证码：" + code);
            return ok(email);
        });
        ROUTES.put("email/validCaptcha", p -> {
            need(!empty(p.get("captcha")) && p.get("captcha").equals(mailCodes.get(p.get("account"))), "验证码错误");
            return ok("验证成功");
        });
        ROUTES.put("user/resetPwd", p -> {
            JsonObject u = byAccount(p.get("vo.account"));
            String id = uid(u), code = p.get("code");
            if ("1".equals(p.get("type"))) need(passwords.get(id).equals(code), "原密码错误");
            else need(code != null && code.equals(mailCodes.remove(str(u, "account"))), "验证码错误");
            need(!empty(p.get("vo.password")), "新密码不能为空");
            passwords.put(id, p.get("vo.password"));
            return ok("密码设置成功");
        });
        ROUTES.put("user/resetEmail", p -> {
            String id = uid(user(p.get("vo.id"))), email = p.get("vo.email");
            need(!empty(email), "邮箱地址不能为空");
            String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            emailTokens.put(token, id + " " + email);
            mail(email, "邮箱认证", "请打开以下链接完成邮箱认证：" + base + "email/confirm?token=" + token);
            return ok(null);
        });
        ROUTES.put("email/confirm", p -> {
            String pending = emailTokens.remove(p.get("token"));
            if (pending == null) return text("链接已失效");
            String[] s = pending.split(" ", 2);
            users.get(s[0]).addProperty("email", s[1]);
            return text("邮箱认证成功：" + s[1]);
        });
        ROUTES.put("mail", p -> {
            List<String> box = new ArrayList<>(outbox.getOrDefault(p.get("to"), Collections.emptyList()));
            Collections.reverse(box);
            return text(box.isEmpty() ? "没有邮件" : String.join("\n\n", box));
        });
        ROUTES.put("patchca/generate", p -> {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            captchas.put(p.get("account"), code);
            return new Raw("image/png", captcha(code));
        });
        ROUTES.put("patchca/validCaptcha", p -> {
            need(captchaMatches(p.get("account"), p.get("captcha")), "验证码错误");
            return ok("验证成功");
        });

        // collect and history: ids are comma lists, type 1 音频, 2 视频, 3 图书
        ROUTES.put("collect/save", p -> { keep(collects, p, true); return ok("收藏成功"); });
        ROUTES.put("collect/cancel", p -> { keep(collects, p, false); return ok("取消收藏成功"); });
        ROUTES.put("collect/list", p -> ok(userItems(collects, p)));
        ROUTES.put("history/create", p -> { keep(histories, p, true); return ok(null); });
        ROUTES.put("history/delete", p -> { keep(histories, p, false); return ok("删除成功"); });
        ROUTES.put("history/list", p -> ok(userItems(histories, p)));

        // comments
        ROUTES.put("evaluate/list", p -> ok(page(newest(list(comments, num(p, "vo.sourceType") + "/" + num(p, "vo.sourceId"))), p, PAGE)));
        ROUTES.put("evaluate/publish", p -> {
            JsonObject u = user(p.get("vo.uid"));
            int type = num(p, "vo.sourceType"), id = num(p, "vo.sourceId");
            item(type, id);
            need(!empty(p.get("vo.content")), "心得内容不能为空");
            JsonObject c = obj("id", ++seq);
            c.addProperty("uname", u.has("uname") ? str(u, "uname") : str(u, "account"));
            if (u.has("header")) c.add("header", u.get("header"));
            c.addProperty("content", p.get("vo.content"));
            c.addProperty("createdDate", now());
            list(comments, type + "/" + id).add(c);
            return ok("发布成功");
        });

        // messages
        ROUTES.put("system/message/list", p -> ok(page(newest(list(messages, uid(user(p.get("vo.uid"))))), p, PAGE)));
        ROUTES.put("system/message/unviews", p ->
                ok((int) list(messages, uid(user(p.get("vo.uid")))).stream().filter(m -> m.get("viewed").getAsInt() == 0).count()));
        ROUTES.put("system/message/viewed", p -> {
            list(messages, uid(user(p.get("vo.uid")))).forEach(m -> m.addProperty("viewed", 1));
            return ok("已读");
        });

        // gold: recharge orders (paid only through the pay SDKs, which the stand-ins never complete) and spending
        ROUTES.put("recharge/create", p -> {
            String id = uid(user(p.get("vo.uid")));
            boolean known = false;
            for (JsonElement g : data.getAsJsonArray("golds"))
                known |= str(g.getAsJsonObject(), "price").equals(p.get("vo.money")) && g.getAsJsonObject().get("golds").getAsInt() == num(p, "vo.golds");
            need(known, "充值套餐不存在");
            JsonObject o = order("CZ", "充值" + num(p, "vo.golds") + "金币", num(p, "vo.golds"), "1");
            o.addProperty("money", p.get("vo.money"));
            list(recharges, id).add(o);
            message(id, "充值订单已创建", "订单" + str(o, "id") + "：" + str(o, "title") + "，金额￥" + p.get("vo.money") + "，等待支付。");
            return ok(o);
        });
        ROUTES.put("recharge/list", p -> ok(page(newest(list(recharges, uid(user(p.get("vo.uid"))))), p, PAGE)));
        ROUTES.put("recharge/cancel", p -> {
            List<JsonObject> orders = list(recharges, uid(user(p.get("vo.uid"))));
            need(orders.removeIf(o -> str(o, "id").equals(p.get("vo.id")) && !"2".equals(str(o, "payStatus"))), "订单不存在或已支付");
            return ok("订单已取消");
        });
        ROUTES.put("order/video/create", p -> buy(2, p));
        ROUTES.put("order/audio/create", p -> buy(1, p));
        ROUTES.put("order/consume/list", p -> ok(page(newest(list(consumes, uid(user(p.get("vo.uid"))))), p, PAGE)));
        ROUTES.put("wechatpay/unified", p -> {
            JsonObject o = unpaid(p.get("orderId")), pay = data.getAsJsonObject("pay");
            Map<String, String> f = new TreeMap<>(Map.of("appid", str(pay, "wxAppId"), "partnerid", str(pay, "wxPartnerId"),
                    "prepayid", "wx" + str(o, "id"), "package", "Sign=WXPay", "noncestr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            StringBuilder sb = new StringBuilder();
            f.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            JsonObject w = obj("appId", f.get("appid"));
            w.addProperty("partnerId", f.get("partnerid"));
            w.addProperty("prepayId", f.get("prepayid"));
            w.addProperty("packageValue", f.get("package"));
            w.addProperty("nonceStr", f.get("noncestr"));
            w.addProperty("timeStamp", f.get("timestamp"));
            w.addProperty("sign", md5(sb + "key=" + str(pay, "key")).toUpperCase());
            return ok(w);
        });
        ROUTES.put("alipay/unified", p -> {
            JsonObject o = unpaid(p.get("orderId")), pay = data.getAsJsonObject("pay");
            String biz = GSON.toJson(Map.of("out_trade_no", str(o, "id"), "subject", str(o, "title"), "total_amount", str(o, "money"), "product_code", "QUICK_MSECURITY_PAY"));
            String content = "app_id=" + str(pay, "aliAppId") + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=MD5&timestamp=" + now() + "&version=1.0";
            StringBuilder s = new StringBuilder();
            for (String kv : content.split("&")) {
                String[] a = kv.split("=", 2);
                s.append(a[0]).append('=').append(URLEncoder.encode(a[1], "UTF-8")).append('&');
            }
            return ok(s + "sign=" + md5(content + str(pay, "key")));
        });

        // files
        ROUTES.put("cloudimg/upload", p -> {
            byte[] image = part(p.get("content-type"), p.get("body"), "image");
            need(image != null && image.length > 0, "请选择图片");
            String name = (++seq) + (image[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put(name, image);
            return ok(obj("original", base + "upload/" + name));
        });
        ROUTES.put("upload/", p -> uploads.containsKey(p.get("name")) ? new Raw(p.get("name").endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(p.get("name"))) : null);
        ROUTES.put("pic/", p -> new Raw("image/png", solid(p.get("name"))));
        ROUTES.put("polyv/info", p -> {
            int s = video(p.get("vid")).get("duration").getAsInt(); // Polyv stand-in (com.easefun.polyvsdk.Video) reads this
            String duration = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
            return new Raw("application/json", GSON.toJson(Map.of("duration", duration, "fileSize", s * 16)).getBytes(StandardCharsets.UTF_8));
        });
        ROUTES.put("video/file/", p -> {
            byte[] b = new byte[video(p.get("name")).get("duration").getAsInt() * 16];
            new Random(p.get("name").hashCode()).nextBytes(b);
            return new Raw("application/octet-stream", b);
        });
    }

    // ---------------------------------------------------------------- catalogue helpers

    static List<JsonObject> search(int type, Map<String, String> p) {
        String keyword = p.get("vo.keyword"), year = p.get("vo.releaseTime");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject it : items.get(type))
            if ((empty(year) || str(it, "releaseTime").startsWith(year))
                    && (empty(keyword) || str(it, "title").contains(keyword) || str(it, "remark").contains(keyword)))
                out.add(it);
        return views(type, out, p.get("uid"));
    }

    static JsonObject homePage(int type, Map<String, String> p, int size) {
        int total = (items.get(type).size() + size - 1) / size, cur = Math.max(1, num(p, "pg.curPage"));
        return pageOf(views(type, items.get(type), null), (cur - 1) % total + 1, size); // "换一批" goes round
    }

    static JsonObject item(int type, int id) {
        for (JsonObject it : items.get(type)) if (it.get("id").getAsInt() == id) return it;
        throw new Fail("资源不存在");
    }

    static JsonObject video(String vid) {
        for (int t = 1; t <= 2; t++) for (JsonObject it : items.get(t)) if (str(it, "polyvid").equals(vid)) return it;
        throw new Fail("视频不存在");
    }

    /** The item as a user sees it: isCollect / isPurchase (1 = yes) and evalnum from the comments. */
    static JsonObject view(int type, JsonObject it, String uid) {
        JsonObject v = it.deepCopy();
        int id = it.get("id").getAsInt();
        v.addProperty("isCollect", collects.getOrDefault(uid + "/" + type, new LinkedHashSet<>()).contains(id) ? 1 : 0);
        v.addProperty("isPurchase", bought.getOrDefault(uid + "/" + type, new LinkedHashSet<>()).contains(id) ? 1 : 0);
        v.addProperty("evalnum", comments.getOrDefault(type + "/" + id, List.of()).size());
        v.remove("duration");
        return v;
    }

    static List<JsonObject> views(int type, List<JsonObject> list, String uid) {
        return list.stream().map(it -> view(type, it, uid)).collect(Collectors.toList());
    }

    static List<JsonObject> sortedNews(String type) {
        List<JsonObject> news = filter(data.getAsJsonArray("news"), "type", type);
        news.sort((a, b) -> str(b, "createdDate").compareTo(str(a, "createdDate")));
        return news;
    }

    static List<JsonObject> filter(JsonArray array, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) if (value == null || e.getAsJsonObject().get(field).getAsString().equals(value)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject page(List<JsonObject> rows, Map<String, String> p, int size) {
        return pageOf(rows, Math.max(1, num(p, "pg.curPage")), size);
    }

    /** PageResult: pg.curPage is 1-based; totalPage = pages of the whole list. */
    static JsonObject pageOf(List<JsonObject> rows, int cur, int size) {
        int n = rows.size();
        JsonObject r = obj("rows", rows.subList(Math.min((cur - 1) * size, n), Math.min(cur * size, n)));
        r.addProperty("totalPage", (n + size - 1) / size);
        return r;
    }

    static List<JsonObject> newest(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- user helpers

    static JsonObject findAccount(String account) {
        for (JsonObject u : users.values()) if (str(u, "account").equals(account)) return u;
        return null;
    }

    static JsonObject byAccount(String account) {
        JsonObject u = findAccount(account);
        need(u != null, "用户不存在");
        return u;
    }

    static JsonObject user(String uid) {
        need(uid != null && users.containsKey(uid), "请先登录");
        return users.get(uid);
    }

    static String uid(JsonObject u) { return u.get("id").getAsString(); }

    static void edit(JsonObject u, Map<String, String> p) {
        for (String f : USER_FIELDS) {
            String v = p.get("vo." + f);
            if (v == null) continue;
            if (f.equals("sex") || f.equals("channel")) u.addProperty(f, Integer.parseInt(v));
            else u.addProperty(f, v);
        }
    }

    static JsonObject userOut(JsonObject u) {
        int level = level(golds.get(uid(u))[1]);
        u.addProperty("level", level);
        u.addProperty("levelName", str(data.getAsJsonArray("levels").get(level).getAsJsonObject(), "name"));
        return u;
    }

    static int required(int level) { return data.getAsJsonArray("levels").get(level).getAsJsonObject().get("requiredGlods").getAsInt(); }

    static int level(int totalGold) {
        int level = 0;
        while (level + 1 < data.getAsJsonArray("levels").size() && totalGold >= required(level + 1)) level++;
        return level;
    }

    static boolean captchaMatches(String account, String code) {
        return code != null && code.equalsIgnoreCase(captchas.get(account));
    }

    static void keep(Map<String, LinkedHashSet<Integer>> sets, Map<String, String> p, boolean add) {
        int type = num(p, "type");
        LinkedHashSet<Integer> set = set(sets, uid(user(p.get("uid"))), type);
        for (String s : p.getOrDefault("ids", "").split(",")) {
            if (s.trim().isEmpty()) continue;
            int id = Integer.parseInt(s.trim());
            set.remove(id);
            if (add) set.add(item(type, id).get("id").getAsInt());
        }
    }

    static JsonObject userItems(Map<String, LinkedHashSet<Integer>> sets, Map<String, String> p) {
        int type = num(p, "type");
        String uid = uid(user(p.get("uid")));
        List<JsonObject> list = new ArrayList<>();
        for (int id : set(sets, uid, type)) list.add(0, view(type, item(type, id), uid));
        return page(list, p, PAGE);
    }

    static Object buy(int type, Map<String, String> p) {
        String uid = uid(user(p.get("vo.uid")));
        JsonObject it = item(type, num(p, "vo.sourceId"));
        int price = it.get("price").getAsInt(), id = it.get("id").getAsInt();
        int[] g = golds.get(uid);
        need(!set(bought, uid, type).contains(id), "您已购买过该资源");
        need(g[0] >= price, "金币余额不足，请先充值");
        g[0] -= price;
        set(bought, uid, type).add(id);
        JsonObject o = order("XF", "购买" + (type == 1 ? "音频" : "视频") + "《" + str(it, "title") + "》", price, "2");
        list(consumes, uid).add(o);
        message(uid, "购买成功", "您已购买《" + str(it, "title") + "》，花费" + price + "金币，剩余" + g[0] + "金币。");
        return ok(str(o, "id"));
    }

    static JsonObject order(String prefix, String title, int gold, String payStatus) {
        JsonObject o = obj("id", prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq));
        o.addProperty("title", title);
        o.addProperty("golds", gold);
        o.addProperty("payStatus", payStatus);
        o.addProperty("createdDate", now());
        return o;
    }

    static JsonObject unpaid(String orderId) {
        for (List<JsonObject> orders : recharges.values())
            for (JsonObject o : orders) if (str(o, "id").equals(orderId) && !"2".equals(str(o, "payStatus"))) return o;
        throw new Fail("订单不存在或已支付");
    }

    static void message(String uid, String title, String content) {
        JsonObject m = obj("id", ++seq);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("viewed", 0);
        m.addProperty("createdDate", now());
        list(messages, uid).add(m);
    }

    static void mail(String to, String subject, String body) {
        outbox.computeIfAbsent(to, k -> new ArrayList<>()).add("收件人：" + to + "\n时间：" + now() + "\n主题：" + subject + "\n" + body);
    }

    // ---------------------------------------------------------------- pictures

    static byte[] solid(String name) {
        boolean book = name.startsWith("book");
        BufferedImage img = new BufferedImage(book ? 240 : 320, book ? 320 : 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        return png(img);
    }

    /** Digits drawn as seven-segment bars (no fonts needed), with a few noise dots. */
    static byte[] captcha(String code) {
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F}; // bits a b c d e f g
        BufferedImage img = new BufferedImage(24 + 34 * code.length(), 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < 60; i++) {
            g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
            g.fillRect(RANDOM.nextInt(img.getWidth()), RANDOM.nextInt(60), 2, 2);
        }
        for (int i = 0; i < code.length(); i++) {
            int s = segs[code.charAt(i) - '0'], x = 14 + 34 * i, y = 7 + RANDOM.nextInt(6), w = 22, h = 42, t = 5;
            g.setColor(Color.getHSBColor(RANDOM.nextFloat(), 0.8f, 0.55f));
            int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
                    {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + (h - t) / 2, w, t}};
            for (int b = 0; b < 7; b++) if ((s >> b & 1) != 0) g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
        }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- http

    static void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            if (ct.startsWith("multipart/")) { p.put("content-type", ct); p.put("body", raw); }
            else form(raw, p);
            String path = ex.getRequestURI().getPath().substring(1);
            Route route = ROUTES.get(path);
            if (route == null && path.contains("/")) {
                route = ROUTES.get(path.substring(0, path.lastIndexOf('/') + 1));
                p.put("name", path.substring(path.lastIndexOf('/') + 1));
            }
            Object out;
            synchronized (BackendServer.class) {
                try {
                    out = route == null ? null : route.handle(p);
                } catch (Fail f) {
                    out = result(false, f.getMessage(), null);
                }
            }
            if (out == null) { code = 404; body = "not found".getBytes(); }
            else if (out instanceof Raw) { type = ((Raw) out).type; body = ((Raw) out).body; }
            else body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            p.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
        }
    }

    /** The bytes of the multipart part with the given name (body kept as ISO-8859-1 text, byte for byte). */
    static byte[] part(String contentType, String body, String name) {
        if (contentType == null) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\""))
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ---------------------------------------------------------------- small things

    static JsonObject ok(Object data) { return result(true, "成功", data); }

    static JsonObject result(boolean success, String message, Object data) {
        JsonObject r = obj("status", success ? SUCCESS : REFUSED);
        r.addProperty("message", message);
        r.add("data", GSON.toJsonTree(data));
        return r;
    }

    static Raw text(String s) { return new Raw("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static void need(boolean rule, String message) { if (!rule) throw new Fail(message); }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    static String str(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : ""; }

    static int num(Map<String, String> p, String key) { return empty(p.get(key)) ? 0 : Integer.parseInt(p.get(key).trim()); }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static List<JsonObject> list(Map<String, List<JsonObject>> m, String key) { return m.computeIfAbsent(key, k -> new ArrayList<>()); }

    static LinkedHashSet<Integer> set(Map<String, LinkedHashSet<Integer>> m, String uid, int type) {
        return m.computeIfAbsent(uid + "/" + type, k -> new LinkedHashSet<>());
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String today() { return now().substring(0, 10); }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
