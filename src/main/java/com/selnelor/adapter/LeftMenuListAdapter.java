/*
 * Backs a left-side ListView menu in which one row is highlighted as selected. mCurrPosition holds
 * the selected index. checkItem moves the selection and redraws only when the index changes, and
 * getView compares each row's position with it to pick the colours. setList swaps in the titles
 * and redraws.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;

import java.util.ArrayList;

/**
 * 左侧菜单列表
 */
public class LeftMenuListAdapter extends BaseAdapter {

    private static final String TAG = "LeftMenuListAdapter";
    private Context mContext;
    /**
     * The first row counts as selected until checkItem picks another.
     */
    private int mCurrPosition = 0;
    private ArrayList<MenuItem> mTitles;

    public LeftMenuListAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<MenuItem> list) {
        mTitles = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void checkItem(RecyclerView view, int position) {
        // Choosing the already selected position skips the redraw.
        if (mCurrPosition != position) {
            mCurrPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_project_menu, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the title is shown; MenuItem.index is not read here.
        viewHolder.tvType.setText(mTitles.get(position).title);

        // Both branches set the background and the text colour, so a reused row never keeps a
        // highlight it had at another position; the selected row gets a white background with red
        // text, the others a transparent background with grey text.
        if (position == mCurrPosition) {
            viewHolder.tvType.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.tvType.setTextColor(Color.parseColor("#d43c33"));
        } else {
            viewHolder.tvType.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.tvType.setTextColor(Color.parseColor("#999999"));
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvType;

        public ViewHolder(View view) {
            tvType = (TextView) view.findViewById(R.id.tv_menu_title);
        }
    }

    /**
     * Pairs a menu title with an int index that the caller supplies.
     */
    public static class MenuItem {
        public String title;
        public int index;

        public MenuItem(String title, int index) {
            this.title = title;
            this.index = index;
        }
    }
}
