package com.xuexiang.xui.widget.guidview;

import java.util.LinkedList;

/**
 * Stand-in for XUI's guide case queue (not served): shows the added guide views one after another,
 * each after the previous one is closed.
 */
public class GuideCaseQueue {
    private final LinkedList<GuideCaseView> queue = new LinkedList<>();

    public GuideCaseQueue add(GuideCaseView view) {
        queue.add(view);
        return this;
    }

    public void show() {
        GuideCaseView next = queue.poll();
        if (next != null) {
            next.onClosed = this::show;
            next.show();
        }
    }
}
