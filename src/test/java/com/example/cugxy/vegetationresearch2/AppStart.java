/*
 * Walks the app from a cold start through every screen it opens, acting as a user would and
 * recording each screen. start seeds one account, launches the launcher activity and then loops.
 * nextStarted waits on the current screen for its next started intent. A permission request is
 * answered by granting it and reporting the result. Any other intent is built as the next
 * activity. Each new screen first goes through show, which prints its views and saves a picture,
 * then through act, which taps the guide's jump button or fills in and submits the login. The loop
 * ends when a screen starts nothing in time, printing any dialog still showing.
 */
package com.example.cugxy.vegetationresearch2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app for a person to look at (mvn -q test-compile exec:exec): the replacement server on
 * 127.0.0.1 with an account, then MyApplication and the manifest's launcher activity under
 * Robolectric, then each activity the app itself starts. It taps what a person would (the guide's
 * jump button, "allow" for the permissions asked, login with the account) and prints every screen
 * reached with a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    private static final String ACCOUNT = "demo";
    private static final String PASSWORD = "demo123";
    /**
     * Incremented in show before use, so the first screen is 1; it numbers both the printed
     * heading and the file name, e.g. 1-LauncherActivity.png.
     */
    private int screens;

    /**
     * Runs this class's test through JUnitCore, prints each failure's stack trace, and exits with
     * 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The account registered here is the one act types into the login form, so the login it
        // submits is one the server knows.
        seed("{\"users\": [{\"user_id\": \"" + ACCOUNT + "\", \"password\": \"" + PASSWORD + "\", \"username\": \"演示用户\"}]}");
        System.out.println("server: " + server.url() + "  account: " + ACCOUNT + " / " + PASSWORD);
        System.out.println("application: " + app().getClass().getName());
        // show runs before act, so each picture shows the screen as it first appears, before any
        // tap changes it.
        Activity screen = act(show(AppTestBase.<Activity>launch()));
        while (true) {
            // Polls for up to 10 s while idling the main looper; null means the screen started
            // nothing in that time, which ends the walk.
            Intent intent = nextStarted(screen);
            if (intent == null) {
                // The latest dialog may belong to an earlier moment and be closed already, hence
                // the isShowing check.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog on " + screen.getClass().getSimpleName() + ":");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
                return;
            }
            // The platform's requestPermissions starts an intent with this action, so it is
            // answered here rather than built as an activity.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                System.out.println("> allow: " + String.join(", ", asked.requestedPermissions));
                shadowOf(app()).grantPermissions(asked.requestedPermissions);
                // A zero-filled array equals PERMISSION_GRANTED for every entry, so all asked
                // permissions read as allowed; continue keeps the same screen and waits for what
                // it starts next.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                continue;
            }
            // Building with the started intent hands its extras to the new activity; setup takes
            // it through create, start and resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = act(show(Robolectric.buildActivity(type, intent).setup().get()));
        }
    }

    /** What a person does on the screen: skip the guide, log in with the account. */
    private static Activity act(Activity screen) {
        // Looked up on every screen, but only a visible button is tapped; a later launch whose
        // jump button is GONE gets no tap.
        View jump = screen.findViewById(R.id.start_jump_btn);
        if (jump != null && jump.getVisibility() == View.VISIBLE) {
            tap(jump);
        }
        // A screen with the account field is expected to have the password field and login button
        // too.
        if (screen.findViewById(R.id.edit_login_account) != null) {
            ((EditText) screen.findViewById(R.id.edit_login_account)).setText(ACCOUNT);
            ((EditText) screen.findViewById(R.id.edit_login_password)).setText(PASSWORD);
            System.out.println("> type " + ACCOUNT + " / " + PASSWORD);
            tap(screen.findViewById(R.id.btn_login));
        }
        return screen;
    }

    /**
     * The action is printed before the click, so the log shows it ahead of anything the click
     * prints or starts.
     */
    private static void tap(View view) {
        System.out.println("> tap " + describe(view));
        view.performClick();
    }

    private Activity show(Activity activity) throws Exception {
        // Runs the tasks already posted to the main looper, so the printed tree and the picture
        // reflect the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The app's toolbar title is preferred; screens without that view fall back to the
        // activity title.
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        System.out.println();
        System.out.println("screen " + (++screens) + ": " + activity.getClass().getName()
                + "  title: " + (title != null ? title.getText() : activity.getTitle()));
        print(activity.findViewById(android.R.id.content), "  ");
        // createBitmap rejects a zero width or height, which a view that is not laid out would
        // have, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start", screens + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/start on the first screen; on later screens the folder already exists and
        // nothing changes.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  picture: " + png.getAbsolutePath());
        return activity;
    }

    /** The shown views with an id of the app, texts and images: their kind, id and text (hint for empty fields). */
    private static void print(View view, String indent) {
        // Returning before the recursion skips a hidden view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Containers without an app id are not printed but are still walked, so their texts and
        // images still appear.
        if (!idName(view).isEmpty() || view instanceof TextView || view instanceof ImageView) {
            System.out.println(indent + describe(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is a flat list without nesting.
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static String describe(View view) {
        String text = "";
        // EditText is tested before TextView because it is a subclass; otherwise an empty field
        // would print an empty text instead of its hint.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text = edit.length() > 0 ? " \"" + edit.getText() + "\"" : " (hint \"" + edit.getHint() + "\")";
        } else if (view instanceof TextView) {
            text = " \"" + ((TextView) view).getText() + "\"";
        }
        // Button is tested first for the same reason; a Button with the app id btn_login prints as
        // button #btn_login followed by its quoted text.
        String kind = view instanceof Button ? "button" : view instanceof EditText ? "field"
                : view instanceof TextView ? "text" : view instanceof ImageView ? "image" : view.getClass().getSimpleName();
        return kind + idName(view) + text;
    }

    private static String idName(View view) {
        try {
            // Only ids from the app's own package count; a framework id such as
            // android.R.id.content resolves to package android and gives "". An id with no
            // resource entry throws NotFoundException and also gives "".
            boolean own = view.getId() != View.NO_ID && view.getContext().getPackageName()
                    .equals(view.getResources().getResourcePackageName(view.getId()));
            return own ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
