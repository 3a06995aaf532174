/*
 * Builds its whole layout in code: a name line, three labelled lines and an activate button.
 * setData fills them from a StoreEntity and hides any labelled line that has no value. The button
 * hands the store last given to setData to the listener, so setData must run before the button can
 * do anything.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.entity.store.StoreEntity;

/**
 * Dialog with one store's name, address, phone and opening hours. While the store is not yet
 * active ("actived" other than "1") it offers an activate button, which hands the store to the
 * OnStoreActiveListener.
 */
public class StoreInfoDialog extends Dialog {

    private final TextView mNameText;
    private final TextView mAddressText;
    private final TextView mTelText;
    private final TextView mTimeText;
    private final Button mActiveBtn;
    /**
     * Stays null until setData runs, and the click handler then does nothing.
     */
    private StoreEntity mStore;
    private OnStoreActiveListener mListener;

    public StoreInfoDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        mNameText = new TextView(context);
        mNameText.setTextColor(Color.BLACK);
        mNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(mNameText);
        mAddressText = addLine(root, context);
        mTelText = addLine(root, context);
        // Order of these calls sets the order of the lines on screen: address, then phone, then
        // hours.
        mTimeText = addLine(root, context);

        mActiveBtn = new Button(context);
        mActiveBtn.setText("激活门店");
        mActiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mStore != null) {
                    mListener.onActive(mStore);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        root.addView(mActiveBtn, params);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    private TextView addLine(LinearLayout root, Context context) {
        TextView line = new TextView(context);
        line.setTextColor(Color.DKGRAY);
        line.setGravity(Gravity.START);
        // 6dp above each line separates it from the one before.
        line.setPadding(0, (int) (6 * context.getResources().getDisplayMetrics().density), 0, 0);
        root.addView(line);
        return line;
    }

    public void setOnStoreActiveListener(OnStoreActiveListener listener) {
        mListener = listener;
    }

    public void setData(StoreEntity store) {
        mStore = store;
        mNameText.setText(store.getName());
        // Prefers the full address and uses the short one only when the full address is null or
        // empty.
        String address = TextUtils.isEmpty(store.getFullAddress()) ? store.getAddress() : store.getFullAddress();
        setLine(mAddressText, "地址：", address);
        setLine(mTelText, "电话：", store.getTel());
        // With no start time the hours line is hidden, even when an end time exists; otherwise it
        // reads, for example, 09:00 - 21:00.
        String time = TextUtils.isEmpty(store.getStartTime()) ? null : store.getStartTime() + " - " + store.getEndTime();
        setLine(mTimeText, "营业时间：", time);
        // Only the exact string "1" hides the button; null or any other value shows it.
        mActiveBtn.setVisibility("1".equals(store.getActived()) ? View.GONE : View.VISIBLE);
    }

    private void setLine(TextView line, String label, String value) {
        // Null or empty values hide the whole line, label included, so no line shows a bare label.
        if (TextUtils.isEmpty(value)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            line.setText(label + value);
        }
    }

    public interface OnStoreActiveListener {
        void onActive(StoreEntity storeEntity);
    }
}
