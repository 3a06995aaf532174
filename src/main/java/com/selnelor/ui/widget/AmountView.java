/*
 * A quantity picker with decrease and increase buttons on either side of an editable number.
 * Button presses keep the number between 1 and goods_storage. amount and the EditText text mirror
 * each other: the buttons and setAmount write the text, and afterTextChanged parses it back into
 * amount. afterTextChanged also sets both buttons' enabled or disabled images, lowers values above
 * goods_storage and notifies the listener. The button width, the number field width and the text
 * size come from the AmountView styleable attributes.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selnelor.R;

/**
 * 增减控件
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AmountView";
    private int amount = 1;
    /**
     * Upper bound for amount; defaults to 1000.
     */
    private int goods_storage = 1000;
    private ImageButton btnDecrease;
    private ImageButton btnIncrease;
    private EditText etAmount;
    private AmountView.OnAmountChangeListener mListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        this.etAmount = (EditText) this.findViewById(R.id.etAmount);
        this.btnDecrease = (ImageButton) this.findViewById(R.id.btnDecrease);
        this.btnIncrease = (ImageButton) this.findViewById(R.id.btnIncrease);
        this.btnDecrease.setOnClickListener(this);
        this.btnIncrease.setOnClickListener(this);
        this.etAmount.addTextChangedListener(this);
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // The attributes are read by index. The button width defaults to -2, the value of
        // LayoutParams.WRAP_CONTENT, and the number field width defaults to 80 px. A text size of
        // 0 keeps the layout's size.
        int btnWidth = a.getDimensionPixelSize(1, -2);
        int tvWidth = a.getDimensionPixelSize(3, 80);
        int textSize = a.getDimensionPixelSize(2, 0);
        a.getDimensionPixelSize(0, 0);
        a.recycle();
        // Both buttons share this one LayoutParams object.
        LinearLayout.LayoutParams btnParams = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        this.btnDecrease.setLayoutParams(btnParams);
        this.btnIncrease.setLayoutParams(btnParams);
        this.etAmount.setLayoutParams(new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT));
        if (textSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setOnAmountChangeListener(AmountView.OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    /**
     * Only stores the bound; the current amount is checked against it at the next press or text
     * change.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDecrease:
                // At 1, a decrease press leaves amount unchanged and only shows the disabled
                // image.
                if (amount > 1) {
                    btnDecrease.setBackgroundResource(R.drawable.icon_sub_enable);
                    amount--;
                    // setText triggers afterTextChanged, which parses amount again, refreshes the
                    // images and notifies the listener.
                    etAmount.setText(amount + "");
                } else {
                    btnDecrease.setBackgroundResource(R.drawable.icon_sub_disable);
                }
                break;
            case R.id.btnIncrease:
                if (amount < goods_storage) {
                    btnIncrease.setBackgroundResource(R.drawable.icon_plus_enable);
                    amount++;
                    etAmount.setText(amount + "");
                } else {
                    btnIncrease.setBackgroundResource(R.drawable.icon_plus_disable);
                }
                break;
        }
        etAmount.clearFocus();
    }

    public void setAmount(int amount) {
        // No range check here; afterTextChanged limits only the upper end.
        this.amount = amount;
        this.etAmount.setText(amount + "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is skipped, so amount keeps its last value while the user clears the
        // text.
        if (s.toString().isEmpty()) return;
        amount = Integer.valueOf(s.toString());
        if (amount > 1) {
            btnDecrease.setBackgroundResource(R.drawable.icon_sub_enable);
        } else {
            btnDecrease.setBackgroundResource(R.drawable.icon_sub_disable);
        }

        // With goods_storage 10, typing 15 sets amount to 15, so the text is reset to "10". That
        // reset calls this method again, which sets amount to 10, disables the increase image and
        // notifies the listener with 10.
        if (amount > goods_storage) {
            btnIncrease.setBackgroundResource(R.drawable.icon_plus_disable);
            etAmount.setText(goods_storage + "");
        } else {
            btnIncrease.setBackgroundResource(amount < goods_storage ? R.drawable.icon_plus_enable : R.drawable.icon_plus_disable);
            // The listener is called only for values within the bound; a value above it reaches
            // the listener through the re-entry above.
            if (mListener != null)
                mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
