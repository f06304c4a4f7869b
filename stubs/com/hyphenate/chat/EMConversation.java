// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages exchanged with one user, oldest first. */
public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Received messages not yet acknowledged as read. */
    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.direct() == EMMessage.Direct.RECEIVE && !m.isAcked()) n++;
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) if (m.direct() == EMMessage.Direct.RECEIVE) m.setAcked(true);
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }

    synchronized EMMessage findMessage(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }
}
