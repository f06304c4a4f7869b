// Replacement for the Apollo event bus runtime (com.lorsalix.apollo.core, not served here): only the members this app calls.
package com.lorsalix.apollo.core.contract;

import com.lorsalix.apollo.core.entity.Event;

public interface ApolloBinderGenerator {
    ApolloBinder generate(Object bindObject);

    void broadcastEvent(Event event);
}
