/*
 * Renders one row of a bill detail. buildView inflates a layout chosen by the value's type and
 * binds its text views into fields, and setValue then fills those views from a value of the same
 * type. Card purchases, store products and store projects share the cash-list layout, which shows
 * a name and an amount. Nurse-project entries use the care-list layout, which shows technicians,
 * spent score and count, and remaining score and count. The inflated view is kept in a field, so a
 * second buildView call returns it unchanged, even for a value of another type.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.bill.BillDetailEntity;
import com.selnelor.entity.bill.NurseProjectListBean;
import com.selnelor.entity.bill.StoreBillProductPo;
import com.selnelor.entity.bill.StoreBillProjectPo;
import com.selnelor.entity.user.TechnicianEntity;

/**
 * One instance backs one row; its fields hold that row's views between buildView and setValue.
 */
public class MessageLayout extends BaseLayout {

    /**
     * Context used to inflate the layouts in buildView.
     */
    Context mContext;
    View     view;

    private TextView tv_mess_details_cash_card_name;
    private TextView view_mess_details_cash_card_money;
    private TextView mTv_mess_details_cash_card_desc;

    private TextView mTv_care_cashier;
    private TextView mTv_care_card_name;
    private TextView mTv_care_expend_money;
    private TextView mTv_care_expend_number;
    private TextView mTv_care_surplus_money;
    private TextView mTv_care_surplus_number;

    private RelativeLayout mRl_root_view;

    public MessageLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View buildView(Object value) {
        // Inflation happens only once per instance. If the value matches none of the types, view
        // stays null, null is returned and a later call tries again.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);

            if (value instanceof BillDetailEntity.BuyCardPo) {

                view = inflater.inflate(R.layout.layout_cash_list, null);

                // Only these two views are bound on the cash-list path; the care-list fields stay
                // null.
                tv_mess_details_cash_card_name = (TextView) view.findViewById(R.id.tv_mess_details_cash_card_name);
                view_mess_details_cash_card_money = (TextView) view.findViewById(R.id.view_mess_details_cash_card_money);
            } else if (value instanceof StoreBillProductPo || value instanceof StoreBillProjectPo) {

                view = inflater.inflate(R.layout.layout_cash_list, null);

                tv_mess_details_cash_card_name = (TextView) view.findViewById(R.id.tv_mess_details_cash_card_name);
                view_mess_details_cash_card_money = (TextView) view.findViewById(R.id.view_mess_details_cash_card_money);
            } else if (value instanceof NurseProjectListBean) {

                view = inflater.inflate(R.layout.layout_care_list, null);

                mRl_root_view = (RelativeLayout) view.findViewById(R.id.rl_root_view);
                mTv_care_cashier = (TextView) view.findViewById(R.id.tv_care_cashier);
                mTv_mess_details_cash_card_desc = (TextView) view.findViewById(R.id.tv_mess_details_cash_card_desc);
                mTv_care_card_name = (TextView) view.findViewById(R.id.tv_care_card_name);
                mTv_care_expend_money = (TextView) view.findViewById(R.id.tv_care_expend_money);
                mTv_care_expend_number = (TextView) view.findViewById(R.id.tv_care_expend_number);
                mTv_care_surplus_money = (TextView) view.findViewById(R.id.tv_care_surplus_money);
                mTv_care_surplus_number = (TextView) view.findViewById(R.id.tv_care_surplus_number);
            }
        }
        return view;
    }

    /**
     * Needs buildView to have run first with a value of the same type, because the text views
     * written here are bound only by the matching branch.
     */
    public void setValue(Object value) {
        if (value instanceof BillDetailEntity.BuyCardPo) {

            BillDetailEntity.BuyCardPo cardPo = (BillDetailEntity.BuyCardPo) value;
            // Concatenating with "" gives text even when the name is null, which then shows as
            // "null".
            tv_mess_details_cash_card_name.setText("" + cardPo.getProjectName());
            view_mess_details_cash_card_money.setText(cardPo.getReceivable() + "元");
        } else if (value instanceof StoreBillProductPo) {

            StoreBillProductPo prodectPo = (StoreBillProductPo) value;
            tv_mess_details_cash_card_name.setText("" + prodectPo.getProductName());
            view_mess_details_cash_card_money.setText(prodectPo.getReceivable() + "元");
        } else if (value instanceof StoreBillProjectPo) {

            StoreBillProjectPo projectPo = (StoreBillProjectPo) value;
            // Projects show a fixed label in place of a name; only the amount comes from the
            // value.
            tv_mess_details_cash_card_name.setText("项目");
            view_mess_details_cash_card_money.setText(projectPo.getReceivable() + "元");
        } else if (value instanceof NurseProjectListBean) {
            NurseProjectListBean nurseProjectListBean = (NurseProjectListBean) value;
            StringBuffer sb = new StringBuffer();
            // Joins technician names with a comma before every name but the first, so names A and
            // B give "A,B"; a null or empty list leaves the buffer empty.
            if (nurseProjectListBean.getEmployeePoList() != null && nurseProjectListBean.getEmployeePoList().size() > 0) {
                for (int j = 0; j < nurseProjectListBean.getEmployeePoList().size(); j++) {
                    TechnicianEntity technician = nurseProjectListBean.getEmployeePoList().get(j);
                    if (j == 0) {
                        sb.append(technician.getName());
                    } else {
                        sb.append(",");
                        sb.append(technician.getName());
                    }
                }
            }
            if (sb.length() == 0) {
                // INVISIBLE hides the technician text but keeps its space in the layout.
                mTv_care_cashier.setVisibility(View.INVISIBLE);
            } else {
                mTv_care_cashier.setVisibility(View.VISIBLE);
                mTv_care_cashier.setText(sb.toString());
            }
            mTv_care_card_name.setText(nurseProjectListBean.getName());
            mTv_care_expend_money.setText(nurseProjectListBean.getScore() + "");
            // A unit character is appended to the count, so 3 gives "3次".
            mTv_care_expend_number.setText(nurseProjectListBean.getAmount() + "次");
            NurseProjectListBean.RemianInfo remianInfo = nurseProjectListBean.getRemianInfo();
            // Without remaining info the surplus views are not touched and keep whatever text they
            // had before.
            if (remianInfo != null) {
                mTv_care_surplus_money.setText(remianInfo.getRemainScore());
                String remainAmount = remianInfo.getRemainAmount();
                mTv_care_surplus_number.setText(remainAmount + "次");
            }
        }
    }
}
