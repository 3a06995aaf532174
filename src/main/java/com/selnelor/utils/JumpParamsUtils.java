/*
 * Shared string keys used to pass values between components.
 */
package com.selnelor.utils;

public class JumpParamsUtils {
    public static final String FRIST_PARAMS = "frist_parmas";
    public static final String SECOND_PARAMS = "second_parmas";
    public static final String THREE_PARAMS = "three_parmas";

    public static final String FETCH = "fetch";
    public static final String START = "start";
}
