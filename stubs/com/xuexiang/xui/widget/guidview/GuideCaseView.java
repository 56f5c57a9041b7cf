/*
 * Lays a translucent dark layer over the activity's decor view and places the title above or below
 * the focused view. Unlike XUI, no circle or hole is cut around that view, so the radius factor
 * only moves the title clear of it.
 */
package com.xuexiang.xui.widget.guidview;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for XUI's guide case view (not served): a dimmed layer over the activity with a title
 * next to the view it points at; a tap closes it. Built with a Builder, shown with show(), queued by GuideCaseQueue.
 */
public class GuideCaseView extends FrameLayout {
    private final Activity activity;
    Runnable onClosed;

    private final View focus;
    private final double scale;
    private final TextView title;

    private GuideCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focus = builder.focus;
        scale = builder.scale;
        setBackgroundColor(0x66000000);
        title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(builder.color);
        title.setBackgroundColor(0xEE2E7D32);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        // 气泡里的字最大 24sp，免得按像素给的字号在低密度屏上盖住整个屏幕
        float maxPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics());
        float px = TypedValue.applyDimension(builder.sizeUnit, builder.size, getResources().getDisplayMetrics());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(px, maxPx));
        title.setGravity(builder.gravity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = focus == null ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = params.rightMargin = padding;
        addView(title, params);
        setOnClickListener(v -> close());
    }

    /**
     * 目标在屏幕下半部时气泡放在它上方，否则放在下方；放大倍数留出焦点区域。
     * 此时目标视图已排好位置（它在本视图之前排版）。
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (focus == null) {
            return;
        }
        int[] at = new int[2];
        int[] own = new int[2];
        focus.getLocationInWindow(at);
        getLocationInWindow(own);
        int focusTop = at[1] - own[1];
        int extra = (int) (focus.getHeight() * (scale - 1) / 2);
        title.setTranslationY(focusTop > getHeight() / 2
                ? focusTop - extra - title.getHeight()
                : focusTop + focus.getHeight() + extra);
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void close() {
        ((ViewGroup) getParent()).removeView(this);
        if (onClosed != null) {
            onClosed.run();
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title = "";
        private int size = 20;
        private int sizeUnit = TypedValue.COMPLEX_UNIT_SP;
        private int color = Color.WHITE;
        private int gravity = Gravity.CENTER;
        private double scale = 1;
        private View focus;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** 标题字号与单位（0 = px） */
        public Builder titleSize(int size, int unit) {
            this.size = size;
            this.sizeUnit = unit;
            return this;
        }

        public Builder focusOn(View focus) {
            this.focus = focus;
            return this;
        }

        /** 焦点区域相对目标视图的放大倍数 */
        public Builder focusCircleRadiusFactor(double scale) {
            this.scale = scale;
            return this;
        }

        /** 标题颜色 */
        public Builder titleColor(int color) {
            this.color = color;
            return this;
        }

        /** 标题样式与对齐方式 */
        public Builder titleStyle(int style, int gravity) {
            this.gravity = gravity;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
