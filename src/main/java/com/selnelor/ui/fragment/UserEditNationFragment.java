/*
 * Shows a letter-indexed list of nations and returns the one the user taps. The nations arrive as
 * the parcelable list "data1". resetItems turns them into adapter rows: the first nation is pinned
 * under a header, the rest are sorted and grouped under a title row for each letter, and a footer
 * closes the list. A tap sends the row's entity back through onOk under "data", while goBack
 * cancels without a result.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.R;
import com.selnelor.entity.NationEntity;
import com.selnelor.ui.UserInfoEdityActivity;
import com.selnelor.ui.adapter.NationListAdapter;
import com.selnelor.ui.view.IndexableListView;
import com.selnelor.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;

public class UserEditNationFragment extends WmhFragment implements AdapterView.OnItemClickListener {

	private IndexableListView mListView;
	private ArrayList<NationListAdapter.Row> mItems;
	private NationListAdapter mAdapter;

	@Override
	public String tag() {
		return UserEditNationFragment.class.getSimpleName();
	}

	@Override
	public void goBack() {
		((UserInfoEdityActivity) getActivity()).onCancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter exist before any view, so onCreateView can attach the adapter and
		// resetItems can fill the shared list.
		mItems = new ArrayList<>();
		mAdapter = new NationListAdapter(getActivity(), mItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_edit_nation,
				container, false);
		mListView = (IndexableListView) root.findViewById(R.id.listview);
		mListView.setShowIndexForever(true);
		mListView.setFastScrollEnabled(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getActivity() != null && getActivity().getIntent() != null) {
			ArrayList<NationEntity> nations = getActivity().getIntent()
					.getParcelableArrayListExtra("data1");
			resetItems(nations);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("data",
				((NationListAdapter.NationItem) mAdapter.getItem(position)).entity);
		((UserInfoEdityActivity) getActivity()).onOk(intent);
	}

	/**
	 * Loads nations from the asset json/nation with Gson off the UI thread, then builds the same
	 * pinned-first, letter-grouped rows on the UI thread, without header or footer rows.
	 */
	class LoadThread extends Thread {
		@Override
		public void run() {
			String nationStr = Tools.getFromAssets(getActivity(),
					"json/nation");
			final ArrayList<NationEntity> nationList = new Gson().fromJson(
					nationStr, new TypeToken<ArrayList<NationEntity>>() {
					}.getType());
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (nationList != null && !nationList.isEmpty()) {
						mItems.add(new NationListAdapter.NationItem(nationList.get(0)));
						nationList.remove(0);
						Collections.sort(nationList);
						String previousLetter = null;
						Object tempLetter = null;

						for (NationEntity nation : nationList) {
							tempLetter = nation.getLetter();
							if (!TextUtils.equals((String) tempLetter,
									previousLetter)) {
								mItems.add(new NationListAdapter.TitleItem((String) tempLetter));
							}
							mItems.add(new NationListAdapter.NationItem(nation));
							previousLetter = nation.getLetter();
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Rows are appended to mItems, which is not cleared here, and the first element is removed
	 * from the caller's list. Collections.sort uses NationEntity's own ordering; if that yields
	 * letters A, A, B, the rows are title A, two nations, title B, one nation.
	 */
	private void resetItems(ArrayList<NationEntity> nationList) {
		if (nationList != null && !nationList.isEmpty()) {
			mItems.add(new NationListAdapter.HeaderItem());
			mItems.add(new NationListAdapter.NationItem(nationList.get(0)));
			nationList.remove(0);
			Collections.sort(nationList);
			String previousLetter = null;
			Object tempLetter = null;
			for (NationEntity nation : nationList) {
				tempLetter = nation.getLetter();
				// TextUtils.equals treats two nulls as equal, so the first sorted nation gets a
				// title row unless its letter is null.
				if (!TextUtils.equals((String) tempLetter, previousLetter)) {
					mItems.add(new NationListAdapter.TitleItem((String) tempLetter));
				}
				mItems.add(new NationListAdapter.NationItem(nation));
				previousLetter = nation.getLetter();
			}
			mItems.add(new NationListAdapter.FooterItem());
		}
		mAdapter.notifyDataSetChanged();
	}
}
