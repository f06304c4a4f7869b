// Replacement for the Apollo event bus runtime (com.lsxiao.apollo.core, not served here): only the members this app calls.
package com.lsxiao.apollo.core.contract;

import com.lsxiao.apollo.core.entity.Event;

public interface ApolloBinderGenerator {
    ApolloBinder generate(Object bindObject);

    void broadcastEvent(Event event);
}
