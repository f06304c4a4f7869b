// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate;

public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int MESSAGE_INVALID = 500;
}
