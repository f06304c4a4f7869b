// Replacement for SmartRefreshLayout 1.1's OnRefreshLoadMoreListener (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
