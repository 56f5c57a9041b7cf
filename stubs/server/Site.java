package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.AppServer.reply;

/** FAQ entries, notices, the app version, feedback, expert applications and QR web logins. */
class Site {

    private final AppServer server;
    private final JsonArray faq = new JsonArray();
    private final List<JsonObject> notices = new ArrayList<>();
    private String version;
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> applies = new ArrayList<>();
    /** web login uuid -> user who confirmed it ("" while waiting) */
    private final Map<String, String> webLogins = new LinkedHashMap<>();

    Site(AppServer server) {
        this.server = server;
    }

    void seed(JsonObject seed) {
        if (seed.has("faq")) {
            for (JsonElement e : seed.getAsJsonArray("faq")) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("id", faq.size() + 1);
                faq.add(entry);
            }
        }
        if (seed.has("notices")) {
            for (JsonElement e : seed.getAsJsonArray("notices")) {
                notices.add(e.getAsJsonObject());
            }
        }
        version = Accounts.stringOf(seed, "version", version);
    }

    List<String> feedbackList() {
        List<String> list = new ArrayList<>();
        for (JsonObject o : feedback) {
            list.add(o.toString());
        }
        return list;
    }

    void review(int applyId, int state) {
        for (JsonObject apply : applies) {
            if (apply.get("apply_id").getAsInt() == applyId) {
                apply.addProperty("state", state);
            }
        }
    }

    String newWebLogin() {
        String uuid = UUID.randomUUID().toString();
        webLogins.put(uuid, "");
        return uuid;
    }

    String webLoginUser(String uuid) {
        String user = webLogins.get(uuid);
        return user == null || user.isEmpty() ? null : user;
    }

    private JsonObject latestApply(String userId) {
        JsonObject latest = null;
        for (JsonObject apply : applies) {
            if (apply.get("apply_user_id").getAsString().equals(userId)) {
                latest = apply;
            }
        }
        return latest;
    }

    void addRoutes() {
        server.route("/api/faq", req -> reply(1, "ok", faq));
        server.route("/api/app/version", req -> {
            if (version == null) {
                return reply(0, "暂无版本信息");
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", version);
            return reply(1, "ok", data);
        });
        server.route("/api/app/inform", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", notices.isEmpty() ? "" : server.url() + "/notice/" + notices.size());
            return reply(1, "ok", data);
        });
        server.route("/notice/", req -> {
            int n = Integer.parseInt(req.path.substring(req.path.lastIndexOf('/') + 1));
            if (n < 1 || n > notices.size()) {
                return new AppServer.Raw(404, "text/plain", new byte[0]);
            }
            JsonObject notice = notices.get(n - 1);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + Accounts.stringOf(notice, "title", "") + "</title></head><body><h1>"
                    + Accounts.stringOf(notice, "title", "") + "</h1><p>" + Accounts.stringOf(notice, "content", "") + "</p></body></html>";
            return new AppServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        server.route("/api/feedback", req -> {
            Accounts.User u = server.accounts.users.get(req.param("user_id", ""));
            if (u == null) {
                return reply(0, "用户不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.userId);
            o.addProperty("device_info", req.param("device_info", ""));
            o.addProperty("log_files", req.files("logs").size());
            o.addProperty("time", System.currentTimeMillis() / 1000);
            feedback.add(o);
            return reply(1, "反馈成功");
        });
        server.route("/api/expert/apply", req -> {
            String userId = req.param("user_id", "");
            if (!server.accounts.users.containsKey(userId)) {
                return reply(0, "请先登录");
            }
            JsonObject apply = latestApply(userId);
            if (apply == null || apply.get("state").getAsInt() != 0) {
                apply = new JsonObject();
                apply.addProperty("apply_id", applies.size() + 1);
                apply.addProperty("apply_user_id", userId);
                apply.addProperty("state", 0);
                apply.addProperty("gb_code", "");
                applies.add(apply);
            }
            apply.addProperty("remarks", req.param("remarks", ""));
            apply.addProperty("apply_time", System.currentTimeMillis() / 1000);
            return reply(1, "申请已提交");
        });
        server.route("/api/expert/query", req -> {
            JsonObject apply = latestApply(req.param("user_id", ""));
            return apply == null ? reply(0, "没有申请") : reply(1, "ok", apply);
        });
        server.route("/api/expert/cancel", req -> {
            JsonObject apply = latestApply(req.param("user_id", ""));
            if (apply == null || !apply.get("apply_id").getAsString().equals(req.param("apply_id")) || apply.get("state").getAsInt() == -1) {
                return reply(0, "没有可撤销的申请");
            }
            apply.addProperty("state", -1);
            return reply(1, "已撤销");
        });
        server.route("/web/qr", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("uuid", newWebLogin());
            return reply(1, "ok", data);
        });
        server.route("/web/qr/state", req -> {
            String user = webLoginUser(req.param("uuid", ""));
            return user == null ? reply(0, "等待扫码") : reply(1, "已登录", server.accounts.json(server.accounts.users.get(user), false));
        });
        server.route("/api/qr/confirm", req -> {
            String uuid = req.param("uuid", "");
            if (!"".equals(webLogins.get(uuid))) {
                return reply(0, "二维码已失效");
            }
            if (!server.accounts.users.containsKey(req.param("user_id", ""))) {
                return reply(-1, "请先登录");
            }
            webLogins.put(uuid, req.param("user_id"));
            return reply(1, "网页端登录成功");
        });
    }
}
