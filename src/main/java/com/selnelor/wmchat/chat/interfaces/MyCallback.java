/*
 * Receives an action name, either alone or with an attached data value.
 */
package com.selnelor.wmchat.chat.interfaces;

public interface MyCallback {
    void callback(String action);
    void callback(String action, Object data);
}
