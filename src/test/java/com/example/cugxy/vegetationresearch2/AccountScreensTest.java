/*
 * Robolectric tests drive the account screens end to end: the user hub, the profile and avatar
 * upload, field edits, password change, account binding, SMS codes and password recovery. Each
 * test sets up an account through the base class helpers, opens real activities, clicks views by
 * id, and checks screen text, toasts, started intents and what User.read restores from storage.
 * Screens are chained by passing the intent one screen started into open for the next, so the
 * order of calls follows the user's path. assertMiddle and png are local helpers for the image
 * checks.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.example.cugxy.vegetationresearch2.activity.login.BindingPhoneActivity;
import com.example.cugxy.vegetationresearch2.activity.login.CaptchaActivity;
import com.example.cugxy.vegetationresearch2.activity.login.ChangePhoneNoActivity;
import com.example.cugxy.vegetationresearch2.activity.login.LoginActivity;
import com.example.cugxy.vegetationresearch2.activity.main.MainActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.CommitRecordActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.AboutActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.BlingActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.EditActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.EditSexActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPassWordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPasswordInputNewPassword;
import com.example.cugxy.vegetationresearch2.activity.setting.ForgetPasswordInputPhoneNumber;
import com.example.cugxy.vegetationresearch2.activity.setting.LeaderboardActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.ModifyUserInfoActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.PrivacyPolicyActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.UserInfoActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.faq.FaqActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ApplyExpertAccountActivity;
import com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the user screen and the account screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends SettingsTestBase {

    @Test
    public void userScreenShowsTheAccountOpensEachScreenAndLogsOut() throws Exception {
        startAs("a_user", "pw", "\"username\": \"林一\", \"scores\": 12");
        UserActivity screen = open(UserActivity.class);
        assertEquals("林一", text(screen, R.id.user_name));
        assertEquals("积分：12", text(screen, R.id.user_score));
        // entries and screens are parallel arrays: tapping entries[i] must start screens[i].
        // Adding a menu entry therefore means adding its class at the same index.
        int[] entries = {R.id.user_header, R.id.user_local_records, R.id.user_commit_records, R.id.user_leaderboard,
                R.id.user_binding, R.id.user_password, R.id.user_expert, R.id.user_faq, R.id.user_about,
                R.id.user_privacy, R.id.user_update};
        Class<?>[] screens = {UserInfoActivity.class, LocalRecordActivity.class, CommitRecordActivity2.class,
                LeaderboardActivity.class, BlingActivity.class, ModifyUserInfoActivity.class,
                ApplyExpertAccountActivity.class, FaqActivity.class, AboutActivity.class, PrivacyPolicyActivity.class,
                UpdateActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(screen, entries[i]);
            assertEquals(screens[i].getName(), started(screen));
        }

        // Logout must clear three places: the in-memory current user, the stored User (read
        // returns false), and the LOGIN_TYPE preference, which becomes empty.
        click(screen, R.id.user_logout);
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertFalse(new User().read());
        assertEquals("", prefs().getString("LOGIN_TYPE"));

        // A fresh user screen opened without an account shows the not-logged-in name. A
        // member-only entry such as the leaderboard then shows a ConfirmDialog and starts nothing.
        UserActivity loggedOut = open(UserActivity.class);
        assertEquals(app().getString(R.string.not_logged_in), text(loggedOut, R.id.user_name));
        click(loggedOut, R.id.user_leaderboard);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof ConfirmDialog && tips.isShowing());
        assertNull(shadowOf(loggedOut).getNextStartedActivity());
    }

    /**
     * NATIVE graphics mode makes Robolectric decode and render real pixels, which assertMiddle
     * needs in order to read colours back from bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheAccountAndUploadsAPickedOrShotCroppedAvatar() throws Exception {
        startAs("a_profile", "pw", "\"username\": \"苏二\", \"desc\": \"植物爱好者\", \"sex\": \"female\"");
        // The main screen is built first and kept alive. After each upload, pause and resume show
        // whether its header avatar picked up the new picture.
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity screen = profile.get();
        assertEquals("苏二", text(screen, R.id.userinfo_nicheng));
        assertEquals("植物爱好者", text(screen, R.id.userinfo_jianjie));
        assertEquals("女", text(screen, R.id.userinfo_xingbie));

        click(screen, R.id.userinfo_touxiang);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // btn_photo in the avatar popup starts a gallery pick, so the next activity started for a
        // result is an ACTION_PICK.
        popup.findViewById(R.id.btn_photo).performClick();
        File picked = png(new File(app().getCacheDir(), "picked.png"), Color.GREEN);
        // Without writable external storage there is nowhere to crop to, and no crop starts.
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageDirectory(new File(app().getCacheDir(), "unmounted/sdcard").toPath());
        // Request code 100 is delivered directly, before the real pick result. The storage
        // directory is restored right after, so the later steps can crop normally.
        shadowOf(screen).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The pick intent is still the next started activity, which proves the failed attempt
        // launched nothing. The picked file is then delivered again through the real pick request.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop app writes its 200x200 result where the crop request asked (a crop left empty is skipped).
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // 102 is the request code the crop request must use.
        assertEquals(102, crop.requestCode);
        // The same crop result is delivered twice. The first arrives before any file exists at the
        // output uri and must not upload anything; only the second, after png writes a blue 200 by
        // 200 image at that path, may upload.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(output.getPath()), Color.BLUE);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Success is checked in four places: the toast, the profile image view, the stored User's
        // avatar bytes, and the main screen after pause and resume.
        assertTrue(toasted(app().getString(R.string.modify_successfully)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.userinfo_touxiang)).getDrawable()).getBitmap();
        assertMiddle(Color.BLUE, shown);
        User saved = new User();
        assertTrue(saved.read());
        assertMiddle(Color.BLUE, saved.getmAvatarImgData());
        main.pause().resume();
        assertMiddle(Color.BLUE, ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.main_touxiang)).getDrawable()).getBitmap());

        // The camera writes through the app's FileProvider; the crop of that picture is uploaded too.
        // As on a device, the public Pictures folder lies in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Second round: btn_camera in the same popup starts a capture whose output uri must use
        // the app's FileProvider authority.
        click(screen, R.id.userinfo_touxiang);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app().getPackageName() + ".fileprovider", shot.getAuthority());
        // Stands in for the camera by writing a red 200 by 200 JPEG through the content resolver
        // to the uri the request carried.
        try (OutputStream out = app().getContentResolver().openOutputStream(shot)) {
            Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The system destroys the profile while the camera is in front and recreates it for the result.
        screen = profile.recreate().get();
        // The result reaches the recreated activity. The crop request's data must still equal the
        // shot uri, which proves the screen kept that uri across recreation.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult cropShot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(shot, cropShot.intent.getData());
        // Clears the toasts from the first upload, so the check below can only pass on a toast
        // from this second upload.
        ShadowToast.reset();
        shadowOf(screen).receiveResult(cropShot.intent, Activity.RESULT_OK, null);
        assertTrue(toasted(app().getString(R.string.modify_successfully)));
        // The in-memory current user must hold the red picture, and the main screen must show it
        // after resume.
        assertMiddle(Color.RED, MyApplication.getInstance().getCurrentUser().getmAvatarImgData());
        main.pause().resume();
        assertMiddle(Color.RED, ((BitmapDrawable) ((ImageView) main.get().findViewById(R.id.main_touxiang)).getDrawable()).getBitmap());
    }

    @Test
    public void nameDescriptionAndSexAreSentSavedAndShownOnReturn() throws Exception {
        startAs("a_edit", "pw", "\"username\": \"王三\", \"desc\": \"旧简介\", \"sex\": \"male\"");
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity screen = profile.get();

        click(screen, R.id.userinfo_nicheng);
        // The name editor opens with the current name filled in, taken from the intent the profile
        // started.
        EditActivity name = open(EditActivity.class, nextStarted(screen));
        assertEquals("王三", text(name, R.id.text_edit));
        // The padded input must be saved as 王小三, as the checks after resume expect, so the editor
        // trims surrounding spaces.
        type(name, R.id.text_edit, " 王小三 ");
        click(name, R.id.btn_confirm);
        assertTrue(toasted("修改成功"));
        assertTrue(name.isFinishing());

        click(screen, R.id.userinfo_jianjie);
        EditActivity desc = open(EditActivity.class, nextStarted(screen));
        type(desc, R.id.text_edit, "新简介");
        // The description is confirmed with the toolbar button. The screen finishes only after the
        // save completes, hence waitFor rather than a direct check.
        click(desc, R.id.btn_toolbar_confirm);
        assertTrue(waitFor(desc::isFinishing));

        click(screen, R.id.userinfo_xingbie);
        // The same intent opens the sex editor twice. The first confirms the unchanged male choice
        // and must still finish; the second switches to female and must show edit_success.
        Intent sexIntent = nextStarted(screen);
        EditSexActivity same = open(EditSexActivity.class, sexIntent);
        assertTrue(((RadioButton) same.findViewById(R.id.radiobutton_male)).isChecked());
        click(same, R.id.buttonFunction);
        assertTrue(same.isFinishing());
        EditSexActivity sex = open(EditSexActivity.class, sexIntent);
        click(sex, R.id.radiobutton_female);
        click(sex, R.id.buttonFunction);
        assertTrue(toasted(app().getString(R.string.edit_success)));
        assertTrue(sex.isFinishing());

        // Pause and resume refresh the profile. Both the screen and the stored User must then
        // carry all three new values.
        profile.pause().resume();
        assertEquals("王小三", text(screen, R.id.userinfo_nicheng));
        assertEquals("新简介", text(screen, R.id.userinfo_jianjie));
        assertEquals("女", text(screen, R.id.userinfo_xingbie));
        User saved = new User();
        assertTrue(saved.read());
        assertEquals("王小三", saved.getmUserName());
        assertEquals("新简介", saved.getMDesc());
        assertEquals("female", saved.getmSex());

        // With no current user, confirming a name edit built by hand with extra type 1 must leave
        // the editor open.
        MyApplication.getInstance().setUser(null);
        EditActivity guest = open(EditActivity.class, new Intent().putExtra("type", 1));
        type(guest, R.id.text_edit, "王四");
        click(guest, R.id.btn_confirm);
        assertFalse(guest.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheNextStartLogsInWithTheNewOne() throws Exception {
        startAs("a_pw", "old1", "\"username\": \"a_pw\"");
        ModifyUserInfoActivity screen = open(ModifyUserInfoActivity.class);
        assertEquals("a_pw", text(screen, R.id.modify_user_name));
        // The checks run in order: an empty old password, then an empty new one, then a wrong old
        // one. Each leaves the screen open with its own toast.
        click(screen, R.id.modify_user_sure);
        assertTrue(toasted(app().getString(R.string.old_pass_cannot_be_empty)));
        type(screen, R.id.modify_user_old_password, "bad");
        click(screen, R.id.modify_user_sure);
        assertTrue(toasted(app().getString(R.string.new_pass_cannot_be_empty)));
        type(screen, R.id.modify_user_new_password, "new1");
        click(screen, R.id.modify_user_sure);
        assertTrue(toasted("原密码错误"));
        type(screen, R.id.modify_user_old_password, "old1");
        click(screen, R.id.modify_user_sure);
        assertTrue(toasted("修改成功！"));
        assertTrue(screen.isFinishing());

        // Launching the app again must reach the main screen, which needs the stored credentials
        // to hold the new password.
        assertEquals(MainActivity2.class.getName(), started(launch()));
        MyApplication.getInstance().setUser(null);
        // Without a current user the change must not go through, so the screen stays open.
        ModifyUserInfoActivity guest = open(ModifyUserInfoActivity.class);
        type(guest, R.id.modify_user_old_password, "new1");
        type(guest, R.id.modify_user_new_password, "new2");
        click(guest, R.id.modify_user_sure);
        assertFalse(guest.isFinishing());
    }

    @Test
    public void bindingShowsEachStateBindsAPhoneThroughItsCodeAndUnbindsAfterConfirming() throws Exception {
        startAs("a_bind", "pw", "\"wechat\": \"wx-a-bind\"");
        ActivityController<BlingActivity> controller = Robolectric.buildActivity(BlingActivity.class).setup();
        BlingActivity bling = controller.get();
        // The three status views appear only after the binding state loads, so the test waits
        // until all are visible before reading their text.
        assertTrue(waitFor(() -> bling.bindingQQStatus.getVisibility() == View.VISIBLE
                && bling.bindingWeixinStatus.getVisibility() == View.VISIBLE
                && bling.bindingPhoneStatus.getVisibility() == View.VISIBLE));
        assertEquals("未绑定", text(bling, R.id.binding_phone_status));
        assertEquals("已绑定", text(bling, R.id.binding_weixin_status));
        assertEquals("未绑定", text(bling, R.id.binding_qq_status));

        // Tapping the QQ row must end in the authorize_fail toast.
        click(bling, R.id.layout_qq);
        assertTrue(toasted(app().getString(R.string.authorize_fail)));
        // A bound WeChat row asks for confirmation first, and only the dialog's positive button
        // unbinds it. Tapping the row once it is unbound must end in the uninstall_wechat toast.
        click(bling, R.id.layout_weixin);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive).performClick();
        assertTrue(toasted(app().getString(R.string.unbind_success)));
        assertEquals("未绑定", text(bling, R.id.binding_weixin_status));
        click(bling, R.id.layout_weixin);
        assertTrue(toasted(app().getString(R.string.uninstall_wechat)));

        click(bling, R.id.layout_phone);
        BindingPhoneActivity binding = open(BindingPhoneActivity.class, nextStarted(bling));
        click(binding, R.id.btn_change_phone);
        ChangePhoneNoActivity input = open(ChangePhoneNoActivity.class, nextStarted(binding));
        assertEquals("绑定手机号", text(input, R.id.title));
        // A number containing a comma is refused locally with a toast, before any code is
        // requested.
        type(input, R.id.text_input_phone_number, "1,234567890");
        click(input, R.id.btn_next);
        assertTrue(toasted("手机号输入错误！"));
        type(input, R.id.text_input_phone_number, "13800000021");
        click(input, R.id.btn_next);
        Intent captchaIntent = nextStarted(input);
        // The binding flag travels in the intent, so the captcha screen binds the phone rather
        // than logging in.
        assertTrue(captchaIntent.getBooleanExtra("binding", false));
        CaptchaActivity captcha = open(CaptchaActivity.class, captchaIntent);
        assertTrue(toasted(app().getString(R.string.captcha_sent)));
        // server.smsCode gives the code sent to the number, so the test can type it as the user
        // would.
        type(captcha, R.id.captcha_code, server.smsCode("13800000021"));
        click(captcha, R.id.btn_check_captcha);
        assertTrue(toasted(app().getString(R.string.bind_success)));

        controller.pause().resume();
        // The bound number is shown masked: the first three and last four digits stay, so
        // 13800000021 becomes 138****0021.
        assertTrue(waitFor(() -> "138****0021".equals(text(bling, R.id.binding_phone_status))));
    }

    @Test
    public void smsCodeRefusesAWrongCodeAndAResentCodeChangesTheBoundPhone() throws Exception {
        startAs("a_code", "pw", "\"phone\": \"13800000031\"");
        // change_binding makes the captcha screen replace the account's existing phone 13800000031
        // with 13900000031.
        Intent intent = new Intent().putExtra("phoneNumber", "13900000031").putExtra("change_binding", true);
        CaptchaActivity captcha = open(CaptchaActivity.class, intent);
        assertTrue(toasted(app().getString(R.string.captcha_sent)));
        String first = server.smsCode("13900000031");
        // An empty code is refused with captcha_empty, and the first code with an extra leading
        // character is refused with captcha_error.
        click(captcha, R.id.btn_check_captcha);
        assertTrue(toasted(app().getString(R.string.captcha_empty)));
        type(captcha, R.id.captcha_code, "x" + first);
        click(captcha, R.id.btn_check_captcha);
        assertTrue(toasted(app().getString(R.string.captcha_error)));
        // Resending issues a new code, and smsCode is read again after the resend so the code
        // typed is the one just sent.
        click(captcha, R.id.btn_send_captcha);
        assertTrue(toasted(app().getString(R.string.captcha_sent)));
        type(captcha, R.id.captcha_code, server.smsCode("13900000031"));
        click(captcha, R.id.btn_check_captcha);
        assertTrue(toasted(app().getString(R.string.bind_success)));
        assertTrue(captcha.isFinishing());

        // A new binding screen must show the replaced number masked as 139****0031.
        BlingActivity bling = open(BlingActivity.class);
        assertTrue(waitFor(() -> "139****0031".equals(text(bling, R.id.binding_phone_status))));
    }

    @Test
    public void passwordRecoveryByMailAndByPhoneReachesTheAccount() throws Exception {
        // Seeds one account with both a mail address and a phone, so both recovery paths can reach
        // it.
        seed("{\"users\": [{\"user_id\": \"a_lost\", \"password\": \"pw\", \"email\": \"lost@example.org\", \"phone\": \"13700000041\"}]}");
        ForgetPassWordActivity mail = open(ForgetPassWordActivity.class);
        type(mail, R.id.forgetpassword_UserName, "a_lost");
        // The mail path is checked in order: an empty address, a malformed one without a domain
        // ending, a valid address that belongs to no one, and then the account's own address.
        click(mail, R.id.forgetpassword_btn);
        assertTrue(toasted(app().getString(R.string.account_email_empty)));
        type(mail, R.id.forgetpassword_PassWord, "lost@example");
        click(mail, R.id.forgetpassword_btn);
        assertTrue(toasted(app().getString(R.string.apply_right_email)));
        type(mail, R.id.forgetpassword_PassWord, "other@example.org");
        click(mail, R.id.forgetpassword_btn);
        assertTrue(toasted(app().getString(R.string.account_email_error)));
        type(mail, R.id.forgetpassword_PassWord, "lost@example.org");
        click(mail, R.id.forgetpassword_btn);
        assertTrue(toasted(app().getString(R.string.pass_sent_to) + "lost@example.org" + app().getString(R.string.five_minutes_valid)));
        // The test server keeps the mail sent to each address, and the one sent here must name the
        // account.
        assertTrue(server.mail("lost@example.org").contains("a_lost"));

        ForgetPasswordInputPhoneNumber phone = open(ForgetPasswordInputPhoneNumber.class);
        // 13700000049 is bound to no account. The code step succeeds, but the screen then reports
        // user_info_wrong.
        type(phone, R.id.text_input_phone_number, "13700000049");
        click(phone, R.id.btn_next);
        CaptchaActivity unbound = open(CaptchaActivity.class, nextStarted(phone));
        assertTrue(toasted(app().getString(R.string.captcha_sent)));
        type(unbound, R.id.captcha_code, server.smsCode("13700000049"));
        click(unbound, R.id.btn_check_captcha);
        assertTrue(toasted(app().getString(R.string.user_info_wrong)));
        // The same phone screen is reused with the bound number, and this time the captcha screen
        // goes on to the new-password screen.
        type(phone, R.id.text_input_phone_number, "13700000041");
        click(phone, R.id.btn_next);
        CaptchaActivity captcha = open(CaptchaActivity.class, nextStarted(phone));
        assertTrue(toasted(app().getString(R.string.captcha_sent)));
        type(captcha, R.id.captcha_code, server.smsCode("13700000041"));
        click(captcha, R.id.btn_check_captcha);
        ForgetPasswordInputNewPassword reset = open(ForgetPasswordInputNewPassword.class, nextStarted(captcha));
        // The checks run in order: empty passwords, then two different entries, then matching
        // ones. Success sends the user back to the login screen.
        click(reset, R.id.btn_ok);
        assertTrue(toasted(app().getString(R.string.user_password_hint)));
        type(reset, R.id.text_input_password, "new2");
        type(reset, R.id.text_input_password_again, "new3");
        click(reset, R.id.btn_ok);
        assertTrue(toasted(app().getString(R.string.two_password_input_is_inconsistent)));
        type(reset, R.id.text_input_password_again, "new2");
        click(reset, R.id.btn_ok);
        assertTrue(toasted(app().getString(R.string.set_pass_success)));
        assertEquals(LoginActivity.class.getName(), started(reset));

        // Stores the account with its new password and the user login type, so the next launch
        // logs in automatically and must reach the main screen.
        new User("a_lost", "new2").save();
        prefs().putString("LOGIN_TYPE", LoginType.LT_User.toString());
        grantAndSkipGuide();
        assertEquals(MainActivity2.class.getName(), started(launch()));
    }

    /** The middle pixel has the colour (JPEG may shift each channel a little). */
    private static void assertMiddle(int color, Bitmap bitmap) {
        // Checks only the centre pixel and ignores alpha. Each channel may differ by less than 16,
        // so blue 0,0,255 passes for any red and green of 0 to 15 and blue of 240 to 255.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16);
    }

    /**
     * Writes a 200 by 200 image of one colour as a PNG and returns the file, ready for
     * Uri.fromFile.
     */
    private static File png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Creates the missing parent folders first, because the crop output path may sit in a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
