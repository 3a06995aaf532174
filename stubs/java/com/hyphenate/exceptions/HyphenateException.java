// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): a failed chat call; the message
// starts with the SDK error code (e.g. 203 when the account already exists).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
