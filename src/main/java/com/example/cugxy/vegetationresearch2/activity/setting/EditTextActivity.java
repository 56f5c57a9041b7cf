/*
 * Generic single-field text editor that hands its text back to the caller. Confirm puts the
 * field's text in the result extra "edit_text" with RESULT_OK and closes the screen, while back
 * closes it with no result set. The title is cleared on creation, after ButterKnife has bound the
 * layout.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

public class EditTextActivity extends BaseActivity {
    @BindView(R.id.text_edit)
    public EditText mEditText;
    @BindView(R.id.btn_toolbar_back)
    public Button mBtnBack;
    @BindView(R.id.btn_toolbar_confirm)
    public Button mBtnConfirm;

    private void initView() {
        setTitle("");
    }

    @OnClick({R.id.btn_toolbar_back, R.id.btn_toolbar_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toolbar_confirm:
                // The text is passed untrimmed, unlike in EditActivity, so the caller gets exactly
                // what was typed.
                String text = mEditText.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("edit_text", text);
                setResult(RESULT_OK, intent);
                // 继续执行 finish()
            case R.id.btn_toolbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        ButterKnife.bind(this);
        initView();
    }
}
