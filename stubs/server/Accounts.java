/*
 * Keeps users, cookie sessions and pending SMS codes in maps, seeds users from a JSON object, and
 * registers the /api/user, /api/sms and /api/rank handlers and the /avatar/ route in addRoutes.
 * Handlers answer through AppServer.reply with 1 for success and 0 or -1 for failure. A successful
 * /api/sms/check marks the session with the verified phone; phone binding and reset_password
 * require that mark, and reset_password clears it. Shown and ranked scores add the records' score
 * to each user's own.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.AppServer.reply;

/** Accounts with passwords, login sessions, profiles, avatars, bindings, SMS codes, password resets and the leaderboard. */
class Accounts {

    static final int SESSION_SECONDS = 7 * 24 * 3600;
    private static final long CODE_MILLIS = 5 * 60 * 1000;
    static final String PHONE = "Phone";
    private static final String[] PLATFORMS = {PHONE, "QQ", "WeChart"};

    static class User {
        String userId;
        String password;
        String username = "";
        String email;
        String desc = "";
        String sex = "";
        String avatarUuid = "";
        byte[] avatar;
        int scores;
        JsonArray actions;
        /** platform ("Phone", "QQ", "WeChart") -> phone number or open id */
        final Map<String, String> bindings = new HashMap<>();
    }

    static class Session {
        final String token = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + SESSION_SECONDS * 1000L;
        String userId;
        /** the phone whose SMS code this session checked */
        String verifiedPhone;
    }

    private static class Code {
        final String code;
        final long sent = System.currentTimeMillis();

        Code(String code) {
            this.code = code;
        }
    }

    private final AppServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(AppServer server) {
        this.server = server;
    }

    void seed(JsonObject seed) {
        if (!seed.has("users")) {
            return;
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.userId = o.get("user_id").getAsString();
            u.password = o.get("password").getAsString();
            u.username = stringOf(o, "username", u.userId);
            u.scores = o.has("scores") ? o.get("scores").getAsInt() : 0;
            u.email = stringOf(o, "email", null);
            u.desc = stringOf(o, "desc", "");
            u.sex = stringOf(o, "sex", "");
            u.actions = o.has("actions") ? o.getAsJsonArray("actions") : null;
            bindSeed(u, PHONE, stringOf(o, "phone", null));
            bindSeed(u, "QQ", stringOf(o, "qq", null));
            bindSeed(u, "WeChart", stringOf(o, "wechat", null));
            users.put(u.userId, u);
        }
    }

    private static void bindSeed(User u, String platform, String value) {
        if (value != null) {
            u.bindings.put(platform, value);
        }
    }

