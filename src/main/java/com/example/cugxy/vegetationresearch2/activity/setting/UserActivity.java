/*
 * Shows the signed-in user's avatar, name and score, and opens one screen per entry through a
 * table from view id to activity class. onCreate fills that table and registers this activity as
 * the click listener on every id in it, plus the logout button. onResume redraws the header from
 * MyApplication's current user. onClick sends any entry that needs an account to loginTips when no
 * one is logged in, handles the logout button itself, and opens the mapped screen otherwise.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.record.CommitRecordActivity2;
import com.example.cugxy.vegetationresearch2.activity.record.LocalRecordActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.faq.FaqActivity;
import com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia.ApplyExpertAccountActivity;
import com.example.cugxy.vegetationresearch2.activity.update.UpdateActivity;
import com.example.cugxy.vegetationresearch2.base.ActivityCollector;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;
import com.example.cugxy.vegetationresearch2.base.MyApplication;
import com.example.cugxy.vegetationresearch2.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的：the user's avatar, name and score, and one entry to each account and settings screen.
 * Without a logged-in user the entries that need an account offer the login instead.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView scoreView;
    private Button logoutButton;
    // Entry id -> the screen it opens.
    private final SparseArray<Class<?>> targets = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setTitle(getString(R.string.user_center));
        avatarView = findViewById(R.id.user_avatar);
        nameView = findViewById(R.id.user_name);
        scoreView = findViewById(R.id.user_score);
        logoutButton = findViewById(R.id.user_logout);
        // Each put both maps an entry to its screen and, through the loop below, makes that view
        // clickable.
        targets.put(R.id.user_header, UserInfoActivity.class);
        targets.put(R.id.user_local_records, LocalRecordActivity.class);
        targets.put(R.id.user_commit_records, CommitRecordActivity2.class);
        targets.put(R.id.user_leaderboard, LeaderboardActivity.class);
        targets.put(R.id.user_binding, BlingActivity.class);
        targets.put(R.id.user_password, ModifyUserInfoActivity.class);
        targets.put(R.id.user_expert, ApplyExpertAccountActivity.class);
        targets.put(R.id.user_faq, FaqActivity.class);
        targets.put(R.id.user_about, AboutActivity.class);
        targets.put(R.id.user_privacy, PrivacyPolicyActivity.class);
        targets.put(R.id.user_update, UpdateActivity.class);
        // Registers this activity for each id put above, so adding an entry needs only another
        // put.
        for (int i = 0; i < targets.size(); i++) {
            findViewById(targets.keyAt(i)).setOnClickListener(this);
        }
        // The logout button is not in targets, and onClick handles it on its own branch.
        logoutButton.setOnClickListener(this);
    }

    /**
     * Redrawn on every return, so a new avatar or name from the profile screen shows here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = MyApplication.getInstance().getCurrentUser();
        // With no user, the header shows the placeholder and the logout button doubles as a login
        // button.
        if (user == null) {
            avatarView.setImageResource(R.mipmap.ic_default_avatar_64);
            nameView.setText(R.string.not_logged_in);
            scoreView.setText("");
            logoutButton.setText("登录");
            return;
        }
        // Falls back to the default avatar when the user has no avatar bitmap.
        if (user.getmAvatarImgData() != null) {
            avatarView.setImageBitmap(user.getmAvatarImgData());
        } else {
            avatarView.setImageResource(R.mipmap.ic_default_avatar_64);
        }
        nameView.setText(user.getmUserName());
        // The score is prefixed with the 积分 label.
        scoreView.setText("积分：" + user.getmScores());
        logoutButton.setText("退出登录");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Local records, help, about, privacy and the update check work without an account.
        boolean needsUser = id != R.id.user_local_records && id != R.id.user_faq && id != R.id.user_about
                && id != R.id.user_privacy && id != R.id.user_update;
        // Logout is not in the exempt list, so with no user a tap on that button, then labelled
        // 登录, lands in loginTips. Example: with no user, a tap on user_faq gives needsUser false,
        // so FaqActivity opens.
        if (needsUser && MyApplication.getInstance().getCurrentUser() == null) {
            loginTips();
        } else if (id == R.id.user_logout) {
            logout();
        } else {
            // Only ids put into targets reach this branch, and the activity class is looked up by
            // the clicked id.
            startActivity(new Intent(this, targets.get(id)));
        }
    }

    /**
     * Clears the saved account and login type, so the next start asks for a login too.
     */
    private void logout() {
        // Writes null for the saved user id, password, login type and open id in a single putAll.
        Map<String, String> values = new HashMap<>();
        values.put("user_id", null);
        values.put("password", null);
        values.put("LOGIN_TYPE", null);
        values.put("LOGIN_OPEN_ID", null);
        mSharedPreferencesUtil.putAll(values);
        // The in-memory user is cleared too, so a later getCurrentUser returns null.
        MyApplication.getInstance().setUser(null);
        // The login screen is started before every collected activity is finished.
        goLogin();
        ActivityCollector.getInstance().finishAll();
    }
}
