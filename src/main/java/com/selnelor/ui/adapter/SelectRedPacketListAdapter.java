/*
 * Lists red packets with their face value, expiry date and store name, plus a use button that
 * passes the row's position and entity to onUseButtonClickListener. The flag given at construction
 * hides the use button on every row when it is false. The list is held by reference, so changes to
 * it show only after notifyDataSetChanged.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.pay.SelectRedPacketEntity;

import java.util.List;

public class SelectRedPacketListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;

	private List<SelectRedPacketEntity> mRedPacket;

	private onUseButtonClickListener mUseButtonClickListener;

	/**
	 * Fixed for the adapter's life; when it is false every row hides its use button.
	 */
	private boolean mCanUse;

	public SelectRedPacketListAdapter(Context mContext,
			List<SelectRedPacketEntity> mRedPacket, boolean mCanUse) {
		this.mContext = mContext;
		this.mCanUse = mCanUse;
		this.mRedPacket = mRedPacket;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mRedPacket.size();
	}

	@Override
	public Object getItem(int position) {
		return mRedPacket.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		if (convertView == null) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_selecet_red_packet_list, parent,false);
			itemHoleder.tv_face_value = (TextView) convertView.findViewById(R.id.tv_face_value);
			itemHoleder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);

			itemHoleder.tv_immediate_use = (TextView) convertView.findViewById(R.id.tv_immediate_use);

			convertView.setTag(itemHoleder);
			
			itemHoleder.tv_store_name = (TextView) convertView.findViewById(R.id.red_packet_store_name_text);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the button listener reports the entity bound now, not whatever a
		// recycled view showed before.
		final SelectRedPacketEntity packEntity = mRedPacket.get(position);
		itemHoleder.tv_face_value.setText(String.valueOf(packEntity.getSingleMoney()));
		itemHoleder.tv_validity.setText("有效期至" + packEntity.getExpireDateStr());
		itemHoleder.tv_store_name.setText(packEntity.getStoreName());

		// mCanUse never changes, so every view this adapter recycles was hidden or left visible in
		// the same way, and nothing needs to restore visibility.
		if (!mCanUse) {
			itemHoleder.tv_immediate_use.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so position and entity match the current row; it
		// is attached even when the button is hidden.
		itemHoleder.tv_immediate_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUseButtonClickListener != null) {
					mUseButtonClickListener.onUseButtonClick(position,packEntity);
				}
			}
		});

		return convertView;
	}

	public void setUseButtonClickListener(
			onUseButtonClickListener useButtonClickListener) {
		this.mUseButtonClickListener = useButtonClickListener;
	}

	/**
	 * Called with the list position and the entity of the row whose use button was tapped; it is
	 * not called when no listener is set.
	 */
	public interface onUseButtonClickListener {
		void onUseButtonClick(int position,SelectRedPacketEntity packetEntity);
	}

	class ViewHolder {
		TextView tv_face_value;
		TextView tv_validity;
		TextView tv_immediate_use;
		TextView tv_store_name;
	}
}
