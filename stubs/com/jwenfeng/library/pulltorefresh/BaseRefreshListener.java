package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh library's listener (not served): a() is called on a pull
 * down (refresh), b() on a pull up (load more).
 */
public interface BaseRefreshListener {
    void a();

    void b();
}
