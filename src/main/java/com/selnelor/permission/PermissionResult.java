/*
 * Callback pair that receives a response code on success or on failure.
 */
package com.selnelor.permission;

public interface PermissionResult {
    public void result(int responseCode);
    public void faild(int responseCode);
}
