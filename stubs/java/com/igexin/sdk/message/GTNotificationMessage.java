// Stand-in for the Getui push SDK (not served): a notification shown by the push service (the local
// push client shows none; the app only logs them).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
