/*
 * Serves JSON over a JDK HttpServer bound to 127.0.0.1. It loads its seed content once from a
 * class-path JSON file and copies the articles, comments and users so that requests can change
 * them in memory. Each request becomes a Req that merges query, form and multipart fields, and
 * dispatch then sends it by path to a kept or bundled file, to a generated HTML page, or to a
 * handler that routes() registered under the part of the path after /api/. Handlers run while
 * holding the server's lock, which feedbacks() and answer() also take, so the shared maps and
 * lists are changed by one thread at a time. A handler's result is wrapped with code "0" unless it
 * is a Raw; a thrown Refused becomes an error body carrying its code, and any other runtime
 * exception gives a 500. start() must run before getPort() or baseUrl(), since both read the bound
 * server.
 */
package com.torlaza.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend server: the API behind RetrofitFactory's base URL (every endpoint of
 * ApiService, under /api/), the weather service (/api/weather), web pages for services, ads and shared
 * articles (/api/page/NAME) and the image files (/files/NAME).
 * Content comes from data/stub.json on the class path; accounts, tokens, SMS codes, channels, comments,
 * likes, read/share counts, uploads and published articles are kept in memory.
 * Answers are {"code":"0","result":...} or {"code":"<not 0>","error":"..."}, except the endpoints whose
 * model is not wrapped (getToken, share, file/upload, weather).
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    interface Handler {
        Object handle(Req r);
    }

    /** A refused request, answered as {"code":code,"error":message}. */
    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, not wrapped. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Part {
        final String name, filename, type;
        final byte[] body;

        Part(String name, String filename, String type, byte[] body) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.body = body;
        }
    }

    /** Query, form and multipart parameters of one request, merged. */
    class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        final String host, auth;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h != null ? h : "127.0.0.1:" + getPort();
            auth = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, UTF_8));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8);
                p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            for (String seg : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = seg.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = new String(seg.substring(0, h).getBytes(ISO_8859_1), UTF_8);
                byte[] content = seg.substring(h + 4, Math.max(h + 4, seg.length() - 2)).getBytes(ISO_8859_1);
                String name = find(head, "[; ]name=\"([^\"]*)\""), filename = find(head, "filename=\"([^\"]*)\"");
                if (filename == null) p.put(name, new String(content, UTF_8));
                else files.add(new Part(name, filename, find(head, "(?i)content-type:\\s*([^\\r\\n]+)"), content));
            }
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        /** The number under the key, at least 1, or the given one when there is none. */
        int num(String k, int otherwise) {
            try {
                return Math.max(1, Integer.parseInt(get(k)));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        int page() {
            return num("page", 1);
        }

        /** Makes the server's own paths ("/files/..", "/api/..") absolute on the address the app used. */
        String url(String path) {
            return path.startsWith("/") ? "http://" + host + path : path;
        }

        String page(String name) {
            return name.isEmpty() ? "" : url("/api/page/" + name);
        }
    }

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private final JsonObject data;
    /** The ids of the news channels in the data file, which never changes. */
    private final List<String> channelIds;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, List<String>> myChannels = new HashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<String, Raw> files = new HashMap<>();
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** Results a test has set in place of the routes' own, by path (e.g. "getScreen"). */
    private final Map<String, JsonElement> answers = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    public StubServer(int port) {
        requestedPort = port;
        try (Reader in = new InputStreamReader(resource("data/stub.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("data/stub.json not readable", e);
        }
        channelIds = ids(objs(data, "channels"));
        for (JsonObject a : objs(data, "articles")) articles.put(s(a, "id"), a.deepCopy());
        for (JsonObject c : objs(data, "comments")) comments.add(c.deepCopy());
        for (JsonObject u : objs(data, "users")) users.add(u.deepCopy());
        routes();
    }

    /** The server started last in this process, to look at what it now holds. */
    private static StubServer started;

    public static StubServer started() {
        return started;
    }

    public void start() {
        started = this;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    /** The feedback received so far, oldest first: user_id, content, contact, images (paths under /files/), time. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** From now on answers the path with this result, or as its route does again when it is null. */
    public synchronized void answer(String path, JsonElement result) {
        if (result == null) answers.remove(path);
        else answers.put(path, result);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Stub server at " + stub.baseUrl());
        Thread.currentThread().join();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        Raw out;
        try {
            Req r = new Req(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/files/")) {
                    out = file(path.substring(7));
                } else if (path.startsWith("/api/page/")) {
                    out = page(path.substring(10));
                } else {
                    Handler h = path.startsWith("/api/") ? handlers.get(path.substring(5)) : null;
                    if (h == null) {
                        out = new Raw(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(UTF_8));
                    } else {
                        Object res = answers.containsKey(path.substring(5)) ? answers.get(path.substring(5)) : h.handle(r);
                        out = res instanceof Raw ? (Raw) res : direct(jo("code", "0", "result", res));
                    }
                }
            }
        } catch (Refused e) {
            out = direct(jo("code", e.code, "error", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new Raw(500, "application/json; charset=utf-8", GSON.toJson(jo("code", "500", "error", "服务器错误")).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private void on(String path, Handler h) {
        handlers.put(path, h);
    }

    private void routes() {
        // start
        on("getAppStyle", r -> {
            JsonObject st = data.getAsJsonObject("style").deepCopy();
            String c = s(st, "color_value");
            st.addProperty("rgb", Integer.parseInt(c.substring(1, 3), 16) + "," + Integer.parseInt(c.substring(3, 5), 16)
                    + "," + Integer.parseInt(c.substring(5, 7), 16));
            return st;
        });
        on("getScreen", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject ad : objs(data, "screen")) {
                list.add(jo("img_url", r.url(s(ad, "img")), "show_time", s(ad, "show_time"), "goto_url", r.page(s(ad, "page"))));
            }
            return jo("list", list);
        });
        on("getCategory", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : objs(data, "tabs")) {
                list.add(jo("id", s(t, "id"), "name", s(t, "name"), "icon", r.url(s(data, "tabIcon")),
                        "click_icon", r.url(s(data, "tabIconSelected")), "templet", s(t, "templet")));
            }
            return list;
        });
        // The newest release, unless the app already runs it.
        on("sys/appupdate", r -> s(data.getAsJsonObject("release"), "version").equals(r.get("version")) ? null : data.get("release"));

        // tab contents
        on("getSecondCategory", r -> {
            String templet = "";
            for (JsonObject t : objs(data, "tabs")) if (s(t, "id").equals(r.get("id"))) templet = s(t, "templet");
            JsonArray info = templet.equals("1") ? channels(mine(r))
                    : templet.equals("2") ? channels(ids(objs(data, "videoChannels"))) : new JsonArray();
            JsonObject nav = data.getAsJsonObject("navigation");
            return jo("navigation", jo("logo", r.url(s(nav, "logo")), "search_title", s(nav, "search_title")), "info", info);
        });
        on("user/channel", r -> {
            List<String> mine = mine(r);
            List<String> other = new ArrayList<>(channelIds);
            other.removeAll(mine);
            return jo("myCate", channels(mine), "cateList", channels(other));
        });
        on("add/channel", r -> {
            List<String> chosen = Arrays.stream(r.get("categoryid").split(",")).map(String::trim)
                    .filter(channelIds::contains).distinct().collect(Collectors.toList());
            if (chosen.size() < 2) throw new Refused("1", "至少保留两个分类！");
            myChannels.put(owner(r), chosen);
            return new JsonObject();
        });
        on("newList", r -> {
            String cat = r.get("categoryid"), uuid = r.get("IMEI");
            boolean hot = cat.equals(s(data, "hotChannel"));
            List<JsonObject> all = news(a -> hot ? home(a) && !"a".equals(s(a, "flag")) : cat.equals(s(a, "category_id")));
            JsonObject info = jo("bmname", bmname(), "zhiding", new JsonArray(), "youlike", new JsonArray(),
                    "bianming", new JsonArray(), "article", rows(r, page(r, all), uuid));
            if (hot && r.page() == 1) {
                info.add("zhiding", rows(r, news(a -> home(a) && "a".equals(s(a, "flag"))), uuid));
                info.add("bianming", services(r, 4));
                String key = r.get("key_categoryid");
                List<JsonObject> liked = news(a -> home(a) && !ad(a) && (key.isEmpty() || key.equals(s(a, "category_id"))));
                if (liked.isEmpty()) liked = news(a -> home(a) && !ad(a));
                liked.sort(Comparator.comparingInt(a -> -i(a, "views")));
                info.add("youlike", rows(r, slice(liked, 1, 3), uuid));
            }
            return jo("info", info, "next", next(r, all));
        });
        on("videoList", r -> {
            String cat = r.get("category_id");
            boolean any = cat.equals(s(data, "videoAll"));
            List<String> videoCats = ids(objs(data, "videoChannels"));
            List<JsonObject> all = news(a -> s(a, "view_type").equals("3")
                    && (any ? videoCats.contains(s(a, "category_id")) : cat.equals(s(a, "category_id"))));
            return jo("next", next(r, all), "article", rows(r, page(r, all), r.get("IMEI")));
        });
        on("dissertation", r -> {
            List<JsonObject> all = news(a -> s(a, "category_id").equals(s(data, "topicCategory")));
            JsonArray top = new JsonArray();
            for (JsonElement id : data.getAsJsonArray("topicTop")) {
                JsonObject a = articles.get(id.getAsString());
                top.add(jo("id", s(a, "id"), "title", s(a, "title"), "image", jo("url", r.url(firstImage(a)))));
            }
            return jo("next", next(r, all), "topdata", top, "article", rows(r, page(r, all), r.get("IMEI")));
        });
        on("convenienceList", r -> {
            JsonArray top = new JsonArray();
            for (JsonElement id : data.getAsJsonArray("convenienceTop")) {
                JsonObject a = articles.get(id.getAsString());
                top.add(jo("id", s(a, "id"), "title", s(a, "title"), "img", jo("id", fileId(firstImage(a)), "url", r.url(firstImage(a)))));
            }
            return jo("topinfo", top, "service", services(r, 8), "article", rows(r, news(this::convenience), ""));
        });
        on("getService", r -> {
            JsonArray sections = new JsonArray();
            for (JsonObject sec : objs(data, "services")) {
                JsonArray list = new JsonArray();
                for (JsonElement name : sec.getAsJsonArray("pages")) list.add(service(r, name.getAsString()));
                sections.add(jo("name", s(sec, "name"), "list", list));
            }
            return sections;
        });

        // content
        on("getDetails", r -> detail(r, false));
        on("convenience", r -> detail(r, true));
        on("comment", r -> {
            String type = r.get("object_type").isEmpty() ? "0" : r.get("object_type");
            List<JsonObject> top = comments.stream().filter(c -> s(c, "post_id").equals(r.get("id"))
                    && s(c, "comment_id").equals("0") && s(c, "object_type").equals(type))
                    .sorted(Comparator.comparingLong((JsonObject c) -> -l(c, "time")).thenComparingInt(c -> -i(c, "id")))
                    .collect(Collectors.toList());
            return comments(r, slice(top, r.page(), r.num("pageSize", 20)), true);
        });
        on("reply", r -> {
            List<JsonObject> replies = replies(r.get("id"));
            return comments(r, slice(replies, r.page(), r.num("pageSize", 20)), false);
        });
        on("post/comment", r -> {
            if (!articles.containsKey(r.get("post_id"))) throw new Refused("404", "内容不存在");
            String content = r.get("content").trim();
            if (content.isEmpty()) throw new Refused("1", "评论内容不能为空");
            String root = "0";
            if (!r.get("comment_id").isEmpty() && !r.get("comment_id").equals("0")) {
                JsonObject parent = comment(r.get("comment_id"));
                root = s(parent, "comment_id").equals("0") ? s(parent, "id") : s(parent, "comment_id");
            }
            JsonObject u = user(r);
            String uuid = r.get("uuid");
            JsonObject c = jo("id", ++seq, "post_id", r.get("post_id"),
                    "object_type", r.get("object_type").isEmpty() ? "0" : r.get("object_type"), "comment_id", root,
                    "uuid", uuid, "user_id", u == null ? "" : s(u, "id"),
                    "nickName", u == null ? "游客" + uuid.substring(Math.max(0, uuid.length() - 4)) : s(u, "name"),
                    "avatar", u == null ? "" : s(u, "avatar"), "content", content, "time", now(), "likes", 0);
            comments.add(c);
            return comment(r, c, true);
        });
        on("thumbsUp", r -> {
            String action = r.get("action"), id = r.get("thumbs_up_id"), uuid = r.get("uuid");
            JsonObject target = action.equals("0") ? comment(id) : articles.get(id);
            if (target == null) throw new Refused("404", "内容不存在");
            if (uuid.isEmpty()) throw new Refused("1", "缺少设备标识");
            if (r.auth != null && !r.auth.trim().isEmpty() && user(r) == null) throw new Refused("401", "请先登录");
            if (!likes.add(action + ":" + id + ":" + uuid)) throw new Refused("1", "已点赞！");
            target.addProperty("likes", i(target, "likes") + 1);
            return new JsonObject();
        });
        on("delete/comment", r -> {
            JsonObject c = comment(r.get("id"));
            if (!s(c, "uuid").equals(r.get("uuid"))) throw new Refused("403", "只能删除自己的评论");
            comments.removeIf(x -> x == c || s(x, "comment_id").equals(s(c, "id")));
            return new JsonObject();
        });
        on("share", r -> {
            JsonObject a = articles.get(r.get("id"));
            if (a == null) throw new Refused("404", "内容不存在");
            a.addProperty("shares", i(a, "shares") + 1);
            return direct(jo("code", "0", "id", s(a, "id"), "share_amount", s(a, "shares")));
        });
        on("searchList", r -> {
            String keyword = r.get("keyword").trim();
            List<JsonObject> all = keyword.isEmpty() ? new ArrayList<>()
                    : news(a -> !ad(a) && !convenience(a) && s(a, "title").contains(keyword));
            return jo("next", next(r, all), "info", jo("article", rows(r, page(r, all), "")));
        });
        on("hotSearch", r -> {
            List<JsonObject> all = news(a -> !ad(a) && !convenience(a));
            all.sort(Comparator.comparingInt(a -> -i(a, "views")));
            JsonArray info = new JsonArray();
            for (JsonObject a : slice(all, 1, 8)) {
                info.add(jo("id", s(a, "id"), "title", s(a, "title"), "url", r.url("/api/page/article/" + s(a, "id"))));
            }
            return jo("next", 0, "info", info);
        });

        // accounts
        on("getToken", r -> {
            if (!r.get("grant_type").equals("password")) return direct(jo("errmsg", "不支持的登录方式"));
            JsonObject u = account(r.get("username"));
            if (u == null || !s(u, "password").equals(r.get("password"))) return direct(jo("errmsg", "用户名或密码错误"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u);
            return direct(jo("token_type", "Bearer", "access_token", token, "expires_in", "86400",
                    "refresh_token", UUID.randomUUID().toString().replace("-", "")));
        });
        on("user/index", r -> {
            JsonObject u = requireUser(r);
            return jo("userId", s(u, "id"), "userName", s(u, "name"), "userAvatar", r.url(s(u, "avatar")),
                    "userGender", i(u, "gender"), "userAuthStatus", i(u, "is_auth"));
        });
        on("sysIcon", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("icons").entrySet()) {
                list.add(jo("slug", e.getKey(), "icon", r.url(e.getValue().getAsString())));
            }
            return list;
        });
        on("thrid/login", r -> {
            String openid = r.get("openid");
            if (openid.isEmpty()) throw new Refused("1", "授权失败");
            JsonObject u = account(openid);
            if (u == null) {
                u = jo("id", String.valueOf(++seq), "openid", openid, "mobile", "", "password", "123456",
                        "name", "", "avatar", s(data, "defaultAvatar"), "gender", 0, "is_auth", 0, "type", r.get("type"));
                users.add(u);
            }
            if (!r.get("name").isEmpty()) u.addProperty("name", r.get("name"));
            if (!r.get("image").isEmpty()) u.addProperty("avatar", r.get("image"));
            return new JsonObject();
        });
        on("check/mobile", r -> {
            if (account(mobile(r)) != null) throw new Refused("1", "该手机号已注册");
            return new JsonObject();
        });
        on("mobile/isregister", r -> {
            if (account(mobile(r)) == null) throw new Refused("1", "该手机号未注册");
            return new JsonObject();
        });
        on("sms", r -> {
            String mobile = mobile(r), code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            verified.remove(mobile);
            System.out.println("SMS code for " + mobile + ": " + code);
            return new JsonObject();
        });
        on("verify/code", r -> {
            String mobile = mobile(r);
            if (!r.get("code").equals(smsCodes.get(mobile))) throw new Refused("1", "验证码错误");
            smsCodes.remove(mobile);
            verified.add(mobile);
            return new JsonObject();
        });
        on("auth/register", r -> {
            String mobile = mobile(r);
            if (account(mobile) != null) throw new Refused("1", "该手机号已注册");
            if (!verified.contains(mobile)) throw new Refused("1", "请先验证手机号");
            String password = newPassword(r);
            users.add(jo("id", String.valueOf(++seq), "mobile", mobile, "password", password,
                    "name", "用户" + mobile.substring(7), "avatar", s(data, "defaultAvatar"), "gender", 0, "is_auth", 0));
            verified.remove(mobile);
            return new JsonObject();
        });
        on("forget", r -> {
            String mobile = mobile(r);
            JsonObject u = account(mobile);
            if (u == null) throw new Refused("1", "该手机号未注册");
            if (!verified.contains(mobile)) throw new Refused("1", "请先验证手机号");
            u.addProperty("password", newPassword(r));
            verified.remove(mobile);
            return new JsonObject();
        });
        on("reset", r -> {
            JsonObject u = requireUser(r);
            if (!s(u, "password").equals(r.get("old_password"))) throw new Refused("1", "原密码错误");
            u.addProperty("password", newPassword(r));
            return new JsonObject();
        });
        on("user/update", r -> {
            JsonObject u = requireUser(r);
            if (r.p.containsKey("name")) {
                if (r.get("name").trim().isEmpty()) throw new Refused("1", "昵称不能为空");
                u.addProperty("name", r.get("name").trim());
            }
            if (r.p.containsKey("gender")) {
                if (!r.get("gender").matches("[01]")) throw new Refused("1", "性别不正确");
                u.addProperty("gender", Integer.parseInt(r.get("gender")));
            }
            return new JsonObject();
        });
        on("change/avatar", r -> {
            JsonObject u = requireUser(r);
            if (r.files.isEmpty()) throw new Refused("1", "请选择图片");
            String path = keep(r.files.get(0));
            u.addProperty("avatar", path);
            return jo("url", r.url(path));
        });
        on("apply/auth", r -> {
            JsonObject u = requireUser(r);
            if (r.get("name").trim().isEmpty() || r.get("id_number").trim().isEmpty()) throw new Refused("1", "请填写真实姓名和身份证号");
            if (r.files.size() < 2) throw new Refused("1", "请上传两张照片");
            JsonArray images = new JsonArray();
            for (Part f : r.files) images.add(keep(f));
            u.add("auth", jo("name", r.get("name").trim(), "id_number", r.get("id_number").trim(), "images", images));
            u.addProperty("is_auth", 3);
            return new JsonObject();
        });
        on("feedback", r -> {
            JsonObject u = requireUser(r);
            if (r.get("content").trim().isEmpty()) throw new Refused("1", "请填写反馈内容");
            JsonArray images = new JsonArray();
            for (Part f : r.files) images.add(keep(f));
            feedbacks.add(jo("user_id", s(u, "id"), "content", r.get("content"), "contact", r.get("contact"), "images", images, "time", now()));
            return new JsonObject();
        });
        on("getSystemNotice", r -> {
            requireUser(r);
            List<JsonObject> list = objs(data, "notices");
            list.sort(Comparator.comparingLong(n -> -l(n, "time")));
            return jo("notiList", GSON.toJsonTree(list));
        });
        on("getNoticeDetail", r -> {
            requireUser(r);
            for (JsonObject n : objs(data, "notices")) if (s(n, "id").equals(r.get("id"))) return n;
            throw new Refused("404", "消息不存在");
        });
        on("getSetting", r -> {
            JsonObject about = data.getAsJsonObject("about").deepCopy();
            about.addProperty("icon", r.url(s(about, "icon")));
            return about;
        });

        // publishing
        on("getChannel", r -> {
            boolean video = r.get("type").equals("1");
            List<String> list = ids(objs(data, video ? "videoChannels" : "channels"));
            list.remove(s(data, video ? "videoAll" : "hotChannel"));
            return channels(list);
        });
        on("image/upload", r -> {
            requireUser(r);
            if (r.files.isEmpty()) throw new Refused("1", "请选择图片");
            JsonArray list = new JsonArray();
            for (Part f : r.files) {
                if (f.body.length == 0) {
                    list.add(jo("errno", 1, "errmsg", "图片无效", "upload_url", "", "id", 0));
                    continue;
                }
                String path = keep(f), id = String.valueOf(++seq);
                uploads.put(id, jo("kind", "image", "url", path));
                list.add(jo("errno", 0, "errmsg", "", "upload_url", r.url(path), "id", Integer.parseInt(id)));
            }
            return jo("img_url", list);
        });
        on("file/upload", r -> {
            if (user(r) == null) return direct(jo("errno", "401", "errmsg", "请先登录"));
            Part video = null, cover = null;
            for (Part f : r.files) {
                if (f.name.equals("file")) video = f;
                else if (f.name.equals("image")) cover = f;
            }
            if (video == null) return direct(jo("errno", "1", "errmsg", "请选择视频"));
            String path = keep(video), id = String.valueOf(++seq);
            uploads.put(id, jo("kind", "video", "url", path, "cover", cover == null ? "" : keep(cover), "playtime", r.get("playtime")));
            return direct(jo("errno", "0", "errmsg", "", "upload_url", r.url(path), "id", Integer.parseInt(id)));
        });
        on("uploadArticle", r -> {
            JsonObject u = requireUser(r);
            String title = r.get("title").trim(), cat = r.get("category_id");
            if (title.isEmpty()) throw new Refused("1", "标题不能为空");
            List<String> cats = new ArrayList<>(channelIds);
            cats.addAll(ids(objs(data, "videoChannels")));
            cats.add(s(data, "topicCategory"));
            if (r.get("isTopic").equals("1")) cat = s(data, "topicCategory");
            if (!cats.contains(cat)) throw new Refused("1", "请选择分类");
            JsonArray images = new JsonArray();
            JsonObject video = null;
            for (String id : r.get("thumbnail").split(",")) {
                JsonObject up = uploads.get(id.trim());
                if (up == null) continue;
                if (s(up, "kind").equals("video")) video = up;
                else images.add(s(up, "url"));
            }
            String type = r.get("type").equals("1") ? "1" : video != null ? "3" : "2";
            if (type.equals("2") && images.size() == 0) throw new Refused("1", "请上传图片或视频");
            String id = String.valueOf(++seq);
            articles.put(id, jo("id", id, "category_id", cat, "view_type", type, "title", title, "images", images,
                    "video", video == null ? "" : s(video, "url"), "cover", video == null ? "" : s(video, "cover"),
                    "playtime", video == null ? "" : s(video, "playtime"), "time", now(), "views", 0, "likes", 0, "shares", 0,
                    "author", s(u, "name"), "author_id", s(u, "id"), "html", r.get("body")));
            return new JsonObject();
        });
        on("weather", r -> {
            JsonObject w = data.getAsJsonObject("weather").deepCopy();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            w.addProperty("days", date("yyyy-MM-dd", cal.getTimeInMillis()));
            w.addProperty("week", "星期" + "日一二三四五六".charAt(cal.get(Calendar.DAY_OF_WEEK) - 1));
            w.addProperty("weather_icon", r.url(s(w, "weather_icon")));
            return direct(jo("success", "1", "result", w));
        });
    }

    // ---- content helpers

    private JsonObject detail(Req r, boolean bianmin) {
        JsonObject a = articles.get(r.get("id"));
        if (a == null || ad(a) || convenience(a) != bianmin) throw new Refused("404", "内容不存在");
        a.addProperty("views", i(a, "views") + 1);
        String id = s(a, "id"), uuid = r.get("uuid");
        JsonArray imageList = new JsonArray(), fileList = new JsonArray();
        for (String img : strs(a, "images")) {
            imageList.add(r.url(img));
            fileList.add(jo("id", fileId(img), "url", r.url(img)));
        }
        String html = s(a, "html");
        if (html.isEmpty()) {
            StringBuilder sb = new StringBuilder("<div>");
            if (s(a, "view_type").equals("1") && imageList.size() > 0) sb.append("<p><img src=\"").append(imageList.get(0).getAsString()).append("\"/></p>");
            html = sb.append(paragraphs(a)).append("</div>").toString();
        }
        List<JsonObject> top = comments.stream().filter(c -> s(c, "post_id").equals(id) && s(c, "comment_id").equals("0"))
                .sorted(Comparator.comparingInt(c -> -i(c, "likes"))).collect(Collectors.toList());
        JsonArray recommend = new JsonArray();
        for (JsonObject o : slice(news(o -> o != a && !ad(o) && s(o, "category_id").equals(s(a, "category_id"))), 1, 3)) {
            JsonArray imgs = new JsonArray();
            for (String img : strs(o, "images")) imgs.add(r.url(img));
            if (imgs.size() == 0 && !s(o, "cover").isEmpty()) imgs.add(r.url(s(o, "cover")));
            recommend.add(jo("id", s(o, "id"), "type", s(o, "view_type"), "title", s(o, "title"), "readNum", s(o, "views"),
                    "time", date("yyyy-MM-dd HH:mm", l(o, "time") * 1000), "imageList", imgs));
        }
        String tag = s(a, "author");
        return jo("id", id, "category_id", s(a, "category_id"), "view_type", s(a, "view_type"), "title", s(a, "title"),
                "thumbnail", r.url(s(a, "cover").isEmpty() ? firstImage(a) : s(a, "cover")), "videoUrl", r.url(s(a, "video")),
                "author_id", s(a, "author_id"), "author", tag, "excerpt", s(a, "body").split("\n")[0],
                "is_recommend", "b".equals(s(a, "flag")) ? "1" : "0", "client_type", "1", "likeAmount", s(a, "likes"),
                "is_original", "1", "status", "1", "time", date("yyyy-MM-dd HH:mm", l(a, "time") * 1000), "flag", s(a, "flag"),
                "tag", tag, "tag_arr", GSON.toJsonTree(List.of(tag)), "imageList", imageList, "fileList", fileList,
                "htmlBody", html, "readNum", s(a, "views"), "totalNum", String.valueOf(commentCount(id)),
                "shareUrl", r.host + "/api/page/article/" + id, "commentArray", comments(r, slice(top, 1, 3), true),
                "recommendArray", recommend);
    }

    /** One list row (NewsData) of an article. */
    private JsonObject row(Req r, JsonObject a, String uuid) {
        String id = s(a, "id"), type = s(a, "view_type");
        boolean ad = ad(a), video = type.equals("3");
        JsonArray image = new JsonArray();
        if (video) image.add(jo("url", r.url(s(a, "video"))));
        else for (String img : strs(a, "images")) image.add(ad ? GSON.toJsonTree(r.url(img)) : jo("id", fileId(img), "url", r.url(img)));
        String url = ad ? r.page(s(a, "page")) : video ? r.url(s(a, "video")) : r.url("/api/page/article/" + id);
        return jo("id", id, "category_id", s(a, "category_id"), "title", s(a, "title"), "view_type", type,
                "views", s(a, "views"), "view_amount", s(a, "views"), "tag", s(a, "author"), "flag", s(a, "flag"),
                "image", image, "time", s(a, "time"), "video_cover", r.url(s(a, "cover")),
                "comment_amount", String.valueOf(commentCount(id)), "like_amount", s(a, "likes"), "share_amount", s(a, "shares"),
                "url", url, "playtime_string", s(a, "playtime"), "isLike", likes.contains("1:" + id + ":" + uuid) ? "1" : "0",
                "showComment", ad ? "0" : "1", "is_ad", ad ? "1" : "0");
    }

    private JsonArray rows(Req r, List<JsonObject> list, String uuid) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list) out.add(row(r, a, uuid));
        return out;
    }

    /** Articles passing the test, newest first. */
    private List<JsonObject> news(Predicate<JsonObject> test) {
        return articles.values().stream().filter(test)
                .sorted(Comparator.comparingLong((JsonObject a) -> -l(a, "time")).thenComparing(a -> -i(a, "id")))
                .collect(Collectors.toList());
    }

    private boolean home(JsonObject a) {
        return channelIds.contains(s(a, "category_id"));
    }

    private boolean convenience(JsonObject a) {
        return s(a, "category_id").equals(s(data, "convenienceCategory"));
    }

    private static boolean ad(JsonObject a) {
        return s(a, "view_type").equals("-1");
    }

    private static String firstImage(JsonObject a) {
        List<String> imgs = strs(a, "images");
        return imgs.isEmpty() ? s(a, "cover") : imgs.get(0);
    }

    private static String fileId(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private String bmname() {
        for (JsonObject t : objs(data, "tabs")) if (s(t, "templet").equals("4")) return s(t, "name");
        return "";
    }

    private JsonObject service(Req r, String name) {
        return jo("title", s(data.getAsJsonObject("pages"), name), "icon", r.url(s(data, "serviceIcon")), "url", r.page(name));
    }

    private JsonArray services(Req r, int max) {
        JsonArray out = new JsonArray();
        for (JsonObject sec : objs(data, "services")) {
            for (JsonElement name : sec.getAsJsonArray("pages")) if (out.size() < max) out.add(service(r, name.getAsString()));
        }
        return out;
    }

    /** The channel ids of the home tab as this user (or, logged out, this device) arranged them. */
    private List<String> mine(Req r) {
        return myChannels.computeIfAbsent(owner(r), k -> objs(data, "channels").stream()
                .filter(c -> c.get("mine").getAsBoolean()).map(c -> s(c, "id")).collect(Collectors.toList()));
    }

    private static String owner(Req r) {
        return r.get("userid").isEmpty() ? "device:" + r.get("IMEI") : "user:" + r.get("userid");
    }

    private JsonArray channels(List<String> ids) {
        List<JsonObject> known = objs(data, "channels");
        known.addAll(objs(data, "videoChannels"));
        JsonArray out = new JsonArray();
        for (String id : ids) {
            for (JsonObject c : known) if (s(c, "id").equals(id)) out.add(jo("id", id, "name", s(c, "name")));
        }
        return out;
    }

    private int pageSize() {
        return data.get("pageSize").getAsInt();
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** The next page number, or 0 on the last page. */
    /** The request's page of the list, pageSize() rows a page. */
    private <T> List<T> page(Req r, List<T> all) {
        return slice(all, r.page(), pageSize());
    }

    /** The number of the page after the request's, or 0 when that is the last. */
    private int next(Req r, List<?> all) {
        return r.page() * pageSize() < all.size() ? r.page() + 1 : 0;
    }

    // ---- comments

    private JsonObject comment(String id) {
        for (JsonObject c : comments) if (s(c, "id").equals(id)) return c;
        throw new Refused("404", "评论不存在");
    }

    private List<JsonObject> replies(String id) {
        return comments.stream().filter(c -> s(c, "comment_id").equals(id))
                .sorted(Comparator.comparingLong(c -> l(c, "time"))).collect(Collectors.toList());
    }

    private int commentCount(String postId) {
        return (int) comments.stream().filter(c -> s(c, "post_id").equals(postId)).count();
    }

    private JsonObject comment(Req r, JsonObject c, boolean withReplies) {
        String id = s(c, "id"), avatar = s(c, "avatar");
        List<JsonObject> replies = replies(id);
        return jo("id", i(c, "id"), "post_id", i(c, "post_id"), "nickName", s(c, "nickName"),
                "headUrl", r.url(avatar.isEmpty() ? s(data, "defaultAvatar") : avatar), "like_amount", i(c, "likes"),
                "created_at", date("yyyy-MM-dd HH:mm", l(c, "time") * 1000), "content", s(c, "content"),
                "comment_amount", replies.size(), "replyArray", withReplies ? comments(r, slice(replies, 1, 1), false) : new JsonArray(),
                "uuid", s(c, "uuid"), "is_thumbs_up", likes.contains("0:" + id + ":" + r.get("uuid")) ? 1 : 0, "status", 1);
    }

    private JsonArray comments(Req r, List<JsonObject> list, boolean withReplies) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(comment(r, c, withReplies));
        return out;
    }

    // ---- accounts

    private JsonObject user(Req r) {
        if (r.auth == null) return null;
        return tokens.get(r.auth.replaceFirst("(?i)^\\s*bearer", "").trim());
    }

    private JsonObject requireUser(Req r) {
        JsonObject u = user(r);
        if (u == null) throw new Refused("401", "请先登录");
        return u;
    }

    private JsonObject account(String name) {
        if (name.isEmpty()) return null;
        for (JsonObject u : users) if (s(u, "mobile").equals(name) || s(u, "openid").equals(name)) return u;
        return null;
    }

    private static String mobile(Req r) {
        String m = r.get("mobile").trim();
        if (!MOBILE.matcher(m).matches()) throw new Refused("1", "手机号码不正确！");
        return m;
    }

    private static String newPassword(Req r) {
        String p = r.get("password");
        if (p.length() < 6) throw new Refused("1", "密码不能少于6位");
        if (!p.equals(r.get("password_confirmation"))) throw new Refused("1", "两次输入的密码不一致");
        return p;
    }

    // ---- files and pages

    /** Keeps an uploaded file and returns the path it is served under. */
    private String keep(Part f) {
        Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(f.filename);
        String name = "u" + (++seq) + (m.find() ? m.group().toLowerCase(Locale.ROOT) : "");
        files.put(name, new Raw(200, f.type != null && f.type.matches("(image|video)/[\\w.+-]+") ? f.type : type(name), f.body));
        return "/files/" + name;
    }

    private Raw file(String name) {
        Raw kept = files.get(name);
        if (kept != null) return kept;
        if (name.matches("[\\w.-]+")) {
            try (InputStream in = resource("data/files/" + name)) {
                if (in != null) return new Raw(200, type(name), in.readAllBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Raw(404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(UTF_8));
    }

    private static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    /** The article's text as HTML, a paragraph a line. */
    private static String paragraphs(JsonObject a) {
        return "<p>" + s(a, "body").replace("\n", "</p><p>") + "</p>";
    }

    /** A web page: a shared article (article/ID) or a service or ad page named in the data file. */
    private Raw page(String name) {
        String title, body;
        JsonObject a = name.startsWith("article/") ? articles.get(name.substring(8)) : null;
        if (a != null) {
            title = s(a, "title");
            body = s(a, "html").isEmpty() ? paragraphs(a) : s(a, "html");
        } else if (data.getAsJsonObject("pages").has(name)) {
            title = s(data.getAsJsonObject("pages"), name);
            body = "<p>" + title + "</p>";
        } else {
            return new Raw(404, "text/plain; charset=utf-8", ("no such page: " + name).getBytes(UTF_8));
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    // ---- JSON helpers

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static InputStream resource(String name) {
        return StubServer.class.getClassLoader().getResourceAsStream(name);
    }

    private static Raw direct(JsonObject o) {
        return new Raw(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
    }

    private static JsonObject jo(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<String> ids(List<JsonObject> list) {
        return list.stream().map(o -> s(o, "id")).collect(Collectors.toList());
    }

    private static List<String> strs(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static long l(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }
}
