/*
 * Shows a numbered list of point rules, each with a reason, number, accounting date and note,
 * reusing row views through a tagged holder. Each row reads one PointRuleEntity by position.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.PointRuleEntity;

import java.util.ArrayList;

public class PointRuleListAdapter extends BaseAdapter {
    
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor keeps the caller's list itself and never checks it for null.
     */
    private ArrayList<PointRuleEntity> mRules;
    public PointRuleListAdapter(Context context, ArrayList<PointRuleEntity> rules) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRules = rules;
    }
    
    @Override
    public int getCount() {
        // The list must not be null. Unlike the other adapters, there is no empty fallback here.
        return mRules.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mRules.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow row order.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.point_rule_list_item, parent, false);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.point_rule_index_text);
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.point_rule_reason_text);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.point_rule_number_text);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.point_rule_accounting_date_text);
            viewHolder.noteText = (TextView) convertView.findViewById(R.id.point_rule_note_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        PointRuleEntity item = (PointRuleEntity) getItem(position);
        // The index shown is 1-based: position 0 shows "1".
        viewHolder.indexText.setText(String.valueOf(position + 1));
        viewHolder.reasonText.setText(item.getReason());
        viewHolder.numberText.setText(item.getNumber());
        viewHolder.timeText.setText(item.getAccountingDate());
        viewHolder.noteText.setText(item.getNote());
        return convertView;
    }
    
    /**
     * Holds the row's text views so a reused view skips the findViewById lookups.
     */
    class ViewHolder {
        TextView indexText;
        TextView reasonText;
        TextView numberText;
        TextView timeText;
        TextView noteText;
    }
}
