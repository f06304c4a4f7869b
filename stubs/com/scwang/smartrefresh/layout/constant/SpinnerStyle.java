// Replacement for SmartRefreshLayout 1.1's SpinnerStyle (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** Translate: the header/footer moves with the content (the only style this replacement draws). */
public enum SpinnerStyle {
    Translate
}
