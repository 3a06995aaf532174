/*
 * Listener with two no-argument callbacks for network disabled and available.
 */
package com.selnelor.interfaces;

public interface OnNetChangeListener {
    public void onNetDisable();
    public void onNetAvailable();
}
