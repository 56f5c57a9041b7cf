/*
 * Builds each tab as a plain equal-width RadioButton rather than XUI's styled segmented tab, and
 * keeps the tab's value in its tag.
 */
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Stand-in for XUI's TabControlView (not served): a horizontal row of radio tabs.
 * setItems(items, values) sets the tabs; the listener is told (title, value) when the checked tab changes.
 */
public class TabControlView extends RadioGroup {
    private OnTabSelectionChangedListener listener;

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton tab = findViewById(checkedId);
            if (listener != null && tab != null && tab.isChecked()) {
                listener.newSelection(tab.getText().toString(), (String) tab.getTag());
            }
        });
    }

    public void setItems(String[] items, String[] values) throws Exception {
        if (items.length != values.length) {
            throw new Exception("items and values differ in length");
        }
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            RadioButton tab = new RadioButton(getContext());
            tab.setId(generateViewId());
            tab.setText(items[i]);
            tab.setTag(values[i]);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }
}
