/*
 * Builds and fills a row view for a bill detail entry, choosing the layout by the data's type. A
 * BuyCardPo gets the cash list layout and a NurseProjectListBean gets the care list layout.
 * buildView must run first, because it inflates the view and looks up the TextViews that setValue
 * writes to. setValue then fills in the card name and receivable amount, or the joined technician
 * names, project name, score and count. The class declares its own view and mContext fields, which
 * hide the ones inherited from BaseLayout.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.bill.BillDetailEntity;
import com.selnelor.entity.bill.NurseProjectListBean;
import com.selnelor.entity.user.TechnicianEntity;

/**
 * 消费详情，顾客评论
 */
public class CommentLabelLayout extends BaseLayout {
    View view;
    Context mContext;
    private TextView tv_mess_details_cash_card_name, view_mess_details_cash_card_money;

    private TextView mTv_care_cashier, mTv_care_card_name, mTv_care_expend_money, mTv_care_expend_number, mTv_care_surplus_money, mTv_care_surplus_number;

    public CommentLabelLayout(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View buildView(Object data) {
        // The view is built once; later calls return that first view whatever data they pass. Data
        // of any other type leaves view null, so null is returned and the next call tries again.
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            if (data instanceof BillDetailEntity.BuyCardPo) {//购卡、充卡
                view = mInflater.inflate(R.layout.layout_cash_list, null);
                tv_mess_details_cash_card_name = (TextView) view.findViewById(R.id.tv_mess_details_cash_card_name);
                view_mess_details_cash_card_money = (TextView) view.findViewById(R.id.view_mess_details_cash_card_money);
            } else if (data instanceof NurseProjectListBean) {//护理
                view = mInflater.inflate(R.layout.layout_care_list, null);
                mTv_care_cashier = (TextView) view.findViewById(R.id.tv_care_cashier);
                mTv_care_card_name = (TextView) view.findViewById(R.id.tv_care_card_name);
                mTv_care_expend_money = (TextView) view.findViewById(R.id.tv_care_expend_money);
                mTv_care_expend_number = (TextView) view.findViewById(R.id.tv_care_expend_number);
                mTv_care_surplus_money = (TextView) view.findViewById(R.id.tv_care_surplus_money);
                mTv_care_surplus_number = (TextView) view.findViewById(R.id.tv_care_surplus_number);
            }

        }
        return view;
    }

    public void setValue(Object data) {
        if (data instanceof BillDetailEntity.BuyCardPo) {//购卡、充卡
            BillDetailEntity.BuyCardPo entity = (BillDetailEntity.BuyCardPo) data;
            // Appending "" turns whatever getProjectName returns into a string.
            tv_mess_details_cash_card_name.setText(entity.getProjectName() + "");
            view_mess_details_cash_card_money.setText(entity.getReceivable() + "元");
        } else if (data instanceof NurseProjectListBean) {//护理
            NurseProjectListBean nurseEntity = (NurseProjectListBean) data;
            // Joins the technician names with commas, e.g. A, B and C give "A,B,C".
            StringBuffer technicianNames = new StringBuffer();
            if (nurseEntity.getEmployeePoList() != null && nurseEntity.getEmployeePoList().size() > 0) {
                for (int i = 0; i < nurseEntity.getEmployeePoList().size(); i++) {
                    TechnicianEntity item = nurseEntity.getEmployeePoList().get(i);
                    if (i == 0) {
                        technicianNames.append(item.getName());
                    } else {
                        technicianNames.append(",");
                        technicianNames.append(item.getName());
                    }
                }
            }
            // With no names the cashier field becomes INVISIBLE, so it still takes up its space in
            // the row.
            if (technicianNames.length() == 0) {
                mTv_care_cashier.setVisibility(View.INVISIBLE);
            } else {
                mTv_care_cashier.setVisibility(View.VISIBLE);
                mTv_care_cashier.setText(technicianNames.toString());
            }
            mTv_care_card_name.setText(nurseEntity.getName());
            mTv_care_expend_money.setText(nurseEntity.getScore() + "");
            mTv_care_expend_number.setText(nurseEntity.getAmount() + "次");
        }
    }
}
