// Replacement for the Apollo event bus runtime (com.lsxiao.apollo.core, not served here): only the members this app calls.
package com.lsxiao.apollo.core.entity;

import java.io.Serializable;

/** One emitted event: its tag and its payload (may be null). */
public class Event implements Serializable {
    private final String tag;
    private final Object data;

    public Event(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
