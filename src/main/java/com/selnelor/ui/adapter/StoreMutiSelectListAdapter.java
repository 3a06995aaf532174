/*
 * Shows a list of stores, each row holding a name and a checkbox, and records which rows are
 * checked in a SparseBooleanArray keyed by list position. The constructor marks every position
 * checked, setSelectedIds replaces the selection from a list of positions, and each checkbox
 * change writes back into the same map. Callers read the result through getSelectedMaps. Because
 * the keys are positions and not stores, the map only matches the stores while the list keeps its
 * order and length.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

public class StoreMutiSelectListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<StoreEntity> mStores;
	/**
	 * Maps list position to checked state. getView and the callers of getSelectedMaps share this
	 * one instance.
	 */
	private SparseBooleanArray mSelectedMaps;

	public StoreMutiSelectListAdapter(Context context,
			ArrayList<StoreEntity> stores) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mStores = stores;

		mSelectedMaps = new SparseBooleanArray();
		// Must run after mStores is assigned, because init walks its size.
		init();
	}

	// Every store starts out selected.
	private void init() {
		mSelectedMaps.clear();
		for (int index = 0; index < mStores.size(); index++) {
			mSelectedMaps.put(index, true);
		}
	}

	/**
	 * Positions without a stored state are marked selected before every refresh; existing
	 * selections are kept.
	 */
	@Override
	public void notifyDataSetChanged() {
		for (int index = 0; index < mStores.size(); index++) {
			if (mSelectedMaps.indexOfKey(index) < 0) {
				mSelectedMaps.put(index, true);
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the live map, not a copy, so later checkbox taps show up in it, and writes made by a
	 * caller reach the rows on their next bind.
	 */
	public SparseBooleanArray getSelectedMaps() {
		return mSelectedMaps;
	}

	/**
	 * Example: with 3 stores and ids [2], positions 0 and 1 become false and 2 becomes true. A
	 * null list leaves the current selection as it is but still refreshes the rows.
	 */
	public void setSelectedIds(ArrayList<Integer> storeSelectIds) {
		if (null != storeSelectIds) {
			for (int index = 0; index < mStores.size(); index++) {
				// Every position is cleared first so that only the listed positions end up
				// selected.
				mSelectedMaps.put(index, false);
			}
			for (Integer index : storeSelectIds) {
				mSelectedMaps.put(index, true);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mStores.size();
	}

	@Override
	public Object getItem(int position) {
		return mStores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameText;
		CheckBox activeCheckBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_muti_select_list_item,
					parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.account_item_content);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.store_name_text);
			holder.activeCheckBox = (CheckBox) convertView
					.findViewById(R.id.store_setting_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position travels on the tag because a recycled checkbox serves a new position, and
		// the listener reads the tag only when it fires.
		holder.activeCheckBox.setTag(position);
		// The listener is attached before setChecked below, so that call fires it and writes this
		// position's own stored value back unchanged.
		holder.activeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int index = (Integer) buttonView
								.getTag();
						mSelectedMaps.put(index, isChecked);
					}

				});
		// A position with no entry reads as false.
		holder.activeCheckBox.setChecked(mSelectedMaps.get(position));

		StoreEntity store = mStores.get(position);
		holder.nameText.setText(store.getName());

		return convertView;
	}
}
