// Replacement for the Apollo event bus runtime (com.lorsalix.apollo.core, not served here): only the members this app calls.
package com.lorsalix.apollo.core.contract;

public interface ApolloBinder {
    void unbind();

    boolean isUnbind();
}
