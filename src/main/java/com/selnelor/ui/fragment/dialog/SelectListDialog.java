/*
 * A dialog fragment that shows a title above one row per NameBean name. It reports the tapped
 * entry and its index to an OnItemClickListener. The newDialog factories store the items, title
 * and listener in fields, and onCreate computes a minimum row width. onViewCreated inflates one
 * row per item and tags each row with its bean and position, so the shared onClick can read them
 * back. Tapping a row does not close the dialog; the listener receives the dialog so it can close
 * it.
 */
package com.selnelor.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.NameBean;
import com.selnelor.utils.S;

import java.util.ArrayList;

/**
 * 选择单一项的对话框
 */
public class SelectListDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Rows are built only when S.isNotEmpty(items) holds.
     */
    private ArrayList<NameBean> items;
    private int width;
    private String title;

    public interface OnItemClickListener {
        void onItemClick(SelectListDialog dialog, NameBean item, int position);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Uses a built-in default title.
     */
    public static SelectListDialog newDialog(ArrayList<NameBean> items, OnItemClickListener onItemClickListener) {
        return newDialog("请选择", items, onItemClickListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog);
    }

    public static SelectListDialog newDialog(String title, ArrayList<NameBean> items, OnItemClickListener onItemClickListener) {
        SelectListDialog instance = new SelectListDialog();
        instance.items = items;
        instance.onItemClickListener = onItemClickListener;
        instance.title = title;
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its caller's items, title and listener, so it is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        if (getActivity() != null) {
            // Rows get two thirds of the value from S.getScreenWidth, e.g. 1080 gives a minimum
            // width of 720. Without an activity, 300 is used.
            width = S.getScreenWidth(getActivity()) * 2 / 3;
        } else {
            width = 300;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_tv)).setText(title);
        LinearLayout contentLayout = view.findViewById(R.id.linearLayout);
        // Clears the layout so that only the rows built below remain in it.
        contentLayout.removeAllViews();
        if (S.isNotEmpty(items)) {
            NameBean entity;
            for (int i = 0; i < items.size(); i++) {
                entity = items.get(i);
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_dialog, null);
                ((TextView) convertView.findViewById(R.id.textView)).setText(entity.getName());
                // The bean and index are stored as tags on the row so that one click listener can
                // serve every row.
                convertView.setTag(R.id.TAG_DATA, entity);
                convertView.setTag(R.id.TAG_POSITION, i);
                convertView.setOnClickListener(this);
                convertView.setMinimumWidth(width);
                contentLayout.addView(convertView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onClick(View view) {
        NameBean entity = (NameBean) view.getTag(R.id.TAG_DATA);
        // Unboxes the Integer stored under TAG_POSITION when the row was built.
        int position = (int) view.getTag(R.id.TAG_POSITION);
        // The dialog stays open; dismissing it is up to the listener.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, entity, position);
        }
    }
}
