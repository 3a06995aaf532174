// Stand-in for the Getui push SDK (not served): the result of a push command (the app ignores it,
// and the local push client issues none).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
