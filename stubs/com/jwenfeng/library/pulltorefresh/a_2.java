package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the pull-to-refresh library (not served): the listener under the obfuscated name
 * some callers use; the same a() refresh and b() load more as BaseRefreshListener.
 */
public interface a_2 extends BaseRefreshListener {
}
