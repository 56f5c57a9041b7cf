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
 * next to the view it points at; a tap closes it. Built with d_2.g, shown with d(), queued by c_2.
 */
public class d_2 extends FrameLayout {
    private final Activity activity;
    Runnable onClosed;

    private d_2(g builder) {
        super(builder.activity);
        activity = builder.activity;
        View focus = builder.focus;
        setBackgroundColor(0xAA000000);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(builder.color);
        title.setTextSize(builder.sizeUnit, builder.size);
        title.setGravity(builder.gravity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (focus != null) {
            // 目标在屏幕下半部时标题放在它上方，否则放在下方；放大倍数留出焦点区域
            int[] at = new int[2];
            focus.getLocationInWindow(at);
            int windowHeight = activity.getWindow().getDecorView().getHeight();
            int extra = (int) (focus.getHeight() * (builder.scale - 1) / 2);
            if (at[1] > windowHeight / 2) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = windowHeight - at[1] + extra;
            } else {
                params.gravity = Gravity.TOP;
                params.topMargin = at[1] + focus.getHeight() + extra;
            }
        } else {
            params.gravity = Gravity.CENTER;
        }
        addView(title, params);
        setOnClickListener(v -> close());
    }

    public void d() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void close() {
        ((ViewGroup) getParent()).removeView(this);
        if (onClosed != null) {
            onClosed.run();
        }
    }

    public static class g {
        private final Activity activity;
        private String title = "";
        private int size = 20;
        private int sizeUnit = TypedValue.COMPLEX_UNIT_SP;
        private int color = Color.WHITE;
        private int gravity = Gravity.CENTER;
        private double scale = 1;
        private View focus;

        public g(Activity activity) {
            this.activity = activity;
        }

        public g a(String title) {
            this.title = title;
            return this;
        }

        /** 标题字号与单位（0 = px） */
        public g a(int size, int unit) {
            this.size = size;
            this.sizeUnit = unit;
            return this;
        }

        public g a(View focus) {
            this.focus = focus;
            return this;
        }

        /** 焦点区域相对目标视图的放大倍数 */
        public g a(double scale) {
            this.scale = scale;
            return this;
        }

        /** 标题颜色 */
        public g a(int color) {
            this.color = color;
            return this;
        }

        /** 标题样式与对齐方式 */
        public g b(int style, int gravity) {
            this.gravity = gravity;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
