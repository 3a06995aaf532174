/*
 * Holds one Toast per instance. Short replaces it and cancels the previous one, setToastColor
 * tints its message text, and show displays it.
 */
package com.selnelor.commonlib.widget.toast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 链式创建 Toast：Short(...).setToastColor(...).show()
 */
public class ToastUtil {

    private Toast mToast;

    public ToastUtil Short(Context context, CharSequence message) {
        if (mToast != null) {
            // Cancelling the old toast first keeps a new message from waiting behind it.
            mToast.cancel();
        }
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        return this;
    }

    public ToastUtil setToastColor(int textColor) {
        // Nothing changes when Short has not been called yet or the toast has no view to tint.
        View view = mToast == null ? null : mToast.getView();
        if (view != null) {
            View message = view.findViewById(android.R.id.message);
            if (message instanceof TextView) {
                ((TextView) message).setTextColor(textColor);
            }
        }
        return this;
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }
}
