// Stand-in for the JPush SDK (its native code and the vendor's push server cannot be had here): in memory, only the members this app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 on success (6002: timed out, retry). */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
