package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static server.AppServer.reply;

/**
 * Stand-in for the plant recognition service (no served package can recognise plants): a photo
 * counts as a plant when at least 15% of its pixels are green, and the plants of the seed's
 * catalogue are ranked, for every photo (a plant or not), by how close their reference colour is to
 * the photo's mean green colour (its mean colour where no pixel is green).
 */
class PlantRecognizer {

    private final List<JsonObject> catalogue = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();

    void seed(JsonObject seed) {
        if (seed.has("plants")) {
            for (JsonElement e : seed.getAsJsonArray("plants")) {
                catalogue.add(e.getAsJsonObject());
            }
        }
    }

    JsonObject token() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject reply = reply(1, "ok");
        reply.addProperty("api_token", token);
        return reply;
    }

    /** The service's own form: JSON {"base64", "utoken"} in, {"payload"} or {"error"} out. */
    JsonObject recognizeService(AppServer.Req req) {
        JsonObject body;
        try {
            body = new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("请求格式错误");
        }
        if (!tokens.contains(Accounts.stringOf(body, "utoken", ""))) {
            return error("utoken无效");
        }
        return recognize(Accounts.stringOf(body, "base64", ""));
    }

    /** The app server's form: {"status", "msg", "data": {"payload"}}. */
    JsonObject recognize(AppServer.Req req) {
        JsonObject result = recognize(req.param("base64", ""));
        if (result.has("error")) {
            JsonObject reply = reply(0, result.get("error").getAsString());
            reply.add("error", result.get("error"));
            return reply;
        }
        return reply(1, "ok", result);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private JsonObject recognize(String base64) {
        BufferedImage image;
        try {
            image = Images.read(Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            return error("图片无法识别");
        }
        long green = 0;
        long[] sum = new long[3];
        long[] all = new long[3];
        int total = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                all[0] += r;
                all[1] += g;
                all[2] += b;
                if (g > r && g > b) {
                    green++;
                    sum[0] += r;
                    sum[1] += g;
                    sum[2] += b;
                }
            }
        }
        boolean plant = green * 100 >= total * 15L;
        long n = green > 0 ? green : total;
        if (green == 0) {
            sum = all;
        }
        JsonArray list = new JsonArray();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject p : catalogue) {
            JsonArray c = p.getAsJsonArray("color");
            double d = Math.sqrt(sq(c.get(0).getAsInt() - sum[0] / n) + sq(c.get(1).getAsInt() - sum[1] / n)
                    + sq(c.get(2).getAsInt() - sum[2] / n));
            JsonObject candidate = p.deepCopy();
            candidate.remove("color");
            candidate.addProperty("score", Math.round((1 - d / 441.7) * 1000) / 10.0); // a percent, e.g. 87.9
            ranked.add(candidate);
        }
        ranked.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        if (ranked.isEmpty()) {
            return error("没有可比对的植物");
        }
        for (JsonObject candidate : ranked) {
            list.add(candidate);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("is_plant", plant ? 1 : 0);
        payload.add("list", list);
        JsonObject o = new JsonObject();
        o.add("payload", payload);
        return o;
    }

    private static double sq(double v) {
        return v * v;
    }
}
