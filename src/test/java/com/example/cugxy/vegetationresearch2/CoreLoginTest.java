/*
 * Drives the login screen under Robolectric and checks where each button leads: a good password
 * login, an empty or wrong entry, a skipped login, the two recovery buttons and the two
 * third-party buttons. Every test builds a fresh screen with open, and the login tests fill both
 * fields and press login through type. Results are read back from the queue of started activities,
 * the latest toast, the stored LOGIN_TYPE preference and the User record the screen saves.
 */
package com.example.cugxy.vegetationresearch2;

import android.content.Intent;
import android.widget.EditText;

import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassWordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPasswordInputPhoneNumber;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreLoginTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before any field is filled or button pressed.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        // Pressing the real button runs the same listener a user reaches, so validation and the
        // login request both run as they do in the app.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void accountAndPasswordLogInSaveTheUserAndOpenTheMainScreen() throws Exception {
        // The account and password typed below match this record, and the username is later
        // expected back from the saved User.
        seed("{\"users\": [{\"user_id\": \"chen\", \"password\": \"secret\", \"username\": \"陈\"}]}");
        LoginActivity login = open();
        type(login, "chen", "secret");
        // The screen must start MainActivity2 and store LT_User as the login type.
        assertEquals(MainActivity2.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(LoginType.LT_User.toString(), prefs().getString("LOGIN_TYPE"));
        // A new User reads back what the login stored; read() returning true shows that something
        // was written, and the password and name must be those of the seeded record.
        User saved = new User();
        assertTrue(saved.read());
        assertEquals("secret", saved.getmPassword());
        assertEquals("陈", saved.getmUserName());
    }

    @Test
    public void emptyFieldOrWrongPasswordShowAMessageAndStay() throws Exception {
        seed("{\"users\": [{\"user_id\": \"zhou\", \"password\": \"secret\", \"username\": \"zhou\"}]}");
        LoginActivity login = open();
        // The empty-field message is checked at once, without waiting, so it is expected before
        // any reply comes back.
        type(login, "zhou", "");
        assertEquals(app().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        type(login, "zhou", "guess");
        // The wrong-password answer arrives later, so the test polls until that fixed toast text
        // is the latest one.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Neither failed attempt may start a screen, and LOGIN_TYPE must still read as empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("LOGIN_TYPE"));
    }

    @Test
    public void enteringWithoutAccountStoresNoLogin() {
        LoginActivity login = open();
        // Skipping still opens the main screen, but records LT_NoLogin instead of a user.
        login.findViewById(R.id.btn_login_skip).performClick();
        assertEquals(LoginType.LT_NoLogin.toString(), prefs().getString("LOGIN_TYPE"));
        assertEquals(MainActivity2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoveryScreensAndThirdPartyButtons() {
        LoginActivity login = open();
        login.findViewById(R.id.btn_login_forget_email).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassWordActivity.class.getName(), next.getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this second read sees only what
        // the phone-recovery button started.
        login.findViewById(R.id.btn_login_forget_phone).performClick();
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordInputPhoneNumber.class.getName(), next.getComponent().getClassName());

        // In the test runtime neither client app is installed, so each of these buttons is
        // expected only to show its not-installed toast.
        login.findViewById(R.id.btn_login_qq).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login_wechat).performClick();
        assertEquals(app().getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());
        // The two reads above emptied the queue, so null here means neither third-party button
        // started anything.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
