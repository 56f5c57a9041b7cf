package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's layout (not served): wraps one scrolling child; a
 * drag down while the child is at its top calls the listener's refresh(), a drag up while it is
 * at its bottom calls loadMore(). A banner shows until finishRefresh() or finishLoadMore() is
 * called.
 */
public class PullToRefreshLayout extends FrameLayout {

    private static final int PULL_DISTANCE = 120;

    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;
    private boolean busy;
    private float downY;
    private TextView banner;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** 加载完毕调用 */
    public void finishLoadMore() {
        finish();
    }

    /** 刷新完毕调用 */
    public void finishRefresh() {
        finish();
    }

    private void finish() {
        busy = false;
        if (banner != null) banner.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getAction() != MotionEvent.ACTION_MOVE || busy || refreshListener == null || getChildCount() == 0) return false;
        // Taken over as soon as the finger moves past the touch slop, before the list claims the drag.
        View child = getChildAt(0);
        float dy = ev.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return (dy > slop && !child.canScrollVertically(-1))
                || (canLoadMore && dy < -slop && !child.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE || busy || refreshListener == null) return true;
        float dy = ev.getY() - downY;
        if (dy > PULL_DISTANCE) {
            start("正在刷新…");
            refreshListener.refresh();
        } else if (canLoadMore && dy < -PULL_DISTANCE) {
            start("正在加载…");
            refreshListener.loadMore();
        }
        return true;
    }

    private void start(String text) {
        busy = true;
        if (banner == null) {
            banner = new TextView(getContext());
            banner.setBackgroundColor(0xFFE0E0E0);
            banner.setPadding(16, 16, 16, 16);
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        banner.setText(text);
        banner.setVisibility(VISIBLE);
    }
}
