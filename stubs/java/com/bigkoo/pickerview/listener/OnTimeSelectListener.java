// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): callback of the time picker's confirm button.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
