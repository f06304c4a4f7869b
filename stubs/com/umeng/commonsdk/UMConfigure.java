// Stand-in for the Umeng common SDK (its analytics server cannot be had here): in memory, only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.umeng.socialize.utils.DeviceConfig;

/** Records the app key and channel and makes the application context known to the Umeng classes. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static volatile String appKey;
    private static volatile String channel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMSLEnvelopeBuild.mContext = app;
        DeviceConfig.context = app;
    }
}
