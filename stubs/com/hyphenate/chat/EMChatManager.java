// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Conversations of each user, kept in memory for the life of the process. */
public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The live map (conversation id to conversation) of the logged-in user; lock it to iterate. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> map = conversationsByUser.get(client.getCurrentUser());
        if (map == null) {
            map = new Hashtable<>();
            conversationsByUser.put(client.getCurrentUser(), map);
        }
        return map;
    }

    /** Conversations live in memory already; nothing to load from a database. */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String id) {
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            EMConversation c = map.get(id);
            if (c == null) {
                c = new EMConversation(id);
                map.put(id, c);
            }
            return c;
        }
    }

    /** Stores the message in the conversation with its receiver and reports success to its callback. */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (!client.isLoggedInBefore()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        message.setFrom(client.getCurrentUser());
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.getTo()).addMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) callback.onSuccess();
    }

    /** Marks the message msgId of the conversation with user "to" as read. */
    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        if (!client.isLoggedInBefore()) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        EMMessage m = getConversation(to).findMessage(msgId);
        if (m == null) throw new HyphenateException(EMError.MESSAGE_INVALID, "no message " + msgId);
        m.setAcked(true);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** What the vendor's server would push: a text from user "from" reaches the logged-in user, unread; the listeners are told. */
    public void receiveTxtMessage(String from, String content) {
        if (!client.isLoggedInBefore()) return;
        EMMessage m = EMMessage.createTxtReceiveMessage(content, from, client.getCurrentUser());
        m.setStatus(EMMessage.Status.SUCCESS);
        getConversation(from).addMessage(m);
        for (EMMessageListener l : messageListeners) l.onMessageReceived(Collections.singletonList(m));
    }
}
