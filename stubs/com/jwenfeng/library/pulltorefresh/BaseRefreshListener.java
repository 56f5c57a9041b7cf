package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh library's listener (not served): refresh() is called on a
 * pull down, loadMore() on a pull up.
 */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
