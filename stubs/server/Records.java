package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static server.AppServer.reply;

/**
 * Survey records: the three-step upload (record, its images, finish), scores, review state, the
 * user's pages, deletion within three days, updates, records in a map view, counts in a box,
 * images and thumbnails, formation counts and the user's own formation groups.
 */
class Records {

    private static final int PAGE = 10;
    private static final long DELETE_SECONDS = 3 * 24 * 3600;

    static class Record {
        int id;
        String uuid = "";
        String imgUuid = UUID.randomUUID().toString();
        String userId;
        String reviewResult = "{}";
        String description = "";
        String gpsInfo = "";
        int vegetationType;
        int reviewState;
        int imgNum;
        int score;
        double lat;
        double lng;
        double alt;
        long imgTime;
        long commitTime;
        boolean finished;
        final List<byte[]> images = new ArrayList<>();

        String formation() {
            try {
                return Accounts.stringOf(new JsonParser().parse(reviewResult).getAsJsonObject(), "formation", "");
            } catch (RuntimeException e) {
                return "";
            }
        }
    }

    private final AppServer server;
    /** newest last */
    private final List<Record> records = new ArrayList<>();
    private final Map<String, Integer> formationCounts = new LinkedHashMap<>();

    Records(AppServer server) {
        this.server = server;
    }

