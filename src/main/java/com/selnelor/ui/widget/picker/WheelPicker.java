/*
 * Builds a picker dialog: a white column holding a bar with cancel and confirm buttons, a thin
 * line, and the view the subclass returns from makeCenterView. Setters only store values; show()
 * reads them each time it builds a new dialog, and makeWheel reads the wheel settings when a
 * subclass creates its wheels, so settings must be made before show(). Confirm dismisses the
 * dialog and then calls the subclass's onSubmit, which reads its wheels; cancel, and an outside
 * tap when allowed, only dismiss.
 */
package com.selnelor.ui.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Base of the wheel pickers: a dialog with a cancel / confirm bar, a line under it and the
 * wheels that the subclass makes. The setters style the dialog and the wheels; show() builds and
 * shows it, and the confirm button hands the picked values to the subclass.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    /**
     * Defaults give a full-width sheet of wrapped height at the bottom; show() copies these into
     * the window's layout attributes.
     */
    private int gravity = Gravity.BOTTOM;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Zero leaves the dialog's own window animations in place.
     */
    private int animationStyle;
    private boolean canceledOnTouchOutside = true;
    private boolean cancelVisible = true;
    private int submitTextColor = 0xFF0288CE;
    private int topLineColor = 0xFFDDDDDD;
    private int dividerColor = 0xFF83CDE6;
    private float dividerRatio;
    private int padding;
    protected int textSize = 16;
    protected int textColorFocus = 0xFF0288CE;
    protected int textColorNormal = 0xFF999999;
    /**
     * True by default, so wheels stop at their ends; the subclasses pass its negation to
     * setWrapSelectorWheel.
     */
    protected boolean cycleDisable = true;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * @param width  宽，像素或 MATCH_PARENT(-1)
     * @param height 高，像素或 WRAP_CONTENT(-2)
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * @param ratio 选中行分隔线两端留空占宽度的比例，0 为整宽
     */
    public void setDividerRatio(float ratio) {
        this.dividerRatio = ratio;
    }

    /**
     * 滚轮区域左右的内边距，像素
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * @param textSize 字号，sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    /**
     * @param cycleDisable true 时滚轮到头不循环
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** The wheels, built for each show(). */
    protected abstract View makeCenterView();

    /** Called when the confirm button is tapped; the dialog then closes. */
    protected abstract void onSubmit();

    /**
     * A wheel styled by the setters. The platform wheel draws every row in one colour, so the
     * focus colour is used; the divider colour replaces the selection lines.
     */
    protected NumberPicker makeWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        // Blocking focus for the wheel's children keeps its inner text field from taking focus, so
        // values are chosen by scrolling rather than typed.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker gained setTextColor and setTextSize in Android Q, so older versions keep
        // the default look; setTextSize takes pixels, so 16sp becomes 32px at a scaled density of
        // 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(textColorFocus);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
        try {
            // 选中行的分隔线是 NumberPicker 的私有字段，取不到时保留默认
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            // The insets are fractions of the divider's width on each side, so a ratio of 0.2
            // leaves 10 percent blank at each end and colours the middle 80 percent.
            divider.set(wheel, new InsetDrawable(new ColorDrawable(dividerColor),
                    dividerRatio / 2, 0f, dividerRatio / 2, 0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wheel;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        // Requesting no title must come before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        // The bar is 40dp high with 10dp side padding on each button; the weighted empty view
        // between them pushes confirm to the right end.
        int barHeight = (int) (40 * density);
        int barPadding = (int) (10 * density);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextColor(Color.BLACK);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(barPadding, 0, barPadding, 0);
        // GONE rather than invisible, so a hidden cancel button takes no space.
        cancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        topBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        topBar.addView(new View(activity), new LinearLayout.LayoutParams(0, barHeight, 1f));
        TextView submit = new TextView(activity);
        submit.setText("确定");
        submit.setTextColor(submitTextColor);
        submit.setGravity(Gravity.CENTER);
        submit.setPadding(barPadding, 0, barPadding, 0);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onSubmit runs.
                dialog.dismiss();
                onSubmit();
            }
        });
        topBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        root.addView(topBar);

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        // At least one pixel high: density 0.75 truncates to 0 and is raised to 1, density 3 gives
        // 3.
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        View center = makeCenterView();
        // This replaces any side padding the subclass gave its view.
        center.setPadding(padding, 0, padding, 0);
        // Zero height with weight 1: when setSize fixes the window height, the wheels take what
        // the bar and line leave.
        root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the theme's window background so only the white root is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
        dialog.show();
    }
}
