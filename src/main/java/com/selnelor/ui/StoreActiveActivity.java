/*
 * Lets the user choose which of their not-yet-activated stores to activate, then sends the choice
 * to the server. onCreate reads a required "store_setting_state" extra and wires the list to an
 * adapter that tracks selections by position. ActiveStoreLoader fills the shared store list from
 * the local database in the background. Confirm gathers the selected store ids into the request,
 * shows a loading dialog and posts it; on success the database is updated, and then skip and
 * success both use state to open the navigation screen, open the main screen or just close.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bind.StoreActiveRequest;
import com.selnelor.entity.bind.StoreActiveResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.StoreMutiSelectListAdapter;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreActiveActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = StoreActiveActivity.class.getSimpleName();

	/**
	 * Read from the "store_setting_state" extra, where -1 means missing. Its value, checked
	 * against the SelneLor constants in skip and storeActived, picks the next screen.
	 */
	private int state;
	private ListView mListView;
	/**
	 * This one list is shared with the adapter and filled in place, so the adapter sees each
	 * reload. Selection positions in the adapter index into it.
	 */
	private ArrayList<StoreEntity> mStores;

	private Dialog mLoadingDlg;
	/**
	 * Phone and version code are set once in onCreate; setData replaces the store ids on each
	 * confirm.
	 */
	private StoreActiveRequest mRequest;
	private StoreMutiSelectListAdapter mAdapter;
	private WMHJsonRequest mJsonRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		if (data != null) {
			state = data.getIntExtra("store_setting_state", -1);
		}
		// If getIntent returned null, state keeps its field default of 0, not -1, so the screen
		// still opens.
		if (-1 == state) {
			Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_store_active);
			if (mStores == null) {
				mStores = new ArrayList<StoreEntity>();
			}
			ImageButton backButton = (ImageButton) findViewById(R.id.store_setting_left_action_btn);
			backButton.setOnClickListener(this);
			Button confirmBtn = (Button) findViewById(R.id.store_setting_confirm_btn);
			confirmBtn.setOnClickListener(this);
			Button skipBtn = (Button) findViewById(R.id.store_setting_skip_btn);
			skipBtn.setOnClickListener(this);

			mAdapter = new StoreMutiSelectListAdapter(this, mStores);
			mListView = (ListView) findViewById(R.id.store_setting_listview);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(mAdapter);

			String phone = PrefManager.getInstance(getApplicationContext()).getPhone();
			mRequest = new StoreActiveRequest();
			mRequest.setPhone(phone);
			mRequest.setVersionCode(DeviceUtils.getVersionCode(getApplicationContext()));
			// On a fresh creation the list was just made and is empty, so the loader always runs
			// here.
			if (mStores.size() == 0) {
				new ActiveStoreLoader().execute();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent with a valid state reloads the list. An extra of -1 is still stored in
		// state but skips the reload.
		if (intent != null) {
			state = intent.getIntExtra("store_setting_state",
					-1);
			if (-1 != state) {
				new ActiveStoreLoader().execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The pending request is cancelled and the dialog dismissed before super.onDestroy, so no
		// callback reaches a destroyed activity and no dialog window is left attached to it.
		if (mJsonRequest != null) {
			mJsonRequest.cancel();
		}
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_setting_left_action_btn:
			finish();
			break;
		case R.id.store_setting_confirm_btn:
			// An empty list means there is nothing to activate, so confirm behaves the same as a
			// successful activation.
			if (mStores.isEmpty()) {
				storeActived();
			} else {
				active();
			}
			break;
		case R.id.store_setting_skip_btn:
			skip();
			break;
		default:
			break;
		}
	}

	private void skip() {
		// Skipping routes exactly like a successful activation, but no request is made.
		if (SelneLor.STORE_ACTIVE_START_NAVI == state) {
			startNaviAct();
		} else if (SelneLor.STORE_ACTIVE_START_MAIN == state) {
			startMainAct();
		} else {
			finish();
		}
	}

	private void showLoadingDlg(String content) {
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The dialog is not cancelable, yet the first back press still dismisses it here;
				// returning false lets the event carry on normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Log.d(TAG, "showLoadingDlg : onKey");
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView image = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
		image.setImageResource(R.drawable.loading);
		// The cast needs R.drawable.loading to be a frame animation, or it throws
		// ClassCastException.
		AnimationDrawable frameAnim = (AnimationDrawable) image.getDrawable();
		frameAnim.start();
		TextView contentText = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
		contentText.setText(content);
		mLoadingDlg.show();
	}

	private void storeActived() {
		if (SelneLor.STORE_ACTIVE_START_NAVI == state) {
			startNaviAct();
		} else if (SelneLor.STORE_ACTIVE_START_MAIN == state) {
			startMainAct();
		} else {
			finish();
		}
	}

	private void active() {
		ArrayList<Long> data = new ArrayList<Long>();
		SparseBooleanArray maps = mAdapter.getSelectedMaps();
		// Positions toggled back off stay in the map with false and are skipped. E.g. tapping rows
		// 0 and 2 and then 0 again leaves {0:false, 2:true}, which adds one id.
		for (int index = 0; index < maps.size(); index++) {
			if (maps.valueAt(index)) {
				// the key is the list position of the selected store
				data.add(mStores.get(maps.keyAt(index)).getStoreId());
			}
		}
		// With nothing selected, only a toast appears and no request is sent.
		if (data.size() == 0) {
			showMsg(R.string.store_setting_store_empty);
		} else {
			mRequest.setData(data);
			showLoadingDlg(getString(R.string.store_setting_confirming));
			try {
				requestActive();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestActive() throws JSONException {
		Log.d(TAG, "requestActive : request = " + mRequest.toJsonObj());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getStoreActiveUrl(), mRequest.toJsonObj(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// Both callbacks dismiss the loading dialog first, so it closes whatever
						// the outcome.
						mLoadingDlg.dismiss();
						Log.d(TAG, "requestActive : onResponse : " + arg0);
						StoreActiveResponse response = (StoreActiveResponse) WMHJsonParser.formJson(arg0, StoreActiveResponse.class);
						if ("200".equals(response.getCode())) {
							// A database failure here is only printed; navigation still goes ahead
							// because the server already accepted the activation.
							try {
								DBManager.getInstance(getApplicationContext()).updateActiveState(mRequest.getData(), mRequest.getPhone());
							} catch (Exception e) {
								e.printStackTrace();
							}
							storeActived();
						} else if ("202".equals(response.getCode())) {
							LoginActivity.loginStateError(StoreActiveActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mRequest.getPhone());
						} else {
							// The failure toast appends the server's own message to the local
							// text.
							showMsg(getString(R.string.store_setting_confirm_failure) + response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.d(TAG, "onErrorResponse : " + arg0);
						mLoadingDlg.dismiss();
						showMsg(R.string.store_setting_confirm_failure);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void startNaviAct() {
		Intent intent = new Intent();
		intent.setClass(StoreActiveActivity.this, NaviActivity.class);
		startActivity(intent);
		// Finishing means back from the next screen does not return here.
		finish();
	}

	private void startMainAct() {
		Intent intent = new Intent();
		intent.setClass(StoreActiveActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void showMsg(int resId) {
		showMsg(getString(resId));
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SparseBooleanArray maps = mAdapter.getSelectedMaps();
		// SparseBooleanArray.get returns false for a position never touched, so the first tap on a
		// row selects it.
		boolean state = maps.get(position);
		mAdapter.getSelectedMaps().put(position, !state);
		mAdapter.notifyDataSetChanged();
	}

	private class ActiveStoreLoader extends AsyncTask<Void, Void, ArrayList<StoreEntity>> {
		@Override
		protected ArrayList<StoreEntity> doInBackground(Void... params) {
			// The database read runs off the UI thread; any exception leaves stores null.
			String phone = PrefManager.getInstance(getApplicationContext()).getPhone();
			ArrayList<StoreEntity> stores = null;
			try {
				stores = DBManager.getInstance(getApplicationContext()).getUnActivedStores(phone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stores;
		}

		@Override
		protected void onPostExecute(ArrayList<StoreEntity> result) {
			// A null or empty result leaves the current list and the selections unchanged.
			if (result != null && result.size() > 0) {
				mStores.clear();
				mStores.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
