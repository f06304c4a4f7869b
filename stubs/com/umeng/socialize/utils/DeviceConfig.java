// Stand-in for the Umeng share SDK's DeviceConfig (not served here): only the member this app uses.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    /** The application context, set by UMConfigure.init. */
    public static Context context;
}
