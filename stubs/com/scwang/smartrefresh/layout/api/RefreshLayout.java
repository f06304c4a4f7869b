// Replacement for SmartRefreshLayout 1.1's RefreshLayout (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners and footer see it. */
public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();

    boolean autoRefresh();

    boolean autoLoadMore();
}
