/*
 * Inflates the tools panel as a full-width, focusable popup and routes every tool item's clicks to
 * one caller-supplied listener, which tells the items apart by view id. Dimming the window
 * underneath is left to the caller through setBackgroundAlpha, and dismissing the popup sets the
 * alpha back to 1.
 */
package com.example.cugxy.vegetationresearch2.widget.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.cugxy.vegetationresearch2.R;

/**
 * 主地图的工具箱弹窗：每个条目的点击交给调用者的监听
 */
public class ToolsPopupWindow extends PopupWindow {
    /**
     * Each id must exist in popup_tools, because the constructor calls setOnClickListener on every
     * lookup result.
     */
    private static final int[] ITEM_IDS = {R.id.tools_destination, R.id.tools_planning, R.id.tools_area_calc,
            R.id.tools_ranging, R.id.tools_compass, R.id.tools_emergency, R.id.tools_transform, R.id.tools_scan};

    public ToolsPopupWindow(final Activity activity, View.OnClickListener listener) {
        // The final true makes the popup focusable, so it takes touches and the back key away from
        // the activity while it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_tools, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int id : ITEM_IDS) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
        setOutsideTouchable(true);
        // 弹窗关闭后恢复窗口亮度
        setOnDismissListener(() -> setBackgroundAlpha(activity, 1f));
    }

    /**
     * 调暗（或恢复）弹窗下面的窗口
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // alpha runs from 0, fully transparent, to 1, opaque. For example, 0.5 shows the activity
        // at half strength behind the popup.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
