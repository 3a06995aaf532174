// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): callback of the options picker's confirm button.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Gets the selected index of each column; a column that is not shown gives 0.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
