package com.example.cugxy.vegetationresearch2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The replacement server's own rules on accounts, codes and record uploads. */
public class ApiServerRulesTest extends ServerTestBase {

    private String cookie;

    @BeforeClass
    public static void seedAccounts() {
        seed("{\"users\": [{\"user_id\": \"rules1\", \"password\": \"pw1\", \"phone\": \"13900000011\"},"
                + " {\"user_id\": \"rules2\", \"password\": \"pw2\"}]}");
    }

    private JsonObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getHeaderField("Set-Cookie") != null) {
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        }
        try (InputStream in = c.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static int status(JsonObject reply) {
        return reply.get("status").getAsInt();
    }

    @Test
    public void passwordsCodesAndSessionsDecideWhoActs() throws IOException {
        assertEquals(0, status(post("user/login", "user_id=rules1&password=wrong")));
        assertEquals(-1, status(post("user/profile", "desc=d&sex=male")));
        assertEquals(0, status(post("user/reset_password", "password=new1")));

        assertEquals(1, status(post("sms/send", "phone=13900000011")));
        assertEquals(0, status(post("sms/check", "phone=13900000011&code=x")));
        String code = server.smsCode("13900000011");
        JsonObject checked = post("sms/check", "phone=13900000011&code=" + code);
        assertEquals("rules1", checked.getAsJsonObject("data").getAsJsonObject("user").get("user_id").getAsString());
        assertEquals(1, status(post("user/reset_password", "password=new1")));
        assertEquals(0, status(post("sms/check", "phone=13900000011&code=" + code)));

        assertEquals(0, status(post("user/login", "user_id=rules1&password=pw1")));
        assertEquals(1, status(post("user/login", "user_id=13900000011&password=new1")));
        assertEquals(1, status(post("user/profile", "desc=d&sex=male")));
        assertEquals(0, status(post("user/bind", "user_id=rules2&platform=Phone&open_id=13900000099")));
    }

    @Test
    public void aRecordCountsOnlyWhenAllItsImagesArrived() throws IOException {
        assertEquals(-1, status(post("record/commit", "latitude=30&longitude=114&img_num=1")));
        post("user/login", "user_id=rules2&password=pw2");
        assertEquals(0, status(post("record/commit", "latitude=91&longitude=114&img_num=1")));
        JsonObject data = post("record/commit", "latitude=30&longitude=114&img_num=1").getAsJsonObject("data");
        String imgUuid = data.get("img_uuid").getAsString();
        assertEquals(0, status(post("record/finish", "img_uuid=" + imgUuid)));
        assertEquals(0, status(post("record/list", "page=1&user_id=rules2")));
    }
}
