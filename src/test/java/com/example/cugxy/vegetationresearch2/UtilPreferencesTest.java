package com.example.cugxy.vegetationresearch2;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.map.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the rules alone, without the app's start
public class UtilPreferencesTest {

    @Test
    public void oneStoreServesEveryFormerWrapper() {
        Context app = RuntimeEnvironment.getApplication();
        // User.save writes through putAll, LauncherActivity reads through its own instance
        Map<String, String> user = new HashMap<>();
        user.put("user_id", "u1");
        user.put("password", null);
        new SharedPreferencesUtil(app).putAll(user);
        SharedPreferencesUtil launcher = new SharedPreferencesUtil(app);
        assertEquals("u1", launcher.getString("user_id"));
        assertEquals("", launcher.getString("password"));
        assertFalse(launcher.contains("password"));
        assertEquals("", launcher.get("language"));
        // MyApplication writes defaults with put(Map); MapBaseView reads them with getString
        Map<String, String> defaults = new HashMap<>();
        defaults.put("superimpose_poi", "1");
        launcher.put(defaults);
        assertEquals("1", new SharedPreferencesUtil(app).getString("superimpose_poi"));
        // RecordDescActivity stores its one-time flag as "1" and reads it as a boolean
        assertFalse(launcher.getBoolean("isUsedHbl"));
        launcher.putString("isUsedHbl", "1");
        assertTrue(new SharedPreferencesUtil(app).getBoolean("isUsedHbl"));
        assertEquals("u1", app.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE).getString("user_id", null));
    }
}
