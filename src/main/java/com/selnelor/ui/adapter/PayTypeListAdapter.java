/*
 * Lists payment options from a list of PayInfoEntity, each row showing the entity's name with a
 * hint text and logo chosen by its numeric type. getView reuses rows through a ViewHolder kept in
 * the view tag and reads each entity back through getItem.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.pay.PayInfoEntity;

import java.util.ArrayList;

public class PayTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference, so getCount and getItem always reflect its current
	 * contents.
	 */
	private ArrayList<PayInfoEntity> mPayTypes;
	private View.OnClickListener mClickListener;

	public PayTypeListAdapter(Context context, ArrayList<PayInfoEntity> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mPayTypes = datas;
	}
	
	public void setOnDeleteListener(View.OnClickListener l) {
		mClickListener = l;
	}

	@Override
	public int getCount() {
		return mPayTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A null convertView means a fresh row, so the layout is inflated and its views are looked
		// up once; otherwise the holder is taken from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pay_type_list, parent, false);
			mViewHolder.payNameDetailTv = (TextView) convertView.findViewById(R.id.tv_pay_name_detail);
			mViewHolder.payNameTv = (TextView) convertView.findViewById(R.id.tv_pay_name);
			mViewHolder.payTypeIv = (ImageView)convertView.findViewById(R.id.iv_logo_pay_type);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		PayInfoEntity entity = (PayInfoEntity) getItem(position);
		// Type 1 and type 2 each set their own fixed hint text and logo drawable, while the name
		// below is set for every type.
		if(1 == entity.getType()) {
			mViewHolder.payNameDetailTv.setText("推荐已安装微信客户端的用户使用");
			mViewHolder.payTypeIv.setImageResource(R.drawable.logo_weixin);
		}else if(2 == entity.getType()) {
			mViewHolder.payNameDetailTv.setText("推荐已安装支付宝客户端的用户使用");
			mViewHolder.payTypeIv.setImageResource(R.drawable.logo_alipay);
		}
		mViewHolder.payNameTv.setText(entity.getName());

		return convertView;
	}

	/**
	 * Holds the three views looked up when the row is inflated.
	 */
	class ViewHolder {
		TextView payNameTv;
		TextView payNameDetailTv;
		ImageView payTypeIv;
	}
}
