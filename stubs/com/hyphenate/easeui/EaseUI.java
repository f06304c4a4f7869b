// Replacement for EaseUI's EaseUI (Hyphenate UI kit, classic 3.x module; not served here): only the members this app calls.
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;

/** Holds the notification settings provider consulted for new messages; all allowed by default. */
public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private volatile EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        @Override public boolean isMsgNotifyAllowed(EMMessage message) { return true; }
        @Override public boolean isMsgSoundAllowed(EMMessage message) { return true; }
        @Override public boolean isMsgVibrateAllowed(EMMessage message) { return true; }
        @Override public boolean isSpeakerOpened() { return true; }
    };

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        if (provider != null) settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }
}
