package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnelor.R;
import com.selnelor.entity.ListEntity;
import com.selnelor.ui.UserInfoEdityActivity;
import com.selnelor.ui.adapter.TextListAdapter;

import java.util.ArrayList;

/**
 * Lists the choices from "data2" (education, career, sex or blood type) and marks the current
 * value from "data1". Tapping a row returns that entity under "data", and back cancels.
 */
public class UserEditListFragment extends WmhFragment implements AdapterView.OnItemClickListener {

	private ArrayList<TextListAdapter.Row> mItems;
	private TextListAdapter mAdapter;

	@Override
	public String tag() {
		return UserEditListFragment.class.getSimpleName();
	}

	@Override
	public void goBack() {
		((UserInfoEdityActivity) getActivity()).onCancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItems = new ArrayList<>();
		mAdapter = new TextListAdapter(getActivity(), mItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_edit_list, container, false);
		ListView listView = (ListView) root.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() != null && getActivity().getIntent() != null) {
			Intent intent = getActivity().getIntent();
			ArrayList<ListEntity> list = intent.getParcelableArrayListExtra("data2");
			mAdapter.setSelectValue(intent.getStringExtra("data1"));
			mItems.clear();
			if (list != null && !list.isEmpty()) {
				mItems.add(new TextListAdapter.HeaderItem());
				for (ListEntity entity : list) {
					mItems.add(new TextListAdapter.ListItem(entity));
				}
				mItems.add(new TextListAdapter.FooterItem());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer rows are disabled in the adapter, so only list rows reach here.
		Intent intent = new Intent();
		intent.putExtra("data", ((TextListAdapter.ListItem) mAdapter.getItem(position)).entity);
		((UserInfoEdityActivity) getActivity()).onOk(intent);
	}
}
