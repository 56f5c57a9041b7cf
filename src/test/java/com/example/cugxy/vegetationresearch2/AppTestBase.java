package com.example.cugxy.vegetationresearch2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.map.util.DatabaseHelper;
import app.map.util.LogManager;
import app.map.util.SharedPreferencesUtil;

import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement server (ServerTestBase), a saved login, the start
 * through the launcher activity, and waiting for the async HTTP replies on the main looper. The app's
 * database helper and log manager singletons are dropped after each test, as a new process would have them.
 */
public abstract class AppTestBase extends ServerTestBase {
    protected static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @After
    public void dropSingletons() throws Exception {
        // Posted work (e.g. butterknife re-enabling clicks after one) runs before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper helper = (DatabaseHelper) clearStatic(DatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
        }
        clearStatic(LogManager.class, "instance");
    }

    private static Object clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferencesUtil prefs() {
        return new SharedPreferencesUtil(app());
    }

    /** An account the server knows, saved in the app as the last login (LOGIN_TYPE LT_User). */
    protected static void saveLogin(String userId, String password) {
        seed("{\"users\": [{\"user_id\": \"" + userId + "\", \"password\": \"" + password + "\", \"username\": \"" + userId + "\"}]}");
        new User(userId, password).save();
        prefs().putString("LOGIN_TYPE", LoginType.LT_User.toString());
    }

    /** A later start (guide seen, first permission pass done) with every permission granted. */
    protected static void grantAndSkipGuide() {
        app().getSharedPreferences("SHARE_APP_TAG", 0).edit().putBoolean("FIRSTStart", false).commit();
        prefs().putString("persions", "1");
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Starts the manifest's launcher activity as the home screen would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Starts the app with a saved account; the intent of the main screen it opens (null if none). */
    protected static Intent launchToMain(String userId, String password) throws Exception {
        saveLogin(userId, password);
        grantAndSkipGuide();
        return nextStarted(AppTestBase.<Activity>launch());
    }

    /** The next activity the given one started, waiting (bounded) for async replies. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Runs the main looper until the condition holds or 10 s pass; the condition's last value. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Clicks and lets the main looper run (ButterKnife's debouncing takes a new click only after
     * that). Earlier toasts are forgotten first, so a toast seen afterwards is this click's.
     */
    protected static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView in an activity or in a view (a list row, a dialog's window). */
    protected static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
