/*
 * Builds a dialog anchored to the bottom right that holds one non-looping LoopView wheel of
 * strings, with optional title and unit labels. The Builder collects settings into a Params
 * object. create() inflates the layout, wires the title and finish taps to the
 * OnDataSelectedListener, sizes the window and then gives the same Params, now holding the wheel,
 * to the dialog. setSelection on the dialog reads that Params, so it works only on dialogs
 * returned by create().
 */
package com.selnelor.commonlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.commonlib.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择器
 */

public class DataPickerDialog extends Dialog{
    /**
     * Shared with the Builder that made this dialog; it stays null until create() calls setParams.
     */
    private Params params;

    public DataPickerDialog(Context context, int themeRes) {
        super(context, themeRes);
    }

    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * Moves the wheel to the first entry equal to year. An empty list or a value not in the list
     * leaves the selection as it was; for example, with the list [2019, 2020], "2020" selects
     * index 1.
     */
    public void setSelection(String year){
        if (params.dataList.size() > 0) {
            int position = params.dataList.indexOf(year);
            if (position >= 0) {
                params.initSelection = position;
                params.loopData.setCurrentItem(params.initSelection);
            }
        }
    }

    public static class Builder {
        private final Params params;
        private final Context context;
        private float width;
        private float height;

        /**
         * width becomes the window's pixel width in create().
         */
        public Builder(Context context,float width,float height) {
            this.context = context;
            this.width=width;
            this.height=height;
            params = new Params();
        }

        /**
         * A null or empty list is ignored and any earlier data is kept; otherwise the entries
         * replace the previous contents of Params.dataList.
         */
        public Builder setData(List<String> dataList) {
            if (dataList != null && dataList.size() > 0) {
                params.dataList.clear();
                params.dataList.addAll(dataList);
            }
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setUnit(String unit) {
            params.unit = unit;
            return this;
        }
        /**
         * Index shown first; create() applies it only when the data list is non-empty.
         */
        public Builder setSelection(int selection) {
            params.initSelection = selection;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener callback) {
            params.callback = callback;
            return this;
        }

        public DataPickerDialog create() {
            // params.shadow chooses between the shadowed and the shadowless no-title theme; no
            // Builder setter changes it, so its default of true applies.
            final DataPickerDialog dialog = new DataPickerDialog(context,
                    (params.shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog));
            final View root = LayoutInflater.from(context).inflate(R.layout.layout_picker_data, null);
            final LoopView loopData;

            if (!TextUtils.isEmpty(params.title)) {
                TextView tx_title = (TextView) root.findViewById(R.id.tx_title);
                tx_title.setText(params.title);
                // Tapping the title acts as cancel: it dismisses the dialog and then calls
                // onCancel on the listener.
                tx_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        params.callback.onCancel();
                    }
                });
            }

            if (!TextUtils.isEmpty(params.unit)) {
                TextView tx_unit = (TextView) root.findViewById(R.id.tx_unit);
                tx_unit.setText(params.unit);
            }

            loopData = (LoopView) root.findViewById(R.id.loop_data);
            loopData.setArrayList(params.dataList);
            loopData.setNotLoop();
            loopData.setTextSize(28);
            LogUtils.e("wwz_log", "loopData------------------------" + DimenUtils.dip2px(context, 28));
            if (params.dataList.size() > 0) {
                loopData.setCurrentItem(params.initSelection);
            }

            // Finish dismisses first, then reports the wheel's current text and index.
            // getCurrDateValue reads through params.loopData, which is assigned before create()
            // returns.
            root.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    params.callback.onDataSelected(getCurrDateValue(), loopData.getCurrentItem());
                }
            });

            WindowManager.LayoutParams lp;
            Window window = dialog.getWindow();
            // Removing the decor padding lets the content span the pixel width set just below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int)width;

            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            window.setWindowAnimations(R.style.Animation_Bottom_Rising);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(params.canCancel);
            dialog.setCancelable(params.canCancel);
            // Stored so that setSelection on the returned dialog can move this same wheel.
            params.loopData = loopData;
            dialog.setParams(params);
            return dialog;
        }

        /**
         * Goes through Params rather than the local loopData; both refer to the same view once
         * create() has run.
         */
        private final String getCurrDateValue() {
            return params.loopData.getCurrentItemValue();
        }
    }

    /**
     * Holds all Builder settings. shadow and canCancel default to true, and dataList is created
     * once and only refilled, never replaced.
     */
    private static final class Params {
        private boolean shadow = true;
        private boolean canCancel = true;
        private String title;
        private String unit;
        private int initSelection;
        private LoopView loopData;
        private final List<String> dataList = new ArrayList<>();
        private OnDataSelectedListener callback;

    }

    /**
     * onDataSelected receives the chosen text and its index; onCancel fires from the title tap.
     */
    public interface OnDataSelectedListener {
        void onDataSelected(String value, int position);

        void onCancel();
    }

}
