// Stand-in for ImmersionBar 2.3 (com.gyf.barlibrary): listener for the soft keyboard showing or hiding.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
