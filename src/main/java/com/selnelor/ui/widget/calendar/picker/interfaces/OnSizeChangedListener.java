/*
 * Callback receiving a new height as a single int value.
 */
package com.selnelor.ui.widget.calendar.picker.interfaces;

public interface OnSizeChangedListener {

    void onSizeChanged(int height);

}
