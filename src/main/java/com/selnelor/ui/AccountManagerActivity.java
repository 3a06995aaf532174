/*
 * Lists the stored bound accounts and lets the user add, delete or switch between them. Each
 * onStart reloads the accounts from DBManager on a background task into the list that the adapter
 * shows, marking the phone saved in PrefManager as the current account. A tap on another account
 * asks for confirmation and then hands off to LoginActivity to switch. Deleting asks for
 * confirmation, removes the row and the database record, and finishes with RESULT_OK when the
 * deleted account was the current one. Backing out finishes with RESULT_CANCELED.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.bind.AccountEntity;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.AccountListAdapter;

import java.util.ArrayList;

public class AccountManagerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = AccountManagerActivity.class.getSimpleName();
	
	private ListView mListView;
	private AccountListAdapter mAdapter;
	/**
	 * Backing list for mAdapter, filled by AccountLoader and shrunk in place by onDeleteClicked,
	 * so the adapter keeps seeing the same list object.
	 */
	private ArrayList<AccountEntity> mAccounts;
	
	/**
	 * Delete confirmation dialog; it is held in a field because the button listeners built in
	 * confirmDeleteDialog dismiss it after it has been assigned.
	 */
	private AlertDialog dialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		
		((ImageButton)this.findViewById(R.id.account_manager_left_action_btn))
				.setOnClickListener(this);
		((Button)this.findViewById(R.id.account_add_btn))
				.setOnClickListener(this);
		
		mListView = (ListView)this.findViewById(R.id.account_listview);
		mListView.setOnItemClickListener(this);
		mAccounts = new ArrayList<AccountEntity>();
		mAdapter = new AccountListAdapter(this, mAccounts);
		// The adapter receives this activity as its listener, and onClick treats a view with id
		// account_item_select_state as a delete request whose tag holds the row position.
		mAdapter.setOnDeleteListener(this);
		mAdapter.setCurrentAccount(PrefManager.getInstance(getApplicationContext()).getPhone());
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, not only on creation, so the list is refreshed when the user
		// comes back, for example after adding an account through LoginActivity.
		new AccountLoader().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed on key down, so the activity finishes with RESULT_CANCELED before the
		// default back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			this.setResult(RESULT_CANCELED);
            finish();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.account_manager_left_action_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.account_add_btn:
			startBindAct();
			break;
		case R.id.account_item_select_state:
			confirmDeleteDialog(v);
			break;
		}
	}
	
	private void startBindAct() {
		Intent intent = new Intent();
		intent.putExtra("login_state", SelneLor.LOGIN_STATE_ADD_ACCOUNT);
		intent.setClass(AccountManagerActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The row is removed from the list before the database delete, and any exception from that
	 * delete is only printed, so the row disappears even if the database call fails.
	 */
	private void onDeleteClicked(int pos){
		Log.d(TAG, "onDeleteClicked : "+pos);
		AccountEntity account = mAccounts.remove(pos);
		// Check the DB operation is OK.
		try{
			DBManager.getInstance(getApplicationContext()).deleteUser(account.getPhone());
		}catch(Exception e){
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
		
		// Deleting the account that PrefManager holds as current ends the screen with RESULT_OK
		// through loginOut, instead of leaving it open on an account that is gone.
		if(account.getPhone().equals(PrefManager.getInstance(getApplicationContext()).getPhone())){
			loginOut();
		}
	}
	
	private void loginOut() {
		this.setResult(RESULT_OK);
		finish();
	}
	
	private class AccountLoader extends AsyncTask<Void, Void ,ArrayList<AccountEntity>>{
		@Override
		protected ArrayList<AccountEntity> doInBackground(Void... params) {
			return DBManager.getInstance(getApplicationContext()).getUsers();
		}
		@Override
		protected void onPostExecute(ArrayList<AccountEntity> result) {
			mAccounts.clear();
			mAccounts.addAll(result);
			// The current phone is read again here because it may have changed while another
			// screen was in front.
			mAdapter.setCurrentAccount(PrefManager.getInstance(getApplicationContext()).getPhone());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AccountEntity account = (AccountEntity)mAdapter.getItem(position);
		String currentPhone = PrefManager.getInstance(getApplicationContext()).getPhone();
		// A tap on the account already in use does nothing; only a different account opens the
		// switch prompt.
		if(!currentPhone.equals(account.getPhone()))
			showSwitchNoticeDlg(account);
	}
	
	private void showSwitchNoticeDlg(final AccountEntity account) {
		// A local dialog that hides the dialog field; its buttons close over this instance and the
		// chosen account.
		final Dialog dialog = new Dialog(this,R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_confirm);
		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					// Passes the switch-account login state and the selected phone, so
					// LoginActivity carries out the logout and switch.
					LoginActivity.doLoginOut(AccountManagerActivity.this, SelneLor.LOGIN_STATE_SWITCH_ACCOUNT, account.getPhone());
					break;
				case R.id.btn_dlg_cancel:
					dialog.dismiss();
					break;
				}
			}
		};
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView txt = (TextView)dialog.findViewById(R.id.dlg_content_text);
		txt.setText(R.string.account_switch_notice);
		Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
		okBtn.setOnClickListener(mClickListener);
		okBtn.setText(R.string.cache_clean_ok_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
		cancelBtn.setOnClickListener(mClickListener);
		cancelBtn.setText(R.string.cache_clean_cancel_btn);
		dialog.show();
	}
	
	private void confirmDeleteDialog(final View view) {
		View content = LayoutInflater.from(this).inflate(
				R.layout.dlg_confirm, null);
		TextView txt = (TextView) content.findViewById(R.id.dlg_content_text);
		txt.setText(R.string.account_delete_dialog_text);
		Button confirmBtn = (Button) content.findViewById(R.id.btn_dlg_ok);
		confirmBtn.setText(R.string.account_delete_dialog_ok);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The row position comes from the tag on the view that was clicked, as an Integer
				// set on that view.
				onDeleteClicked((Integer) view.getTag());
			}

		});
		Button cancelBtn = (Button) content.findViewById(R.id.btn_dlg_cancel);
		cancelBtn.setText(R.string.account_delete_dialog_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// setContentView comes after show because an AlertDialog sets up its own layout when it is
		// first shown, which would replace content set earlier.
		dialog.setContentView(content);
	}

}
