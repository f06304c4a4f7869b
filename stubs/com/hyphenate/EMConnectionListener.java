// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** errorCode 206 (EMError.USER_LOGIN_ANOTHER_DEVICE): the account logged in elsewhere. */
    void onDisconnected(int errorCode);
}
