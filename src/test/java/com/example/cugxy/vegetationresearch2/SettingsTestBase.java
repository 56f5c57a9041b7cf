package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.entity.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Base of the settings and account tests (area A): the app started with an account the server
 * holds with the given fields, the screens opened as the app opens them, and what they show.
 */
public abstract class SettingsTestBase extends AppTestBase {

    /** Seeds the account (JSON fields incl. user_id and password) and starts the app logged in as it. */
    protected static void startAs(String userId, String password, String fields) throws Exception {
        seed("{\"users\": [{\"user_id\": \"" + userId + "\", \"password\": \"" + password + "\", " + fields + "}]}");
        new User(userId, password).save();
        prefs().putString("LOGIN_TYPE", LoginType.LT_User.toString());
        grantAndSkipGuide();
        nextStarted(launch());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits (bounded) for a toast with this text; false if none came. */
    protected static boolean toasted(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The class name of the next activity started, waiting (bounded) for async replies. */
    protected static String started(Activity activity) throws Exception {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