    void seed(JsonObject seed) {
        if (seed.has("formations")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("formations").entrySet()) {
                formationCounts.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        if (seed.has("records")) {
            for (JsonElement e : seed.getAsJsonArray("records")) {
                JsonObject o = e.getAsJsonObject();
                Record r = new Record();
                r.id = records.size() + 1;
                r.userId = o.get("user_id").getAsString();
                JsonObject community = new JsonObject();
                community.addProperty("formation", Accounts.stringOf(o, "formation", ""));
                r.reviewResult = community.toString();
                r.description = Accounts.stringOf(o, "description", "");
                r.lat = o.get("latitude").getAsDouble();
                r.lng = o.get("longitude").getAsDouble();
                r.commitTime = o.has("commit_time") ? o.get("commit_time").getAsLong() : now();
                r.imgTime = r.commitTime;
                r.score = o.has("score") ? o.get("score").getAsInt() : 1;
                r.finished = true;
                records.add(r);
            }
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A record scores one point, and one more for each image it comes with. */
    private static int score(int imgNum) {
        return 1 + imgNum;
    }

    int scoreOf(String userId) {
        int sum = 0;
        for (Record r : records) {
            if (r.finished && r.userId.equals(userId)) {
                sum += r.score;
            }
        }
        return sum;
    }

    private Record byImgUuid(String imgUuid) {
        for (Record r : records) {
            if (r.imgUuid.equals(imgUuid)) {
                return r;
            }
        }
        return null;
    }

    private String imageUrl(Record r, int i, int size) {
        // the last segment names the image and its size alone: clients cache downloads under it
        return server.url() + "/record_img/" + r.imgUuid + "/" + i + "/" + r.imgUuid + "-" + i + "-" + size + ".jpg"
                + (size > 0 ? "?size=" + size : "");
    }

    private JsonObject json(Record r, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("record_id", r.id);
        o.addProperty("uuid", r.uuid);
        o.addProperty("img_uuid", r.imgUuid);
        o.addProperty("user_id", r.userId);
        Accounts.User u = server.accounts.users.get(r.userId);
        o.addProperty("username", u == null ? r.userId : u.username);
        o.addProperty("description", r.description);
        o.addProperty("review_result", r.reviewResult);
        o.addProperty("review_state", r.reviewState);
        o.addProperty("vegetation_type", r.vegetationType);
        o.addProperty("score", r.score);
        o.addProperty("latitude", r.lat);
        o.addProperty("longitude", r.lng);
        o.addProperty("altitude", r.alt);
        o.addProperty("gps_lat", r.lat);
        o.addProperty("gps_lng", r.lng);
        o.addProperty("gps_info", r.gpsInfo);
        o.addProperty("has_img", r.images.isEmpty() ? 0 : 1);
        o.addProperty("img_time", r.imgTime);
        o.addProperty("commit_time", r.commitTime);
        JsonArray urls = new JsonArray();
        JsonArray thumbs = new JsonArray();
        for (int i = 0; i < r.images.size(); i++) {
            urls.add(imageUrl(r, i, 0));
            thumbs.add(imageUrl(r, i, 600));
        }
        o.add("img_urls", urls);
        o.add("thumbnail_urls_600", thumbs);
        boolean own = r.userId.equals(viewer);
        o.addProperty("can_del", own && now() - r.commitTime <= DELETE_SECONDS);
        o.addProperty("can_edit", own);
        return o;
    }

    /** min lng, min lat, max lng, max lat of the comma-separated lng,lat pairs */
    private static double[] box(String corners) {
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        String[] values = corners.split(",");
        for (int i = 0; i + 1 < values.length; i += 2) {
            double lng = Double.parseDouble(values[i]);
            double lat = Double.parseDouble(values[i + 1]);
            box[0] = Math.min(box[0], lng);
            box[1] = Math.min(box[1], lat);
            box[2] = Math.max(box[2], lng);
            box[3] = Math.max(box[3], lat);
        }
        return box;
    }

    private static boolean inBox(Record r, double[] box) {
        return r.lng >= box[0] && r.lat >= box[1] && r.lng <= box[2] && r.lat <= box[3];
    }

    void addRoutes() {
        server.route("/api/record/commit", req -> {
            Accounts.User u = server.accounts.sessionUser(req);
            if (u == null) {
                return reply(-1, "请先登录");
            }
            double lat = req.doubleParam("latitude");
            double lng = req.doubleParam("longitude");
            if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
                return reply(0, "经纬度无效");
            }
            Record r = new Record();
            r.uuid = req.param("uuid", "");
            if (!r.uuid.isEmpty()) {
                records.removeIf(old -> !old.finished && old.uuid.equals(r.uuid) && old.userId.equals(u.userId));
            }
            r.id = records.isEmpty() ? 1 : records.get(records.size() - 1).id + 1;
            r.userId = u.userId;
            r.reviewResult = req.param("review_result", "{}");
            r.description = req.param("description", "");
            r.gpsInfo = req.param("gps_info", "");
            r.vegetationType = req.intParam("vegetation_type", -1);
            r.reviewState = req.intParam("review_state", 0);
            r.imgNum = Math.max(0, req.intParam("img_num", 0));
            r.lat = lat;
            r.lng = lng;
            r.alt = req.doubleParam("altitude");
            r.imgTime = req.longParam("img_time");
            r.score = score(r.imgNum);
            records.add(r);
            JsonObject data = new JsonObject();
            data.addProperty("img_uuid", r.imgUuid);
            data.addProperty("score", r.score);
            data.addProperty("uuid", r.uuid);
            return reply(1, "ok", data);
        });
        server.route("/api/record/image", req -> {
            Record r = byImgUuid(req.param("img_uuid", ""));
            List<byte[]> images = req.files("image");
            if (r == null || r.finished) {
                return reply(0, "记录不存在或已提交");
            }
            if (images.isEmpty() || images.get(0).length == 0) {
                return reply(0, "图片为空");
            }
            if (r.images.size() >= r.imgNum) {
                return reply(0, "图片数量超出");
            }
            r.images.add(images.get(0));
            return reply(1, "上传成功");
        });
        server.route("/api/record/finish", req -> {
            Record r = byImgUuid(req.param("img_uuid", ""));
            if (r == null) {
                return reply(0, "记录不存在");
            }
            if (r.images.size() < r.imgNum) {
                return reply(0, "图片未上传完整(" + r.images.size() + "/" + r.imgNum + ")");
            }
            if (!r.finished) {
                r.finished = true;
                r.commitTime = now();
            }
            return reply(1, "提交成功");
        });
        server.route("/api/record/update", req -> {
            Record r = null;
            for (Record each : records) {
                if (Integer.toString(each.id).equals(req.param("record_id")) && each.finished) {
                    r = each;
                }
            }
            if (r == null) {
                return reply(0, "记录不存在");
            }
            if (!r.userId.equals(req.param("user_id"))) {
                return reply(-1, "无权修改");
            }
            double lat = req.doubleParam("latitude");
            double lng = req.doubleParam("longitude");
            if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
                return reply(0, "经纬度无效");
            }
            r.description = req.param("description", r.description);
            r.reviewResult = req.param("review_result", r.reviewResult);
            r.lat = lat;
            r.lng = lng;
            r.alt = req.doubleParam("altitude");
            return reply(1, "修改成功");
        });
        server.route("/api/record/list", req -> {
            String userId = req.param("user_id", "");
            List<Record> mine = new ArrayList<>();
            for (int i = records.size() - 1; i >= 0; i--) {
                Record r = records.get(i);
                if (r.finished && r.userId.equals(userId)) {
                    mine.add(r);
                }
            }
            mine.sort((a, b) -> Long.compare(b.commitTime, a.commitTime));
            int from = (Math.max(1, req.intParam("page", 1)) - 1) * PAGE;
            if (from >= mine.size()) {
                return reply(0, "没有更多数据");
            }
            JsonArray list = new JsonArray();
            for (Record r : mine.subList(from, Math.min(from + PAGE, mine.size()))) {
                list.add(json(r, userId));
            }
            JsonObject data = new JsonObject();
            data.add("records", list);
            return reply(1, "ok", data);
        });
        server.route("/api/record/delete", req -> {
            String userId = req.param("user_id", "");
            List<Record> chosen = new ArrayList<>();
            for (String id : req.param("record_ids", "").split(",")) {
                for (Record r : records) {
                    if (r.finished && Integer.toString(r.id).equals(id)) {
                        if (!r.userId.equals(userId)) {
                            return reply(-1, "无权删除");
                        }
                        if (now() - r.commitTime > DELETE_SECONDS) {
                            return reply(0, "只能删除三天内提交的记录");
                        }
                        chosen.add(r);
                    }
                }
            }
            if (chosen.isEmpty()) {
                return reply(0, "记录不存在");
            }
            records.removeAll(chosen);
            return reply(1, "删除成功");
        });
        server.route("/api/record/in_view", req -> {
            double[] box = box(req.param("corners", ""));
            int h = Math.max(1, req.intParam("h_size", 1));
            int v = Math.max(1, req.intParam("v_size", 1));
            // the newest record of each of the h x v cells of the view
            Map<Integer, Record> cells = new TreeMap<>();
            for (Record r : records) {
                if (r.finished && inBox(r, box)) {
                    int x = Math.min(h - 1, (int) ((r.lng - box[0]) / (box[2] - box[0]) * h));
                    int y = Math.min(v - 1, (int) ((r.lat - box[1]) / (box[3] - box[1]) * v));
                    cells.put(y * h + x, r);
                }
            }
            JsonArray list = new JsonArray();
            for (Record r : cells.values()) {
                list.add(json(r, req.param("user_id")));
            }
            JsonObject data = new JsonObject();
            data.add("records", list);
            return reply(1, "ok", data);
        });
        server.route("/record/count", req -> {
            double[] box = box(req.param("bbox", ""));
            int count = 0;
            for (Record r : records) {
                if (r.finished && inBox(r, box)) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return reply(1, "ok", data);
        });
        server.route("/api/record/image_data", req -> {
            Record r = byImgUuid(req.param("img_uuid", ""));
            if (r == null || !r.finished) {
                return reply(0, "记录不存在");
            }
            JsonArray images = new JsonArray();
            for (byte[] image : r.images) {
                images.add(Base64.getEncoder().encodeToString(Images.scaled(image, req.intParam("size", 0))));
            }
            JsonObject data = new JsonObject();
            data.addProperty("img_uuid", r.imgUuid);
            data.add("img_data", images);
            return reply(1, "ok", data);
        });
        server.route("/record_img/", req -> {
            String[] parts = req.path.split("/");
            Record r = parts.length >= 4 ? byImgUuid(parts[2]) : null;
            int i = r == null ? -1 : Integer.parseInt(parts[3]);
            if (i < 0 || i >= r.images.size()) {
                return new AppServer.Raw(404, "text/plain", new byte[0]);
            }
            byte[] image = Images.scaled(r.images.get(i), req.intParam("size", 0));
            return new AppServer.Raw(200, Images.type(image), image);
        });
        server.route("/api/record/groups", req -> {
            List<String> groups = new ArrayList<>();
            for (int i = records.size() - 1; i >= 0; i--) {
                Record r = records.get(i);
                String formation = r.formation();
                if (r.userId.equals(req.param("user_id")) && !formation.isEmpty() && !groups.contains(formation)) {
                    groups.add(formation);
                }
            }
            return reply(1, "ok", AppServer.array(groups));
        });
        server.route("/api/formations", req -> {
            Map<String, Integer> counts = new HashMap<>(formationCounts);
            for (Record r : records) {
                if (r.finished && !r.formation().isEmpty()) {
                    counts.merge(r.formation(), 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            List<String> lines = new ArrayList<>();
            for (Map.Entry<String, Integer> e : sorted) {
                lines.add(e.getKey() + "," + e.getValue());
            }
            return reply(1, "ok", AppServer.array(lines));
        });
    }
}
