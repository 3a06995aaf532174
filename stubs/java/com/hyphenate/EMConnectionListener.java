// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): told by EMClient when its
// connection to the chat service ends, with the EMError code of the reason.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
