package com.xuexiang.xui.widget.guidview;

import java.util.LinkedList;

/**
 * Stand-in for XUI's guide case queue (not served): shows the added guide views one after another,
 * each after the previous one is closed.
 */
public class c_2 {
    private final LinkedList<d_2> queue = new LinkedList<>();

    public c_2 a(d_2 view) {
        queue.add(view);
        return this;
    }

    public void a() {
        d_2 next = queue.poll();
        if (next != null) {
            next.onClosed = this::a;
            next.d();
        }
    }
}
