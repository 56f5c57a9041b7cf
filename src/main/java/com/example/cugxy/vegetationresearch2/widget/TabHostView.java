/*
 * Builds equal-width text tabs on demand and keeps one highlighted. Each tab's click calls
 * setSelected with the index it got when added. setSelected recolours every child and then
 * notifies the listener with that tab view and its index.
 */
package com.example.cugxy.vegetationresearch2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs; the selected one is highlighted and reported to the listener.
 */
public class TabHostView extends LinearLayout {

    public interface TabSelectedListener {
        void onTabSelected(View v, int position);
    }

    private TabSelectedListener selectedListener;

    public TabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(String title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // The position is fixed as the child count at the moment of adding, so the first tab is 0.
        // It stays correct only while tabs are appended and never removed or reordered.
        final int position = getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
            }
        });
        // Width 0 with weight 1 on every tab splits the row evenly, so with four tabs each gets a
        // quarter.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public TextView getTab(int position) {
        // The cast holds because addTab adds only TextViews.
        return (TextView) getChildAt(position);
    }

    public void setSelectedListener(TabSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Recolours every tab on each call, so repeating the current position still notifies the
     * listener again. Calling it from code is how an initial tab is chosen, and that call reports
     * the tab as well.
     */
    public void setSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getTab(i).setTextColor(i == position ? Color.parseColor("#2E7D32") : Color.GRAY);
            getTab(i).setBackgroundColor(i == position ? Color.parseColor("#E8F5E9") : Color.TRANSPARENT);
        }
        if (selectedListener != null) selectedListener.onTabSelected(getTab(position), position);
    }
}
