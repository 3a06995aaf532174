/*
 * Empty base class for the session classes, holding only a log tag.
 */
package com.selnelor.session;

public class BaseSession {

    private static final String TAG = "BaseSession";

    public BaseSession(){

    }

}
