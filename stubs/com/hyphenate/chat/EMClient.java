// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login state and managers of the in-memory chat client; callbacks are called at once. */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(EMError.INVALID_USER_NAME, "username is empty");
        } else if (password == null || password.isEmpty()) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
        } else if (currentUser != null) {
            callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + currentUser);
        } else {
            currentUser = username;
            for (EMConnectionListener l : connectionListeners) l.onConnected();
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in user name, "" when nobody is logged in. */
    public String getCurrentUser() {
        String user = currentUser;
        return user == null ? "" : user;
    }

    /** What the vendor's server does when this account logs in on another device: the session ends and listeners hear 206. */
    public void loginOnAnotherDevice() {
        if (currentUser == null) return;
        currentUser = null;
        for (EMConnectionListener l : connectionListeners) l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
