// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served): the result callback of login,
// logout and message sending in the local chat client.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
