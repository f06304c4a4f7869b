// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Told of messages that reach the logged-in user. */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