    static String stringOf(JsonObject o, String key, String dflt) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : dflt;
    }

    Session sessionOf(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String cookie : cookieHeader.split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("session")) {
                Session s = sessions.get(kv[1]);
                if (s != null && s.expires > System.currentTimeMillis()) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The request's session, made (and sent as a cookie) when it has none. */
    private Session session(AppServer.Req req) {
        if (req.session == null) {
            req.session = new Session();
            sessions.put(req.session.token, req.session);
        }
        return req.session;
    }

    /** The logged-in user of the request, or null. */
    User sessionUser(AppServer.Req req) {
        return req.session == null || req.session.userId == null ? null : users.get(req.session.userId);
    }

    User bound(String platform, String value) {
        for (User u : users.values()) {
            if (value != null && value.equals(u.bindings.get(platform))) {
                return u;
            }
        }
        return null;
    }

    int totalScore(User u) {
        return u.scores + server.records.scoreOf(u.userId);
    }

    /** The user object the app's User.fromJSON reads; the avatar image itself only when asked. */
    JsonObject json(User u, boolean withAvatar) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.userId);
        o.addProperty("username", u.username);
        o.addProperty("scores", totalScore(u));
        o.addProperty("avatar_uuid", u.avatarUuid);
        o.addProperty("avatar_url", u.avatar == null ? "" : server.url() + "/avatar/" + u.avatarUuid);
        o.addProperty("avatar_img_data", withAvatar && u.avatar != null ? Base64.getEncoder().encodeToString(u.avatar) : "");
        JsonObject info = new JsonObject();
        info.addProperty("desc", u.desc);
        info.addProperty("sex", u.sex);
        o.add("data_info", info);
        if (u.actions != null) {
            o.addProperty("actions", u.actions.toString());
        }
        return o;
    }

    private JsonObject userReply(String msg, User u) {
        JsonObject data = new JsonObject();
        data.add("user", json(u, true));
        return reply(1, msg, data);
    }

    private JsonObject loggedIn(AppServer.Req req, User u) {
        session(req).userId = u.userId;
        return userReply("登录成功", u);
    }

    void addRoutes() {
        server.route("/api/user/login", req -> {
            String id = req.param("user_id", "");
            User u = users.containsKey(id) ? users.get(id) : bound(PHONE, id);
            if (u == null) {
                return reply(0, "账号不存在");
            }
            if (!u.password.equals(req.param("password"))) {
                return reply(0, "密码错误");
            }
            return loggedIn(req, u);
        });
        server.route("/api/user/login_openid", req -> {
            for (String platform : PLATFORMS) {
                User u = platform.equals(PHONE) ? null : bound(platform, req.param("open_id"));
                if (u != null) {
                    return loggedIn(req, u);
                }
            }
            return reply(0, "该第三方账号未绑定");
        });
        server.route("/api/user/binding", req -> {
            User u = users.get(req.param("user_id", ""));
            String platform = req.param("platform", "");
            if (u == null) {
                return reply(-1, "用户不存在");
            }
            String value = u.bindings.get(platform);
            if (value == null) {
                return reply(0, "未绑定");
            }
            JsonObject data = new JsonObject();
            data.addProperty(platform.equals(PHONE) ? "phone" : platform.equals("QQ") ? "qq" : "wechat", value);
            return reply(1, "已绑定", data);
        });
        server.route("/api/user/bind", req -> {
            User u = users.get(req.param("user_id", ""));
            String platform = req.param("platform", "");
            String value = req.param("open_id", "");
            if (u == null || value.isEmpty()) {
                return reply(-1, "参数错误");
            }
            if (platform.equals(PHONE) && (req.session == null || !value.equals(req.session.verifiedPhone))) {
                return reply(0, "手机号未验证");
            }
            User other = bound(platform, value);
            if (other != null && other != u) {
                return reply(0, "该账号已绑定其他用户");
            }
            u.bindings.put(platform, value);
            return reply(1, "绑定成功");
        });
        server.route("/api/user/unbind", req -> {
            User u = users.get(req.param("user_id", ""));
            if (u == null || u.bindings.remove(req.param("platform", "")) == null) {
                return reply(0, "未绑定");
            }
            return reply(1, "解绑成功");
        });
        server.route("/api/sms/send", req -> {
            String phone = req.param("phone", "");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return reply(0, "手机号格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new Code(code));
            server.outbox.sms(phone, "您的验证码是" + code + "，5分钟内有效。");
            return reply(1, "验证码已发送");
        });
        server.route("/api/sms/check", req -> {
            String phone = req.param("phone", "");
            Code code = codes.get(phone);
            if (code == null || System.currentTimeMillis() - code.sent > CODE_MILLIS || !code.code.equals(req.param("code"))) {
                return reply(0, "验证码错误");
            }
            codes.remove(phone);
            session(req).verifiedPhone = phone;
            User u = bound(PHONE, phone);
            return u == null ? reply(1, "验证成功", new JsonObject()) : userReply("验证成功", u);
        });
        server.route("/api/user/update", req -> {
            User u = users.get(req.param("user_id", ""));
            if (u == null) {
                return reply(-1, "用户不存在");
            }
            String name = req.param("username");
            if (name != null && name.trim().isEmpty()) {
                return reply(0, "昵称不能为空");
            }
            List<byte[]> avatar = req.files("avatar");
            if (!avatar.isEmpty() && avatar.get(0).length == 0) {
                return reply(0, "头像为空");
            }
            if (name != null) {
                u.username = name.trim();
            }
            if (!avatar.isEmpty()) {
                u.avatar = avatar.get(0);
                u.avatarUuid = UUID.randomUUID().toString();
            }
            return userReply("修改成功", u);
        });
        server.route("/api/user/profile", req -> {
            User u = sessionUser(req);
            if (u == null) {
                return reply(-1, "请先登录");
            }
            u.desc = req.param("desc", u.desc);
            u.sex = req.param("sex", u.sex);
            JsonObject data = new JsonObject();
            data.addProperty("desc", u.desc);
            data.addProperty("sex", u.sex);
            return reply(1, "修改成功", data);
        });
        server.route("/api/user/password", req -> {
            User u = users.get(req.param("user_id", ""));
            String password = req.param("new_password", "");
            if (u == null || !u.password.equals(req.param("old_password"))) {
                return reply(0, "原密码错误");
            }
            if (password.isEmpty()) {
                return reply(0, "新密码不能为空");
            }
            u.password = password;
            return reply(1, "密码修改成功");
        });
        server.route("/api/user/reset_email", req -> {
            User u = users.get(req.param("user_id", ""));
            String email = req.param("email", "");
            if (u == null || !email.equalsIgnoreCase(u.email)) {
                return reply(0, "账号与邮箱不匹配");
            }
            u.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
            server.outbox.mail(email, "账号 " + u.userId + " 的新密码：" + u.password);
            return reply(1, "新密码已发送到邮箱");
        });
        server.route("/api/user/reset_password", req -> {
            User u = req.session == null ? null : bound(PHONE, req.session.verifiedPhone);
            String password = req.param("password", "");
            if (u == null) {
                return reply(0, "请先验证绑定的手机号");
            }
            if (password.isEmpty()) {
                return reply(-1, "密码不能为空");
            }
            u.password = password;
            req.session.verifiedPhone = null;
            return reply(1, "密码已重置");
        });
        server.route("/api/user/avatar", req -> {
            String uuid = req.param("avatar_uuid", "");
            for (User u : users.values()) {
                if (u.avatar != null && u.avatarUuid.equals(uuid)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("avatar_uuid", uuid);
                    data.addProperty("img_data", Base64.getEncoder().encodeToString(u.avatar));
                    return reply(1, "ok", data);
                }
            }
            return reply(0, "头像不存在");
        });
        server.route("/avatar/", req -> {
            for (User u : users.values()) {
                if (u.avatar != null && req.path.endsWith("/" + u.avatarUuid)) {
                    return new AppServer.Raw(200, Images.type(u.avatar), u.avatar);
                }
            }
            return new AppServer.Raw(404, "text/plain", new byte[0]);
        });
        server.route("/api/rank/user", req -> {
            List<User> ranked = ranked();
            User u = users.get(req.param("user_id", ""));
            if (u == null) {
                return reply(0, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("rank", ranked.indexOf(u) + 1);
            data.addProperty("total", ranked.size());
            return reply(1, "ok", data);
        });
        server.route("/api/rank/page", req -> {
            List<User> ranked = ranked();
            int page = Math.max(1, req.intParam("page", 1));
            int from = (page - 1) * 10;
            if (from >= ranked.size()) {
                return reply(0, "没有更多数据");
            }
            JsonArray list = new JsonArray();
            for (User u : ranked.subList(from, Math.min(from + 10, ranked.size()))) {
                list.add(json(u, false));
            }
            JsonObject data = new JsonObject();
            data.add("users", list);
            return reply(1, "ok", data);
        });
    }

    /** Users by score, highest first (ties by id). */
    private List<User> ranked() {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> totalScore(a) != totalScore(b) ? totalScore(b) - totalScore(a) : a.userId.compareTo(b.userId));
        return list;
    }
}
