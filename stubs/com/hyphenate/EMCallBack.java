// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
