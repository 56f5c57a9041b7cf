/*
 * Exercises the settings screens against the shared server: help and its entries, feedback, the
 * leaderboard, the about and privacy pages, the expert application cycle, and the update check.
 * Each test seeds the server or signs a user in, opens a screen, and polls with waitFor wherever a
 * server reply fills the views. Screens started by a click are taken from the starting activity's
 * recorded intents and opened explicitly, because Robolectric does not launch them. fillExpertForm
 * and png are shared helpers; fillExpertForm is package-visible.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import app.map.util.DeviceUtil;
import app.map.util.MapLayerManager;

import com.example.cugxy.vegetationresearch2.activity.setting.AboutActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.FeedBackActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.LeaderboardActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.PrivacyPolicyActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.faq.DocumentActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.faq.FaqActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.faq.FaqDetailActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ApplyExpertAccountActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ZhuanjiaInfoActivity;
import com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity;
import com.example.cugxy.vegetationresearch2.base.ApiClient;
import com.example.cugxy.vegetationresearch2.base.LoginType;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.widget.ConfirmDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: help, feedback, leaderboard, about, expert application and update screens (QR code: SettingsQrScanTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends SettingsTestBase {

    @Test
    public void helpListsTheServersEntriesOpensDetailManualAndFeedback() throws Exception {
        // Two entries are seeded. The list is searched for the second question instead of relying
        // on its position in the list.
        seed("{\"faq\": [{\"question\": \"如何上传记录？\", \"answer\": \"在本地记录中点击上传。\"},"
                + " {\"question\": \"忘记密码怎么办？\", \"answer\": \"通过邮箱或手机号找回。\"}]}");
        // The logged-in type lets the feedback button open its screen; the no-login type set later
        // must show a confirm dialog instead.
        prefs().putString("LOGIN_TYPE", LoginType.LT_User.toString());
        FaqActivity faq = open(FaqActivity.class);
        ListView list = (ListView) faq.findViewById(R.id.list_view);
        // The test waits for at least two rows, not exactly two, because the server is shared and
        // may hold entries seeded by other tests.
        assertTrue(waitFor(() -> list.getAdapter().getCount() >= 2));
        int row = 0;
        while (!"忘记密码怎么办？".equals(((com.example.cugxy.vegetationresearch2.entity.Faq) list.getAdapter().getItem(row)).getQuestion())) {
            row++;
        }
        // performItemClick needs a row view; a fresh one from the adapter is enough to fire the
        // item listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        FaqDetailActivity detail = open(FaqDetailActivity.class, nextStarted(faq));
        assertEquals("忘记密码怎么办？", text(detail, R.id.faq_detail_title));
        assertEquals("通过邮箱或手机号找回。", text(detail, R.id.faq_detail_content));

        click(faq, R.id.faq_button_manual);
        DocumentActivity manual = open(DocumentActivity.class, nextStarted(faq));
        assertEquals("file:///android_asset/web/document.html", shadowOf((WebView) manual.findViewById(R.id.wv_document)).getLastLoadedUrl());
        // Opening the asset proves that the file the loaded URL names is bundled.
        assertNotNull(app().getAssets().open("web/document.html"));

        click(faq, R.id.faq_button_yijianfankui);
        assertEquals(FeedBackActivity.class.getName(), started(faq));
        prefs().putString("LOGIN_TYPE", LoginType.LT_NoLogin.toString());
        FaqActivity guest = open(FaqActivity.class);
        click(guest, R.id.faq_button_yijianfankui);
        // A guest gets the confirm dialog, and no activity is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(null, shadowOf(guest).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentWithTheLogsWhileTheButtonWaits() throws Exception {
        startAs("s_feedback", "pw", "\"username\": \"s_feedback\"");
        FeedBackActivity screen = open(FeedBackActivity.class);
        type(screen, R.id.editText_result, "轨迹页面偶尔卡顿");
        type(screen, R.id.text_contact, "13800000051");
        View send = screen.findViewById(R.id.button_feedback);
        send.performClick();
        // The uploading indicator shows as soon as the click is handled, before any reply.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.avi_uploading).getVisibility());
        // The request's start comes before its reply, so running the main looper task by task
        // shows the button disabled in between.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The outer loop sleeps while the looper is idle, waiting for the reply to be posted. The
        // inner loop stops as soon as the button is disabled, and if ten seconds pass first, the
        // assertion below fails.
        for (long end = System.currentTimeMillis() + 10000; send.isEnabled() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            while (!looper.isIdle() && send.isEnabled()) {
                looper.runOneTask();
            }
        }
        assertFalse(send.isEnabled());
        assertTrue(toasted(app().getString(R.string.feedback_success)));
        assertTrue(screen.isFinishing());
        // The newest stored entry is taken because the shared server may keep earlier feedback.
        String kept = server.feedback().get(server.feedback().size() - 1);
        assertTrue(kept.contains("s_feedback") && kept.contains("轨迹页面偶尔卡顿") && kept.contains("13800000051"));
        // The stored JSON must report the attached log file count; the entry is the assertion
        // message so that a failure shows it.
        assertTrue(kept, kept.contains("\"log_files\":1"));

        // With the user cleared, the same click must end in the failure toast.
        MyApplication.getInstance().setUser(null);
        FeedBackActivity guest = open(FeedBackActivity.class);
        click(guest, R.id.button_feedback);
        assertTrue(toasted(app().getString(R.string.feedback_fail)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leaderboardRanksByScorePagesAtTheBottomAndCachesAvatars() throws Exception {
        StringBuilder users = new StringBuilder();
        // Twelve users get scores from 8999999 down to 8999988, so s_rankN ranks N among them, and
        // twelve is more than the first page of ten, so paging has rows left to load.
        for (int i = 1; i <= 12; i++) {
            users.append(i > 1 ? "," : "").append("{\"user_id\": \"s_rank").append(i).append("\", \"password\": \"pw\", \"username\": \"排名")
                    .append(i).append("\", \"scores\": ").append(9000000 - i).append("}");
        }
        seed("{\"users\": [" + users + "]}");
        final boolean[] uploaded = {false};
        // Uploads an avatar for s_rank2, the second row, and waits for success, so that row has an
        // image to fetch and cache.
        ApiClient.updateUser(app(), "s_rank2", null, png(new File(app().getCacheDir(), "avatar.png")).getPath(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, org.json.JSONObject response) {
                uploaded[0] = true;
            }
        });
        assertTrue(waitFor(() -> uploaded[0]));
        // Signs in as the third-ranked user with the matching score, so the header must read 3/.
        startAs("s_rank3", "pw", "\"username\": \"排名3\", \"scores\": 8999997");

        LeaderboardActivity board = open(LeaderboardActivity.class);
        ListView list = (ListView) board.findViewById(R.id.user_list_view);
        // The first page must hold exactly ten rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 10 && "3/".equals(text(board, R.id.textview_rank_user))));
        assertEquals("排名3", text(board, R.id.textview_user_name));
        View first = list.getAdapter().getView(0, null, list);
        // The top row shows an icon, while the row at index 3 shows its rank as the text 4, so
        // ranks are counted from one.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rank_icon).getVisibility());
        assertEquals("4", ((android.widget.TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.rank_text)).getText().toString());

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Simulates reaching the bottom: first visible row 5 plus 5 visible rows equals the 10 in
        // total, and the idle state then triggers loading the next page.
        scroll.onScroll(list, 5, 5, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 10));
        assertTrue(waitFor(() -> ((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.avatar_img)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        // The avatar's uuid must then find a bitmap through MapLayerManager, which is where the
        // cached avatar is checked.
        String uuid = ((com.example.cugxy.vegetationresearch2.entity.User) list.getAdapter().getItem(1)).getmAvatarUuid();
        assertNotNull(new MapLayerManager(app()).getBitmap(uuid));

        // Without a user, the header name stays empty.
        MyApplication.getInstance().setUser(null);
        LeaderboardActivity guest = open(LeaderboardActivity.class);
        assertEquals("", text(guest, R.id.textview_user_name));
    }

    @Test
    public void aboutAndPrivacyShowTheAssetPagesInTheStoredLanguage() throws Exception {
        // The stored language "en" selects the _en page and English labels; an empty value falls
        // back to the Chinese page and labels.
        prefs().putString("language", "en");
        AboutActivity en = open(AboutActivity.class);
        assertEquals("file:///android_asset/web/About_en.html", shadowOf((WebView) en.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Web link:", text(en, R.id.text1));
        // The version name and DeviceUtil.buildDate are shown as they are.
        assertEquals(DeviceUtil.getVersionName(app()), text(en, R.id.text_version));
        assertEquals(DeviceUtil.buildDate, text(en, R.id.release_date));
        prefs().putString("language", "");
        AboutActivity zh = open(AboutActivity.class);
        assertEquals("file:///android_asset/web/About.html", shadowOf((WebView) zh.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("网页地址：", text(zh, R.id.text1));
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/web/Privacy.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        // Each page named by the URLs above must exist among the bundled assets.
        for (String page : new String[]{"About.html", "About_en.html", "Privacy.html"}) {
            assertNotNull(app().getAssets().open("web/" + page));
        }
    }

    @Test
    public void expertApplicationIsSentReviewedCancelledAndReapplied() throws Exception {
        startAs("s_expert", "pw", "\"username\": \"s_expert\"");
        ApplyExpertAccountActivity form = open(ApplyExpertAccountActivity.class);
        fillExpertForm(form);
        click(form, R.id.btn_apply);
        // A successful apply toasts upload_success and closes the form.
        assertTrue(toasted(app().getString(R.string.upload_success)));
        assertTrue(form.isFinishing());

        // Reopening the form while an application is on record starts ZhuanjiaInfoActivity right
        // away; that intent is taken and opened.
        ZhuanjiaInfoActivity info = open(ZhuanjiaInfoActivity.class, nextStarted(open(ApplyExpertAccountActivity.class)));
        assertEquals(app().getString(R.string.unaudited), text(info, R.id.zhuanjia_status));
        assertEquals("湖北", text(info, R.id.zhuanjia_province));
        assertEquals("植物所", text(info, R.id.zhuanjia_company));
        // Cancelling must mark the application as canceled, and on reopening the status reads
        // canceled and the modify button offers to reapply.
        click(info, R.id.zhuanjia_cancel);
        assertTrue(toasted(app().getString(R.string.canceled)));

        ZhuanjiaInfoActivity cancelled = open(ZhuanjiaInfoActivity.class, nextStarted(open(ApplyExpertAccountActivity.class)));
        assertEquals(app().getString(R.string.canceled), text(cancelled, R.id.zhuanjia_status));
        assertEquals(app().getString(R.string.reapply), text(cancelled, R.id.zhuanjia_modify));
        click(cancelled, R.id.zhuanjia_modify);
        // Reapplying opens the form filled with the earlier values, so apply succeeds without
        // typing anything again.
        ApplyExpertAccountActivity again = open(ApplyExpertAccountActivity.class, nextStarted(cancelled));
        assertEquals("李四", text(again, R.id.apply_name_content));
        click(again, R.id.btn_apply);
        assertTrue(toasted(app().getString(R.string.upload_success)));

        Intent applies = nextStarted(open(ApplyExpertAccountActivity.class));
        // The info intent's "applies" extra carries the application as JSON, and its apply_id lets
        // the test review it on the server with outcome 1.
        int applyId = new org.json.JSONObject(applies.getStringExtra("applies")).getInt("apply_id");
        server.reviewExpertApply(applyId, 1);
        ZhuanjiaInfoActivity passed = open(ZhuanjiaInfoActivity.class, nextStarted(open(ApplyExpertAccountActivity.class)));
        assertEquals(app().getString(R.string.passed), text(passed, R.id.zhuanjia_status));
        // A passed application hides the cancel row.
        assertEquals(View.INVISIBLE, passed.findViewById(R.id.rl_apply_cancel).getVisibility());
    }

    @Test
    public void updateOffersTheStoreOnlyForANewerServerVersion() throws Exception {
        // The server version 1.1 must count as newer than the installed version name, so the
        // update button is enabled.
        seed("{\"version\": \"1.1\"}");
        UpdateActivity newer = open(UpdateActivity.class);
        assertEquals(app().getString(R.string.recent_version) + DeviceUtil.getVersionName(app()), text(newer, R.id.update_curr_version));
        // The latest version text is filled from the server reply, so it is polled.
        assertTrue(waitFor(() -> text(newer, R.id.update_latest_version).endsWith("1.1")));
        assertTrue(newer.findViewById(R.id.update_gotoupdate).isEnabled());
        assertEquals(app().getString(R.string.go_update), text(newer, R.id.update_gotoupdate));
        click(newer, R.id.update_gotoupdate);
        Intent store = nextStarted(newer);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must name the app's package as apkName.
        assertTrue(store.getData().toString().contains("apkName=com.example.cugxy.vegetationresearch2"));

        // With 1.0 the check must find no newer version, so the button is hidden, disabled and
        // relabelled.
        seed("{\"version\": \"1.0\"}");
        UpdateActivity same = open(UpdateActivity.class);
        assertTrue(waitFor(() -> same.findViewById(R.id.update_gotoupdate).getVisibility() == View.INVISIBLE));
        assertEquals(app().getString(R.string.no_need_update), text(same, R.id.update_gotoupdate));
        assertFalse(same.findViewById(R.id.update_gotoupdate).isEnabled());
    }

    /**
     * Every value here passes the form's checks, in the same field order that SettingsRulesTest
     * walks.
     */
    static void fillExpertForm(Activity form) {
        type(form, R.id.apply_province_content, "湖北");
        type(form, R.id.apply_name_content, "李四");
        type(form, R.id.apply_email_content, "lisi@example.org");
        type(form, R.id.apply_phone_content, "13800000061");
        type(form, R.id.apply_danwei_content, "植物所");
        type(form, R.id.apply_zhuanjia_content, "王五");
    }

    private static File png(File file) throws Exception {
        // A solid 64x64 bitmap is enough here, because the avatar only needs to decode as an
        // image.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
