/*
 * Result codes are String constants, so comparisons against them need equals rather than ==.
 */
package com.selnelor.entity;

public interface ResultCode {
    String CODE_200 = "200";
    String CODE_1002 = "1002";
    String CODE_609 = "609";
    String CODE_803 = "803";
    String CODE_202 = "202";
    String CODE_555 = "555";
    String CODE_901 = "901";
    String CODE_902 = "902";
    String CODE_904 = "904";
    String CODE_903 = "903";
}
