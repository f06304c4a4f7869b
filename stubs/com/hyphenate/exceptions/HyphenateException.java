// Stand-in for the Hyphenate (Easemob) chat SDK (its native code and the vendor's server cannot be had here): in memory, only the members this app calls.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
