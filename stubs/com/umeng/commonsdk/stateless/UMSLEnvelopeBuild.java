// Stand-in for the Umeng common SDK's UMSLEnvelopeBuild (not served here): only the member this app uses.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    /** The application context, set by UMConfigure.init. */
    public static Context mContext;
}
