package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for DiscreteScrollView's scale transformer (not served): the centred item has the
 * maximum scale, items one width away the minimum. Built with b_2.a_2.
 */
public class b_2 {
    private float maxScale = 1f;
    private float minScale = 0.8f;
    private Pivot.X pivotX = Pivot.X.CENTER;
    private Pivot.Y pivotY = Pivot.Y.CENTER;

    /** position: -1..1, 0 = centred */
    public void a(View item, float position) {
        pivotX.apply(item);
        pivotY.apply(item);
        float scale = maxScale - (maxScale - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class a_2 {
        private final b_2 transformer = new b_2();

        public a_2 a(float maxScale) {
            transformer.maxScale = maxScale;
            return this;
        }

        public a_2 b(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public a_2 a(Pivot.X pivot) {
            transformer.pivotX = pivot;
            return this;
        }

        public a_2 a(Pivot.Y pivot) {
            transformer.pivotY = pivot;
            return this;
        }

        public b_2 a() {
            return transformer;
        }
    }
}
