// Stand-in for the app's backend (HttpUtil.baseUrl): a small in-memory server on the JDK's HttpServer.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every URL of config/HttpUtil with the shapes the client reads. Replies are
 * {"status","code","msg","data"}; code 10001 = login needed (10002 on user/income, 40002 on
 * cash/docash, as those callers check), 30103 = mobile already registered/bound, 20001 = any
 * other refusal. The user is known by the "SID" session cookie set at login/registration.
 */
public class Backend {
    /** A route returns a Map/List (sent as JSON), an {@link Out}, or null (404). */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    public static final class Out {
        final String type;
        final byte[] body;

        public Out(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final int PAGE_SIZE = 5, NEED_LOGIN = 10001, REFUSED = 20001, EXISTS = 30103;
    static final Pattern IMG = Pattern.compile("<img[^>]*>");
    static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** Time source for dates (sign-in days, income today, ranking periods). */
    public volatile Clock clock = Clock.systemDefaultZone();
    /** What app/profile/version reports. */
    public int versionCode = 1;
    public boolean forceUpdate;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dir;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Article> articles = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>(); // mobile -> {code, channel, time}
    private final Map<String, String[]> wxTokens = new HashMap<>(); // WeChat sign-in: access token -> {openid, account}
    private final Map<String, String> wxOpenIds = new HashMap<>(), wxCodes = new HashMap<>(); // appid/account -> openid; used codes
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    static final class Article {
        int id, reads, shares;
        long price, time;
        String title, desc, thumb, content;
    }

    static final class User {
        int id, parent;
        long addtime, bindtime, alipaytime;
        String mobile = "", password = "", nickname, avatar = "", oauthId = "", wechatName = "", alipay = "", alipayName = "", from, code;
        final LinkedHashMap<Integer, Long> reads = new LinkedHashMap<>(), shares = new LinkedHashMap<>();
        final List<Flow> flows = new ArrayList<>();
        final List<Cash> cash = new ArrayList<>();
        final TreeMap<LocalDate, Long> signs = new TreeMap<>();
    }

    static final class Flow {
        int id, type, from;
        long cents, time;
        String remark;
    }

    static final class Cash {
        int id;
        long cents, time;
        String target, status = "pending";
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data in system property backend.dir, default stubs/backend. */
    public static Backend start(int port) throws IOException {
        return new Backend(port, new File(System.getProperty("backend.dir", "stubs/backend")));
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + b.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last SMS code sent to this mobile (any channel), or null. */
    public synchronized String lastSmsCode(String mobile) {
        String[] s = sms.get(mobile);
        return s == null ? null : s[0];
    }

    /** True when an account has this mobile. */
    public synchronized boolean hasUser(String mobile) {
        return byMobile(mobile) != null;
    }

    /** Ends every session of the account with this mobile, as when its login expires. */
    public synchronized void expireSessions(String mobile) {
        User u = byMobile(mobile);
        sessions.values().removeIf(id -> u != null && id == u.id);
    }

    /** Credits income (type 5, "other") to the account with this mobile, e.g. to reach the 10 yuan a withdrawal needs; false if none. */
    public synchronized boolean addIncome(String mobile, long cents) {
        User u = byMobile(mobile);
        if (u != null) credit(u, cents, 5, "其他奖励");
        return u != null;
    }

    /** Marks the Alipay account of the user with this mobile as verified (alipayverify at login, cash/getaccount's alipay); false if none. */
    public synchronized boolean verifyAlipay(String mobile, String account, String payee) {
        User u = byMobile(mobile);
        if (u != null) {
            u.alipay = account;
            u.alipayName = payee;
            u.alipaytime = now();
        }
        return u != null;
    }

    /** How many articles the account with this mobile has shared (0 if none). */
    public synchronized int shareCount(String mobile) {
        User u = byMobile(mobile);
        return u == null ? 0 : u.shares.size();
    }

    /** The feedback texts received so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Adds or replaces a route; path without leading/trailing slash, "prefix/*" for a whole folder. */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    Backend(int port, File dir) throws IOException {
        this.dir = dir;
        Map<?, ?> file = (Map<?, ?>) Json.parse(new String(Files.readAllBytes(new File(dir, "articles.json").toPath()), StandardCharsets.UTF_8));
        for (Object o : (List<?>) file.get("articles")) {
            Map<?, ?> j = (Map<?, ?>) o;
            Article a = new Article();
            a.id = ((Number) j.get("id")).intValue();
            a.title = (String) j.get("title");
            a.desc = (String) j.get("desc");
            a.thumb = (String) j.get("thumb");
            a.price = new BigDecimal((String) j.get("price")).movePointRight(2).longValue();
            a.reads = ((Number) j.get("read")).intValue();
            a.shares = ((Number) j.get("forward")).intValue();
            a.time = LocalDateTime.parse((String) j.get("time")).atZone(clock.getZone()).toEpochSecond();
            a.content = (String) j.get("content");
            articles.add(a);
        }
        articleRoutes();
        accountRoutes();
        moneyRoutes();
        pageRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Object out;
            synchronized (this) {
                Route route = routes.get(r.path);
                if (route == null) route = routes.get(r.path.substring(0, r.path.indexOf('/') + 1) + "*");
                out = route == null ? null : route.handle(r);
            }
            if (out == null) r.send(404, "text/plain; charset=utf-8", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
            else if (out instanceof Out) r.send(200, ((Out) out).type, ((Out) out).body);
            else r.send(200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    // ---- articles: lists, search, detail, read and share records, ranking ----

    private void articleRoutes() {
        route("app/article/index", r -> {
            List<Article> l = new ArrayList<>(articles);
            String order = r.p("order");
            Comparator<Article> c = order.equals("hot") ? Comparator.comparingInt((Article a) -> -a.shares)
                    : order.equals("read") ? Comparator.comparingInt((Article a) -> -a.reads)
                    : Comparator.comparingLong((Article a) -> -a.time);
            l.sort(c.thenComparingInt(a -> -a.id));
            return news(r, l);
        });
        route("app/article/search", r -> {
            List<Article> l = new ArrayList<>();
            String name = r.p("name").trim().toLowerCase();
            for (Article a : articles) if (!name.isEmpty() && a.title.toLowerCase().contains(name)) l.add(a);
            return news(r, l);
        });
        route("app/article/getread", r -> user(r) == null ? fail(NEED_LOGIN, "请先登录") : news(r, history(user(r).reads)));
        route("app/article/getshare", r -> user(r) == null ? fail(NEED_LOGIN, "请先登录") : news(r, history(user(r).shares)));
        route("app/article/detail", r -> {
            Article a = article(r.p("id"));
            if (a == null) return m("status", false, "code", REFUSED, "msg", "文章不存在", "errno", 40004);
            StringBuffer content = new StringBuffer();
            List<Object> imgs = new ArrayList<>();
            Matcher mt = IMG.matcher(a.content);
            for (int k = 0; mt.find(); k++) {
                String tag = mt.group(), src = attr(tag, "src"), id = "<!--IMG_" + k + "-->";
                String w = attr(tag, "width"), h = attr(tag, "height");
                int[] size = pngSize(src);
                imgs.add(m("id", id, "src", abs(r, src), "width", w != null ? w : size == null ? "" : "" + size[0],
                        "height", h != null ? h : size == null ? "" : "" + size[1]));
                mt.appendReplacement(content, Matcher.quoteReplacement(id));
            }
            mt.appendTail(content);
            // served without line breaks, with single quotes and backslashes as entities
            String text = content.toString().replaceAll("[\r\n]", "").replace("'", "&#39;").replace("\\", "&#92;");
            return ok("", m("id", a.id, "title", a.title, "desc", a.desc, "link", link(r, a), "thumb", abs(r, a.thumb),
                    "content", text, "img", imgs));
        });
        route("app/article/read", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            for (String id : r.dec("aid").split(",")) {
                Article a = article(id.trim());
                if (a == null) continue;
                if (u.reads.remove(a.id) == null) a.reads++;
                u.reads.put(a.id, now());
            }
            return ok("", null);
        });
        route("app/share/insert", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            Article a = article(r.dec("aid"));
            if (a == null) return fail(REFUSED, "文章不存在");
            if (u.shares.remove(a.id) == null) {
                a.shares++;
                credit(u, a.price, 1, "分享阅读奖励");
            }
            u.shares.put(a.id, now());
            return ok("分享成功", null);
        });
        route("app/rank/index", r -> {
            LocalDate t = today();
            String type = r.p("type");
            long start = type.equals("rankhistory") ? 0 : startOf(type.equals("rankmonth") ? t.withDayOfMonth(1) : t.with(DayOfWeek.MONDAY));
            List<Object[]> rows = new ArrayList<>();
            for (User u : users.values()) {
                long sum = 0;
                int count = 0;
                for (Flow f : u.flows) if (f.time >= start) sum += f.cents;
                for (long time : u.shares.values()) if (time >= start) count++;
                if (sum > 0) rows.add(new Object[]{u, sum, count});
            }
            rows.sort(Comparator.comparingLong(o -> -(Long) o[1]));
            List<Object> rank = new ArrayList<>();
            for (Object[] o : rows.subList(0, Math.min(20, rows.size()))) rank.add(profit(r, (User) o[0], (Long) o[1], (Integer) o[2]));
            return ok("", m("rank", rank));
        });
        route("app/more/ad", r -> m("pic", r.base() + "static/ad.png", "expireday", today().plusDays(7).format(DAY)));
        route("app/profile/version", r -> m("versionCode", versionCode,
                "downloadUrl", r.base() + "static/app.apk", "force", forceUpdate));
    }

    private Map<String, Object> news(Req r, List<Article> list) {
        Map<String, Object> data = page(list, r.i("page", 1), "result", a -> m("id", "" + a.id, "title", a.title,
                "thumb", a.thumb, "read_count", a.reads, "forward_count", a.shares, "price", money(a.price), "link", link(r, a)));
        data.put("prefix", r.base());
        return ok("", data);
    }

    private List<Article> history(LinkedHashMap<Integer, Long> records) {
        List<Article> l = new ArrayList<>();
        for (int id : records.keySet()) l.add(0, article("" + id));
        return l;
    }

    private Article article(String id) {
        for (Article a : articles) if (("" + a.id).equals(id.trim())) return a;
        return null;
    }

    private static String link(Req r, Article a) {
        return r.base() + "article/" + a.id + ".html";
    }

    private static String abs(Req r, String url) {
        return url.startsWith("http") ? url : r.base() + url;
    }

    static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /** Width and height from a served PNG's header, or null. */
    private int[] pngSize(String src) {
        File f = new File(dir, src);
        if (src.startsWith("http") || !f.isFile()) return null;
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(16);
            return new int[]{in.readInt(), in.readInt()};
        } catch (IOException e) {
            return null;
        }
    }

    // ---- accounts: SMS, registration, login, WeChat binding, mobile, profile ----

    private void accountRoutes() {
        route("app/sender/sms", r -> {
            String mobile = r.dec("mobile").trim(), channel = r.dec("channel").trim();
            User u = user(r), other = byMobile(mobile);
            if (!mobile.matches("1\\d{10}")) return fail(REFUSED, "手机号码不正确");
            if (channel.equals("reg")) {
                if (other != null) return fail(EXISTS, "该帐户已存在");
            } else if (channel.equals("bind") || channel.equals("docash")) {
                if (u == null) return fail(NEED_LOGIN, "请先登录");
                if (channel.equals("bind") && other != null && other != u) return fail(EXISTS, "该手机号已绑定其他帐户");
                if (channel.equals("docash") && !mobile.equals(u.mobile)) return fail(REFUSED, "请先绑定手机号");
            } else {
                return fail(REFUSED, "未知的短信类型");
            }
            sendSms(mobile, channel);
            return ok("短信验证码已发送", null);
        });
        route("app/reg/flow", r -> {
            String mobile = r.dec("mobile").trim(), password = r.dec("password");
            if (byMobile(mobile) != null) return fail(EXISTS, "该帐户已存在");
            if (password.length() < 6) return fail(REFUSED, "密码至少6位");
            if (!checkCode(mobile, "reg", r.dec("code"))) return fail(REFUSED, "验证码错误");
            User u = newUser("用户" + mobile.substring(7), "mobile");
            u.mobile = mobile;
            u.password = password;
            return login(r, u, "注册成功");
        });
        route("app/login/i", r -> {
            String mobile = r.dec("username").trim(), password = r.dec("password");
            User u = byMobile(mobile);
            if (u == null || u.password.isEmpty() || !u.password.equals(password)) return fail(REFUSED, "手机号或密码错误");
            return login(r, u, "登录成功");
        });
        route("app/logout/i", r -> {
            if (r.sid != null) sessions.remove(r.sid);
            r.setCookie("");
            return ok("已退出", null);
        });
        // WeChat's sign-in service (api.weixin.qq.com): the WeChat stand-in's codes are "<account>.<nonce>", each good once.
        route("sns/oauth2/access_token", r -> {
            String code = r.p("code"), appid = r.p("appid");
            // Any non-empty secret is accepted here, whereas WeChat's real service checks that the
            // secret belongs to the appid and refuses a wrong one.
            if (appid.isEmpty() || r.p("secret").isEmpty() || !r.p("grant_type").equals("authorization_code")) return m("errcode", 40002, "errmsg", "invalid request");
            // A code is refused only when it is malformed or has already been used; WeChat's real
            // codes also expire about five minutes after they are issued, and here they never do.
            if (!code.matches("[\\w-]+\\.\\w+") || wxCodes.put(code, appid) != null) return m("errcode", 40029, "errmsg", "invalid code");
            String account = code.substring(0, code.indexOf('.')), token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            String openid = wxOpenIds.computeIfAbsent(appid + "/" + account, k -> "o" + Long.toHexString(random.nextLong()));
            wxTokens.put(token, new String[]{openid, account});
            // expires_in is reported, but tokens in wxTokens never expire, unlike WeChat's, which
            // stop working after 7200 seconds; the refresh token is random, and no route here
            // takes it.
            return m("access_token", token, "expires_in", 7200, "refresh_token", Long.toHexString(random.nextLong()), "openid", openid, "scope", "snsapi_userinfo");
        });
        route("sns/userinfo", r -> {
            String[] t = wxTokens.get(r.p("access_token"));
            if (t == null) return m("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            if (!t[0].equals(r.p("openid"))) return m("errcode", 40003, "errmsg", "invalid openid");
            // The reply has a fixed sex of 0, this server's avatar and the account as nickname,
            // and it ignores lang; WeChat's real reply also carries province, city and country.
            return m("openid", t[0], "nickname", t[1], "sex", 0, "headimgurl", r.base() + "static/avatar.png", "privilege", new ArrayList<>());
        });
        // WeChat login and binding take an access token the sign-in service gave for this open id.
        route("app/oauth/bind", r -> {
            String oauthId = r.dec("oauth_id");
            if (oauthId.isEmpty()) return fail(REFUSED, "缺少微信帐号");
            if (!wechatToken(r, oauthId)) return fail(REFUSED, "微信授权无效");
            User u = byOauth(oauthId);
            if (u == null) {
                u = newUser(r.dec("username").isEmpty() ? "微信用户" : r.dec("username"), "weixin");
                bindWechat(r, u, oauthId);
            }
            return login(r, u, "登录成功");
        });
        route("app/oauth/secondbind", r -> {
            User u = user(r), other = byOauth(r.dec("oauth_id"));
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            if (r.dec("oauth_id").isEmpty()) return fail(REFUSED, "缺少微信帐号");
            if (!wechatToken(r, r.dec("oauth_id"))) return fail(REFUSED, "微信授权无效");
            if (other != null && other != u) return fail(REFUSED, "该微信已绑定其他帐户");
            bindWechat(r, u, r.dec("oauth_id"));
            return ok("绑定成功", null);
        });
        route("app/mobile/change", r -> {
            User u = user(r), other = byMobile(r.dec("mobile").trim());
            String mobile = r.dec("mobile").trim(), password = r.dec("password");
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            if (other != null && other != u) return fail(EXISTS, "该手机号已绑定其他帐户");
            if (!r.p("password").isEmpty() && password.length() < 6) return fail(REFUSED, "密码至少6位");
            if (!checkCode(mobile, "bind", r.dec("code"))) return fail(REFUSED, "验证码错误");
            u.mobile = mobile;
            if (!r.p("password").isEmpty()) u.password = password;
            return ok("绑定成功", null);
        });
        route("app/profile/nickname", r -> {
            User u = user(r);
            String name = r.dec("nickname").trim();
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            if (name.isEmpty()) return fail(REFUSED, "昵称不能为空");
            u.nickname = name;
            return ok("修改成功", null);
        });
        route("app/profile/upload", r -> {
            User u = user(r);
            byte[] image = r.files.get("avaterfile");
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            if (image == null || image.length == 0) return fail(REFUSED, "没有收到头像");
            u.avatar = "avatar/" + u.id + "_" + nextId++ + ".jpg";
            avatars.put(u.avatar, image);
            return ok("上传成功", m("avatar", r.base() + u.avatar));
        });
        route("avatar/*", r -> avatars.containsKey(r.path) ? new Out("image/jpeg", avatars.get(r.path)) : null);
        route("app/feedback/index", r -> {
            String text = r.dec("content").trim();
            if (text.isEmpty()) return fail(REFUSED, "内容不能为空");
            feedback.add(text);
            System.out.println("[backend] feedback: " + text);
            return ok("感谢反馈", null);
        });
        route("app/user/getcode", r -> user(r) == null ? fail(NEED_LOGIN, "请先登录") : ok("", m("code", user(r).code)));
        route("app/user/insertinvite", r -> {
            User u = user(r), owner = byCode(r.p("code").trim());
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            if (owner == null) return fail(REFUSED, "邀请码不存在");
            if (owner == u) return fail(REFUSED, "你不能邀请自己");
            if (u.parent != 0) return fail(REFUSED, "你已经填写过邀请码");
            if (owner.parent == u.id) return fail(REFUSED, "不能填写你邀请的好友的邀请码");
            credit(u, 200, 5, "邀请码奖励"); // the 2 yuan InviteCodeActivity promises
            u.parent = owner.id;
            return ok("邀请码填写成功", null);
        });
    }

    private User newUser(String nickname, String from) {
        User u = new User();
        u.id = nextId++;
        u.nickname = nickname;
        u.from = from;
        u.addtime = now();
        do {
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < 6; k++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            u.code = b.toString();
        } while (byCode(u.code) != null);
        users.put(u.id, u);
        return u;
    }

    private boolean wechatToken(Req r, String oauthId) {
        String[] t = wxTokens.get(r.dec("access_token"));
        return t != null && t[0].equals(oauthId);
    }

    private void bindWechat(Req r, User u, String oauthId) {
        u.oauthId = oauthId;
        u.wechatName = r.dec("username");
        u.bindtime = now();
        if (u.avatar.isEmpty()) u.avatar = r.dec("avatar");
    }

    private Map<String, Object> login(Req r, User u, String msg) {
        StringBuilder sid = new StringBuilder();
        for (int k = 0; k < 4; k++) sid.append(Integer.toHexString(random.nextInt()));
        sessions.put(sid.toString(), u.id);
        r.setCookie(sid.toString());
        return ok(msg, m("uid", "" + u.id, "nickname", u.nickname, "username", u.mobile.isEmpty() ? u.nickname : u.mobile,
                "gender", "U", "mobile", u.mobile, "mobileverify", u.mobile.isEmpty() ? 0 : 1, "email", "",
                "addtime", u.addtime, "avatar", avatar(r, u), "wechatverify", u.oauthId.isEmpty() ? 0 : u.bindtime,
                "alipayverify", u.alipay.isEmpty() ? 0 : u.alipaytime, "from", u.from, "oauth_id", u.oauthId,
                "parent_id", u.parent, "code", u.parent == 0 ? "" : users.get(u.parent).code)); // the inviter's code the user bound
    }

    private void sendSms(String mobile, String channel) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, new String[]{code, channel, "" + now()});
        System.out.println("[backend] SMS to " + mobile + " (" + channel + "): " + code);
    }

    /** True once for the code last sent to mobile on this channel, within 10 minutes. */
    private boolean checkCode(String mobile, String channel, String code) {
        String[] s = sms.get(mobile);
        if (s == null || !s[1].equals(channel) || !s[0].equals(code.trim()) || now() - Long.parseLong(s[2]) > 600) return false;
        sms.remove(mobile);
        return true;
    }

    private User user(Req r) {
        Integer id = r.sid == null ? null : sessions.get(r.sid);
        return id == null ? null : users.get(id);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    private User byOauth(String oauthId) {
        for (User u : users.values()) if (!oauthId.isEmpty() && oauthId.equals(u.oauthId)) return u;
        return null;
    }

    private User byCode(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.code)) return u;
        return null;
    }

    private static String avatar(Req r, User u) {
        return abs(r, u.avatar.isEmpty() ? "static/avatar.png" : u.avatar);
    }

    // ---- money: income, sign-in, referrals, withdrawals ----

    private void moneyRoutes() {
        route("app/user/income", r -> {
            User u = user(r);
            if (u == null) return fail(10002, "请先登录");
            long today = 0, total = 0, start = startOf(today());
            for (Flow f : u.flows) {
                total += f.cents;
                if (f.time >= start) today += f.cents;
            }
            return ok("", m("readCount", u.reads.size(), "shareCount", u.shares.size(), "todayincome", num(today),
                    "amount", num(total), "normal", num(balance(u))));
        });
        route("app/user/incomedetail", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            List<Flow> flows = new ArrayList<>(u.flows);
            Collections.reverse(flows);
            Map<String, Object> data = page(flows, r.i("page", 1), "list", f -> m("id", "" + f.id, "uid", "" + u.id,
                    "flow", "in", "amount", money(f.cents), "remark", f.remark, "time", f.time, "parent_id", "" + f.from,
                    "superior_mark", f.type == 3 ? "1" : "0", "type", f.type));
            List<Object> pending = new ArrayList<>();
            for (Cash c : u.cash) {
                if (c.status.equals("pending") && r.i("page", 1) <= 1) pending.add(0, m("id", "" + c.id, "uid", "" + u.id,
                        "amount", money(c.cents), "target", c.target, "addtime", c.time));
            }
            data.put("pending", pending);
            return ok("", data);
        });
        route("app/user/cashrecord", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            List<Cash> cash = new ArrayList<>(u.cash);
            Collections.reverse(cash);
            return ok("", page(cash, r.i("page", 1), "list", c -> m("id", "" + c.id, "target", c.target, "status", c.status,
                    "amount", money(c.cents), "addtime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                            .format(Instant.ofEpochSecond(c.time).atZone(clock.getZone())))));
        });
        route("app/user/referralIncome", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            List<Object[]> friends = new ArrayList<>();
            long total = 0;
            for (User f : users.values()) {
                if (f.parent != u.id) continue;
                long sum = 0;
                int count = 0;
                for (Flow x : u.flows) if (x.type == 3 && x.from == f.id) {
                    sum += x.cents;
                    count++;
                }
                total += sum;
                friends.add(new Object[]{f, sum, count});
            }
            friends.sort(Comparator.comparingLong(o -> -(Long) o[1]));
            Map<String, Object> data = page(friends, r.i("page", 1), "result", o -> profit(r, (User) o[0], (Long) o[1], (Integer) o[2]));
            data.put("totalmoney", money(total));
            return ok("", data);
        });
        route("app/sign/index", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            String month = r.dec("month").trim();
            YearMonth ym = month.matches("\\d{6}") ? YearMonth.parse(month, DateTimeFormatter.ofPattern("yyyyMM")) : YearMonth.now(clock);
            LocalDate t = today();
            boolean signed = u.signs.containsKey(t);
            List<Object> before = new ArrayList<>();
            long total = 0;
            for (Map.Entry<LocalDate, Long> e : u.signs.descendingMap().entrySet()) {
                total += e.getValue();
                if (YearMonth.from(e.getKey()).equals(ym)) before.add(m("date", e.getKey().format(DAY), "amount", num(e.getValue())));
            }
            int streak = streak(u, signed ? t : t.minusDays(1));
            return ok("", m("isSign", signed, "days", streak, "totalSign", num(total),
                    "todaywillbe", num(signed ? u.signs.get(t) : reward(streak + 1)), "beforedata", before,
                    "first", before.isEmpty() ? "" : ((Map<?, ?>) before.get(0)).get("date"),
                    "last", before.isEmpty() ? "" : ((Map<?, ?>) before.get(before.size() - 1)).get("date")));
        });
        route("app/sign/confirm", r -> {
            User u = user(r);
            LocalDate t = today();
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            if (u.signs.containsKey(t)) return fail(10002, "今天已经签到过了");
            long cents = reward(streak(u, t.minusDays(1)) + 1);
            u.signs.put(t, cents);
            credit(u, cents, 2, "签到奖励");
            return ok("签到成功，获得" + money(cents) + "元", null);
        });
        route("app/cash/getaccount", r -> {
            User u = user(r);
            if (u == null) return fail(NEED_LOGIN, "请先登录");
            long last = u.cash.isEmpty() ? u.bindtime : u.cash.get(u.cash.size() - 1).time;
            return ok("", m("money", num(balance(u)), "alipay", u.alipay.isEmpty() ? m("empty", true) : m("empty", false, "id", "ali" + u.id,
                    "uid", "" + u.id, "payee", u.alipayName, "account", u.alipay, "status", 1, "addtime", u.alipaytime, "lasttime", last),
                    "weixin", u.oauthId.isEmpty() ? m("empty", true)
                    : m("empty", false, "id", "wx" + u.id, "uid", "" + u.id, "payee", u.wechatName, "account", u.oauthId,
                    "status", 1, "addtime", u.bindtime, "lasttime", last)));
        });
        route("app/cash/docash", r -> {
            User u = user(r);
            if (u == null) return fail(40002, "请重新登录");
            String target = r.dec("target").trim(), amount = r.dec("amount").trim();
            if (u.mobile.isEmpty() || !u.mobile.equals(r.dec("mobile").trim())) return fail(REFUSED, "请先绑定手机号");
            if (target.equals("alipay") ? u.alipay.isEmpty() || !r.dec("bid").equals("ali" + u.id)
                    : !target.equals("weixin") || u.oauthId.isEmpty() || !r.dec("bid").equals("wx" + u.id)) return fail(REFUSED, "提现帐户不存在");
            if (!amount.matches("\\d{1,6}") || Long.parseLong(amount) < 10) return fail(REFUSED, "提现金额不能少于10元");
            long cents = Long.parseLong(amount) * 100;
            if (cents > balance(u)) return fail(REFUSED, "余额不足");
            if (!checkCode(u.mobile, "docash", r.dec("code"))) return fail(REFUSED, "验证码错误");
            Cash c = new Cash();
            c.id = nextId++;
            c.cents = cents;
            c.target = target;
            c.time = now();
            u.cash.add(c);
            return ok("提现申请已提交", null);
        });
    }

    /** Adds income; a user's inviter gets a tenth of it as referral income (type 3). */
    private void credit(User u, long cents, int type, String remark) {
        Flow f = new Flow();
        f.id = nextId++;
        f.type = type;
        f.cents = cents;
        f.remark = remark;
        f.time = now();
        u.flows.add(f);
        User parent = users.get(u.parent);
        if (type != 3 && parent != null && cents / 10 > 0) {
            credit(parent, cents / 10, 3, "下线奖励");
            parent.flows.get(parent.flows.size() - 1).from = u.id;
        }
    }

    private static long balance(User u) {
        long b = 0;
        for (Flow f : u.flows) b += f.cents;
        for (Cash c : u.cash) if (!c.status.equals("failed") && !c.status.equals("canceled")) b -= c.cents;
        return b;
    }

    private static int streak(User u, LocalDate d) {
        int n = 0;
        for (; u.signs.containsKey(d); d = d.minusDays(1)) n++;
        return n;
    }

    /** Sign-in reward for the n-th day in a row: 0.10 yuan, 0.05 more each day, at most 0.30. */
    private static long reward(int n) {
        return Math.min(10 + 5 * (n - 1), 30);
    }

    private static Map<String, Object> profit(Req r, User u, long cents, int count) {
        return m("avatar", avatar(r, u), "nickname", u.nickname, "money", money(cents), "count", count);
    }

    // ---- pages and files ----

    private void pageRoutes() {
        route("static/*", r -> {
            File f = new File(dir, r.path);
            if (r.path.contains("..") || !f.isFile()) return null;
            String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return new Out(type, Files.readAllBytes(f.toPath()));
        });
        route("article/*", r -> {
            Article a = article(r.path.replaceAll("\\D", ""));
            return a == null ? null : html(r, a.title, a.content);
        });
        route("weixin/more/qa", r -> html(r, "常见问题", "<h4>怎样赚钱？</h4><p>把文章分享给朋友，每篇文章首次分享可得文章标出的奖励；每天签到另有奖励。</p>"
                + "<h4>邀请好友有什么好处？</h4><p>好友填写你的邀请码后，他的收入的十分之一会作为进贡记到你的帐户。</p>"
                + "<h4>怎样提现？</h4><p>绑定手机号和微信后，余额满10元即可申请提现到微信，需短信验证。</p>"));
        route("weixin/more/download", r -> html(r, "下载", "<p><a href=\"static/app.apk\">下载安装包</a></p>"));
        route("app/passwd/mobile", r -> {
            String mobile = r.p("mobile").trim(), msg = "";
            User u = byMobile(mobile);
            if (mobile.isEmpty()) msg = "输入手机号提交，收到验证码后填写验证码和新密码再提交。";
            else if (u == null) msg = "该手机号未注册";
            else if (r.p("code").isEmpty()) {
                sendSms(mobile, "passwd");
                msg = "验证码已发送";
            } else if (r.p("password").length() < 6) msg = "新密码至少6位";
            else if (!checkCode(mobile, "passwd", r.p("code"))) msg = "验证码错误";
            else {
                u.password = r.p("password");
                msg = "密码已重置，请返回登录";
            }
            return html(r, "找回密码", "<p>" + msg + "</p><form method=\"post\"><p>手机号 <input name=\"mobile\" value=\""
                    + mobile.replaceAll("\\D", "") + "\"></p><p>验证码 <input name=\"code\"></p><p>新密码 <input name=\"password\" type=\"password\"></p>"
                    + "<p><button type=\"submit\">提交</button></p></form>");
        });
    }

    private static Out html(Req r, String title, String body) {
        return new Out("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><base href=\"" + r.base()
                + "\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- small helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = m("status", true, "code", 0, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        return m("status", false, "code", code, "msg", msg);
    }

    /** currentPage, totalPage, totalCount and the page's items under key; PAGE_SIZE a page, first page 1. */
    static <T> Map<String, Object> page(List<T> all, int page, String key, Function<T, Object> item) {
        page = Math.max(page, 1);
        List<Object> items = new ArrayList<>();
        for (int k = (page - 1) * PAGE_SIZE; k < all.size() && k < page * PAGE_SIZE; k++) items.add(item.apply(all.get(k)));
        return m("currentPage", page, "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "totalCount", all.size(), key, items);
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static BigDecimal num(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    long now() {
        return clock.millis() / 1000;
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    long startOf(LocalDate day) {
        return day.atStartOfDay(clock.getZone()).toEpochSecond();
    }
}
