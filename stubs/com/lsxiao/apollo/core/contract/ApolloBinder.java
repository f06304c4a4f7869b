// Replacement for the Apollo event bus runtime (com.lsxiao.apollo.core, not served here): only the members this app calls.
package com.lsxiao.apollo.core.contract;

public interface ApolloBinder {
    void unbind();

    boolean isUnbind();
}
