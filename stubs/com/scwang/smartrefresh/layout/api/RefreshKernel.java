// Replacement for SmartRefreshLayout 1.1's RefreshKernel (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** Handed to a footer in onInitialized; the footers of this app use nothing from it. */
public interface RefreshKernel {
}
