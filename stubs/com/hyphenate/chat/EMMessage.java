// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Direct direct;
    /**
     * In this stub every message has the chat type Chat and nothing can change it. The library's
     * EMMessage takes setChatType, so group and room messages report GroupChat or ChatRoom there.
     */
    private final ChatType chatType = ChatType.Chat;
    private final Map<String, Object> attributes = new HashMap<>();
    private EMMessageBody body;
    private String from;
    private String to;
    private volatile Status status = Status.CREATE;
    private volatile boolean acked;
    private EMCallBack messageStatusCallback;

    private EMMessage(Direct direct) {
        this.direct = direct;
    }

    /** A text message from the logged-in user to user "to", not sent yet (status CREATE). */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage(Direct.SEND);
        m.body = new EMTextMessageBody(content);
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = to;
        return m;
    }

    static EMMessage createTxtReceiveMessage(String content, String from, String to) {
        EMMessage m = new EMMessage(Direct.RECEIVE);
        m.body = new EMTextMessageBody(content);
        m.from = from;
        m.to = to;
        return m;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }
}
