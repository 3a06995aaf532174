/*
 * A ListView adapter for a contact list that also serves as a SectionIndexer keyed by each
 * contact's getFirstChar value. The constructor sorts the list by its Comparable order, while
 * refresh keeps the order it is given. Taps on a row and on its commit button both reach
 * OnItemClickListener. The position is read back from view tags set in getView.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.introduce.ExtendedCustomerContact;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 合伙人 邀请联系人列表
 */
public class ExtendedCustomerContactListAdapter extends BaseAdapter implements SectionIndexer, View.OnClickListener {
    private ArrayList<ExtendedCustomerContact> datas; //数据
    private OnItemClickListener mOnItemClickListener;
    Context context;

    public ExtendedCustomerContactListAdapter(Context context, OnItemClickListener onItemClickListener, ArrayList<ExtendedCustomerContact> datas) {
        this.datas = datas;
        addItemClickListener(onItemClickListener);
        this.context = context;
        // A null list becomes empty so that the sort below and getCount have a list to work on.
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        //排序(实现了Comparable接口)
        Collections.sort(this.datas);

    }

    //刷新列表
    public void refresh(ArrayList<ExtendedCustomerContact> customerContacts) {
        // The replacement list is not sorted, so section lookups use the order given here.
        datas = customerContacts == null ? new ArrayList<>(0) : customerContacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_contact, parent, false);
            viewHolder = new ContactViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        ExtendedCustomerContact extendedCustomerContact = datas.get(position);
        viewHolder.tv_contact_title.setText(extendedCustomerContact.getName());
        // Listeners and tags are reset on every call because convertView may come from another
        // position; the tags carry this position to onClick.
        viewHolder.ll_rootview.setOnClickListener(this);
        viewHolder.tv_contact_commit.setOnClickListener(this);
        viewHolder.ll_rootview.setTag(R.id.tag_item, position);
        viewHolder.tv_contact_commit.setTag(R.id.tag_sendmess, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener == null) {
            return;
        }
        // The two tap targets are told apart by view id, and each reads its own tag key.
        switch (v.getId()) {
            case R.id.ll_rootview:
                int tag = (int) v.getTag(R.id.tag_item);
                mOnItemClickListener.onItemClick(tag);
                break;
            case R.id.tv_contact_commit:
                mOnItemClickListener.sendMessages((int) v.getTag(R.id.tag_sendmess));
                break;
        }
    }

    public static class ContactViewHolder {
        LinearLayout ll_rootview;
        TextView tv_contact_title;
        ImageView iv_contact_head;
        TextView tv_contact_commit;
        View tv_contact_line;

        public ContactViewHolder(View contentView) {
            ll_rootview = (LinearLayout) contentView.findViewById(R.id.ll_rootview);
            tv_contact_title = (TextView) contentView.findViewById(R.id.tv_contact_title);
            tv_contact_commit = (TextView) contentView.findViewById(R.id.tv_contact_commit);
            tv_contact_line = contentView.findViewById(R.id.tv_contact_line);
            iv_contact_head = (ImageView) contentView.findViewById(R.id.iv_contact_head);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans from the top and returns the first index whose getFirstChar equals sectionIndex, or -1
     * if none does; section indices are therefore character values, not positions in getSections.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            ExtendedCustomerContact contact = datas.get(i);
            if (contact.getFirstChar() == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the contact's first-character value, which is the same key getPositionForSection
        // searches for.
        return datas.get(position).getFirstChar();
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick handles taps on the row body and sendMessages handles taps on the commit button;
     * both receive the list position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void sendMessages(int position);
    }


}
