package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.AppServer.reply;

/** Map layers, the vege50 sheets in a view, POIs, tracks, shares, altitude and tiles. */
class MapData {

    /**
     * Back-reference used for the server's own address, its accounts' users and route
     * registration.
     */
    private final AppServer server;
    /**
     * Keyed by layer_id, so seeding a known id replaces that layer; insertion order is the order
     * the list route returns.
     */
    private final Map<String, JsonObject> layers = new LinkedHashMap<>();
    /**
     * Each seed appends its sheets again, so seeding the same sheet twice makes in_range return
     * its URL twice.
     */
    private final List<JsonObject> sheets = new ArrayList<>();
    /**
     * Keyed by the client's uuid; an upload with a uuid already present is refused with -2.
     */
    private final Map<String, JsonObject> pois = new LinkedHashMap<>();
    /** newest last */
    private final List<JsonObject> tracks = new ArrayList<>();
    /**
     * Keyed by the generated share_id that /share/<id> looks up.
     */
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();
    /**
     * Last track id handed out; the first track gets "1", and seeding does not reset it.
     */
    private int lastTrackId;

    MapData(AppServer server) {
        this.server = server;
    }

    void seed(JsonObject seed) {
        if (seed.has("layers")) {
            for (JsonElement e : seed.getAsJsonArray("layers")) {
                layers.put(e.getAsJsonObject().get("layer_id").getAsString(), e.getAsJsonObject());
            }
        }
        if (seed.has("sheets")) {
            for (JsonElement e : seed.getAsJsonArray("sheets")) {
                sheets.add(e.getAsJsonObject());
            }
        }
    }

