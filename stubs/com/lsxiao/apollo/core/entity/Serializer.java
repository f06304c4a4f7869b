// Replacement for the Apollo event bus runtime (com.lsxiao.apollo.core, not served here): only the members this app calls.
package com.lsxiao.apollo.core.entity;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** Turns events into bytes for the cross-process broadcast; the default uses Java serialization (payloads must be Serializable). */
public interface Serializer {
    byte[] serialize(Object obj);

    final class JavaSerializer implements Serializer {
        @Override
        public byte[] serialize(Object obj) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(obj);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot serialize " + obj, e);
            }
            return bytes.toByteArray();
        }
    }
}
