package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the AVLoadingIndicatorView library's view: an indeterminate spinner that the
 * callers hide with a() and show with b().
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void a() {
        setVisibility(GONE);
    }

    public void b() {
        setVisibility(VISIBLE);
    }
}
