// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): the error codes a connection
// listener is told of.
package com.hyphenate;

public class EMError {

    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