    /**
     * Gives null for text that is not a JSON object: malformed input throws JsonSyntaxException,
     * and an array or primitive throws in getAsJsonObject.
     */
    private static JsonObject parse(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String absolute(String url) {
        return url.startsWith("/") ? server.url() + url : url;
    }

    /**
     * Both boxes are [minLng, minLat, maxLng, maxLat]; the closed comparisons count touching
     * edges, e.g. sheet [100,30,101,31] against box [101,31,102,32] overlaps.
     */
    private static boolean intersects(JsonArray bbox, double[] box) {
        return bbox.get(0).getAsDouble() <= box[2] && bbox.get(2).getAsDouble() >= box[0]
                && bbox.get(1).getAsDouble() <= box[3] && bbox.get(3).getAsDouble() >= box[1];
    }

    void addRoutes() {
        // A layer without an owner is listed for everyone; an owned one only when the user_id
        // parameter equals its owner, and a missing parameter (null) matches none.
        server.route("/api/layer/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject layer : layers.values()) {
                String owner = Accounts.stringOf(layer, "user_id", null);
                if (owner == null || owner.equals(req.param("user_id"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("url", absolute(layer.get("url").getAsString()));
                    info.addProperty("name", layer.get("name").getAsString());
                    info.add("bbox", layer.get("bbox"));
                    JsonObject o = new JsonObject();
                    o.addProperty("layer_id", layer.get("layer_id").getAsString());
                    o.addProperty("layer_name", layer.get("layer_name").getAsString());
                    o.add("layer_info", info);
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("layers", list);
            return reply(1, "ok", data);
        });
        // Not found (0) is checked before ownership (-1); when stringOf yields null, no user_id
        // matches, so such a layer is never removed.
        server.route("/api/layer/delete", req -> {
            JsonObject layer = layers.get(req.param("layer_id", ""));
            if (layer == null) {
                return reply(0, "图层不存在");
            }
            if (!req.param("user_id", "").equals(Accounts.stringOf(layer, "user_id", null))) {
                return reply(-1, "无权删除该图层");
            }
            layers.remove(req.param("layer_id"));
            return reply(1, "删除成功");
        });
        // corners is a flat lng,lat list, e.g. "100,30,101,31" gives box [100,30,101,31]; an odd
        // last value is skipped, and an empty list leaves the box inverted, so no sheet
        // intersects.
        server.route("/api/layer/in_range", req -> {
            String[] v = req.param("corners", "").split(",");
            double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            for (int i = 0; i + 1 < v.length; i += 2) {
                box[0] = Math.min(box[0], Double.parseDouble(v[i]));
                box[1] = Math.min(box[1], Double.parseDouble(v[i + 1]));
                box[2] = Math.max(box[2], Double.parseDouble(v[i]));
                box[3] = Math.max(box[3], Double.parseDouble(v[i + 1]));
            }
            List<String> urls = new ArrayList<>();
            for (JsonObject sheet : sheets) {
                if (intersects(sheet.getAsJsonArray("bbox"), box)) {
                    // The URL ends at an empty bbox=; the /geoserver/ route draws its tile from
                    // the layers parameter alone.
                    urls.add(server.url() + "/geoserver/vege50/wms?service=WMS&version=1.1.0&request=GetMap&layers=vege50:"
                            + sheet.get("name").getAsString() + "&styles=&srs=EPSG:4326&format=image/png&transparent=true&bbox=");
                }
            }
            return reply(1, "ok", AppServer.array(urls));
        });
        // A missing coordinate parses as NaN, and the negated test catches NaN as well as
        // out-of-range values; non-numeric text throws, which serve turns into a 500 reply.
        server.route("/api/altitude", req -> {
            double lat = req.doubleParam("lat");
            double lng = req.doubleParam("lng");
            if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
                JsonObject r = reply(0, "坐标无效");
                r.addProperty("data", 0.0);
                return r;
            }
            JsonObject r = reply(1, "ok");
            r.addProperty("data", Terrain.altitude(lat, lng));
            return r;
        });
        server.route("/api/poi/upload", req -> {
            String uuid = req.param("uuid", "");
            if (uuid.isEmpty() || !server.accounts.users.containsKey(req.param("user_id", ""))) {
                return reply(-1, "参数错误");
            }
            if (pois.containsKey(uuid)) {
                return reply(-2, "兴趣点已存在");
            }
            JsonObject poi = new JsonObject();
            // Every field is copied as text; a missing parameter is stored as JSON null.
            for (String key : new String[]{"uuid", "user_id", "name", "description", "create_time", "lat", "lng", "data_info"}) {
                poi.addProperty(key, req.param(key));
            }
            pois.put(uuid, poi);
            return reply(1, "上传成功");
        });
        // Checks run before the id is taken, so a rejected upload uses no id; a missing
        // create_time counts as 0, and an unreadable data_info becomes an empty object.
        server.route("/api/track/upload", req -> {
            String userId = req.param("user_id", "");
            long time = req.longParam("create_time");
            JsonObject geojson = parse(req.param("geojson", ""));
            if (!server.accounts.users.containsKey(userId) || geojson == null) {
                return reply(-1, "参数错误");
            }
            // A duplicate is the same user with the same create_time, whatever the geojson.
            for (JsonObject t : tracks) {
                if (t.get("user_id").getAsString().equals(userId) && t.get("create_time").getAsLong() == time) {
                    return reply(0, "轨迹已存在");
                }
            }
            JsonObject dataInfo = parse(req.param("data_info", "{}"));
            JsonObject t = new JsonObject();
            t.addProperty("id", Integer.toString(++lastTrackId));
            t.addProperty("user_id", userId);
            t.addProperty("name", req.param("name", ""));
            t.addProperty("description", req.param("description", ""));
            t.addProperty("create_time", time);
            t.add("data_info", dataInfo == null ? new JsonObject() : dataInfo);
            t.add("geojson", geojson);
            tracks.add(t);
            return reply(1, "上传成功");
        });
        server.route("/api/track/list", req -> {
            List<JsonObject> mine = new ArrayList<>();
            // Walks backwards so the user's newest track comes first.
            for (int i = tracks.size() - 1; i >= 0; i--) {
                if (tracks.get(i).get("user_id").getAsString().equals(req.param("user_id"))) {
                    mine.add(tracks.get(i));
                }
            }
            // Both values are at least 1 and read through a double, so "2.7" is 2; page 2 with
            // size 3 gives from 3 and items 3 to 5, and a page past the end gives status 0.
            int size = Math.max(1, req.intParam("page_size", 10));
            int from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
            if (from >= mine.size()) {
                return reply(0, "暂无数据");
            }
            JsonObject data = new JsonObject();
            data.add("tracks", AppServer.array(mine.subList(from, Math.min(from + size, mine.size()))));
            return reply(1, "ok", data);
        });
        server.route("/api/track/delete", req -> {
            for (JsonObject t : tracks) {
                if (t.get("id").getAsString().equals(req.param("id"))) {
                    if (!t.get("user_id").getAsString().equals(req.param("user_id"))) {
                        return reply(-1, "无权删除");
                    }
                    // Removing inside the for-each is followed at once by return, so the iteration
                    // never continues over the changed list.
                    tracks.remove(t);
                    return reply(1, "删除成功");
                }
            }
            return reply(0, "轨迹不存在");
        });
        server.route("/api/share/add", req -> {
            JsonObject share = parse(req.param("share", ""));
            // The share must be a JSON object with geom_json and the user_id of a known account.
            if (share == null || !share.has("geom_json") || !server.accounts.users.containsKey(Accounts.stringOf(share, "user_id", ""))) {
                return reply(-1, "参数错误");
            }
            // A random UUID without dashes, 32 hex characters.
            String id = UUID.randomUUID().toString().replace("-", "");
            share.addProperty("share_id", id);
            shares.put(id, share);
            JsonObject data = new JsonObject();
            data.addProperty("share_id", id);
            data.addProperty("url", server.url() + "/share/" + id);
            return reply(1, "分享成功", data);
        });
        // Reached through findRoute's prefix match on "/share/"; the last path segment is the id,
        // and an unknown id gets an empty 404.
        server.route("/share/", req -> {
            JsonObject share = shares.get(req.path.substring(req.path.lastIndexOf('/') + 1));
            return share == null ? new AppServer.Raw(404, "text/plain", new byte[0])
                    : new AppServer.Raw(200, "application/json; charset=utf-8", share.toString().getBytes(StandardCharsets.UTF_8));
        });
        // The tile name comes from "layers", else "layer", else the request path; width and height
        // default to 256.
        server.route("/geoserver/", req -> Tiles.tile(req.param("layers", req.param("layer", req.path)), req.intParam("width", 256), req.intParam("height", 256)));
        // Every /maps/vt request gets the same "google" tile at 256 by 256, whatever its
        // parameters.
        server.route("/maps/vt", req -> Tiles.tile("google", 256, 256));
    }
}
