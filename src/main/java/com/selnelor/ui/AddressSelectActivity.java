/*
 * Lets the user pick an address by going down a tree of areas, such as province, then city, then
 * area. A background task loads the whole tree from DBManager while a frame animation plays. Each
 * tap appends the name to the on-screen path and records it by depth. It then either shows the
 * tapped entry's children in the same list or, at a leaf, finishes with RESULT_OK and the path
 * plus the separate province, city and area names.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.AddressEntity;
import com.selnelor.storage.DBManager;
import com.selnelor.ui.adapter.AddressListAdapter;

import java.util.ArrayList;

public class AddressSelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ArrayList<AddressEntity> mAllAddresses;
	/**
	 * The list the adapter shows, replaced in place with each level's children; mAllAddresses
	 * keeps the top level that was loaded.
	 */
	private ArrayList<AddressEntity> mListAddresses;
	private ListView mListView;
	private AddressListAdapter mAdapter;
	private AnimationDrawable mAnimDrawable;
	private ImageView mLoadingImage;
	private LoadingTask mLoadingTask;
	private View mSelectView;
	private TextView mSelectText;
	/**
	 * Depth of the next pick: 0 goes to province, 1 to city, and anything deeper goes to area.
	 */
	private int level = 0;

	private String province;
	private String city;
	private String area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_address_select);
		((ImageButton) this.findViewById(R.id.address_left_action_btn))
				.setOnClickListener(this);
		mSelectView = findViewById(R.id.address_select_layout);
		mSelectText = (TextView) findViewById(R.id.address_select_text);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		mListAddresses = new ArrayList<AddressEntity>();
		mListView = (ListView) this.findViewById(R.id.address_listview);
		mAdapter = new AddressListAdapter(this, mListAddresses);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mLoadingTask = new LoadingTask();
		mLoadingTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_left_action_btn:
			stopTask();
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private class LoadingTask extends
			AsyncTask<Void, Void, ArrayList<AddressEntity>> {

		private static final String LOG_TAG = "LoadingTask";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingImage.setImageResource(R.drawable.loading);
			// This cast depends on R.drawable.loading being an animation-list drawable.
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
		}

		@Override
		protected ArrayList<AddressEntity> doInBackground(Void... params) {
			return DBManager.getInstance(getApplicationContext())
					.getAddressEntities();
		}

		@Override
		protected void onPostExecute(ArrayList<AddressEntity> result) {
			// AsyncTask skips onPostExecute for a cancelled task, so the spinner is stopped here
			// only after a load that finished.
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
			mAllAddresses = result;
			mListAddresses.clear();
			mListAddresses.addAll(mAllAddresses);
			mAdapter.notifyDataSetChanged();
		}

	}

	private void stopTask() {
		if (mLoadingTask != null && !mLoadingTask.isCancelled()) {
			// cancel(true) may interrupt the database read; the field is then cleared so a later
			// call does nothing.
			mLoadingTask.cancel(true);
			mLoadingTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopTask();
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectView.setVisibility(View.VISIBLE);
		AddressEntity address = (AddressEntity) mAdapter.getItem(position);
		// The first pick starts the path and later picks add "-name", so picking "A" then leaf "B"
		// shows "A-B". A later entry with an empty name leaves the text as it is but still uses up
		// a level.
		if (TextUtils.isEmpty(mSelectText.getText())) {
			mSelectText.append(address.getArea());
		} else {
			if (!TextUtils.isEmpty(address.getArea())) {
				mSelectText.append("-");
				mSelectText.append(address.getArea());
			}
		}
		if (level == 0) {
			province = address.getArea();
		} else if (1 == level) {
			city = address.getArea();
		} else {
			area = address.getArea();
		}
		level++;
		// A null or empty child list marks a leaf. Levels not reached stay null, so for the pick
		// "A" then "B", area is sent as null.
		if (address.getAddressEntities() == null
				|| address.getAddressEntities().size() == 0) {
			Intent intent = new Intent();
			intent.putExtra("address_data",
					mSelectText.getText().toString());
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("area", area);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			mListAddresses.clear();
			mListAddresses.addAll(address.getAddressEntities());
			mAdapter.notifyDataSetChanged();
		}
	}

}
