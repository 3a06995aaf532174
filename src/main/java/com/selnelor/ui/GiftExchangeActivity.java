/*
 * Shows one gift from the launching intent, with its image, its text and the user's stored points,
 * and collects a receiver's name, number and address. The name and number come from the system
 * contacts picker, and the address comes from AddressSelectActivity. Both are started for a result
 * and handled in onActivityResult by request code. Views and managers are set up only when a gift
 * arrived, so the other methods assume a non-null gift.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.test.GiftEntity;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;

@Deprecated
public class GiftExchangeActivity extends Activity implements View.OnClickListener {
	private GiftEntity mGiftEntity;


	private ImageView mGiftImage;
	private TextView mGiftTitleText;
	private TextView mGiftContentText;
	private EditText mContactNameEdit;
	private EditText mContactNumEdit;
	private Button mSimpleAddrEdit;
	private EditText mDetailAddrEdit;
	private DBManager mDBManager;
	private PrefManager mPrefManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_exchange);
		if (getIntent() != null) {
			// The gift is read from the parcelable extra "data"; a missing extra leaves it null
			// and takes the error branch below.
			mGiftEntity = (GiftEntity)getIntent().getParcelableExtra("data");
			Log.d("GiftExchangeActivity",""+mGiftEntity);
		}
		// finish() does not leave onCreate, so the else branch is what keeps view setup and
		// initView from running without a gift.
		if (mGiftEntity == null) {
			showMsg(R.string.data_error);
			finish();
		}else {
			mDBManager = DBManager.getInstance(getApplicationContext());
			mPrefManager = PrefManager.getInstance(getApplicationContext());
			ImageButton backBtn = (ImageButton) findViewById(R.id.gift_exchange_left_action_btn);
			backBtn.setOnClickListener(this);
			Button exchangeBtn = (Button) findViewById(R.id.gift_exchange_btn);
			exchangeBtn.setOnClickListener(this);

			RelativeLayout contactSelectLayout = (RelativeLayout) findViewById(R.id.gift_exchange_contact_select_layout);
			contactSelectLayout.setOnClickListener(this);

			mGiftImage = (ImageView) findViewById(R.id.gift_exchange_gift_image);

			mContactNameEdit = (EditText) findViewById(R.id.gift_exchange_contact_name_edit);

			mContactNumEdit = (EditText) findViewById(R.id.gift_exchange_contact_number_edit);

			mSimpleAddrEdit = (Button) findViewById(R.id.gift_exchange_simple_addr_edit);
			mSimpleAddrEdit.setOnClickListener(this);

			mDetailAddrEdit = (EditText) findViewById(R.id.gift_exchange_detail_addr_edit);

			mGiftTitleText = (TextView) findViewById(R.id.gift_exchange_gift_title_text);
			mGiftContentText = (TextView) findViewById(R.id.gift_exchange_content_text);

			initView();
		}
	}

	/**
	 * Fills the title and content views from the gift and from the user's points. The icon URL is
	 * parsed as a drawable resource id. If parsing throws, the catch also skips the points text,
	 * because both steps share one try block.
	 */
	private void initView(){
		mGiftTitleText.setText(mGiftEntity.getContent());
		try {
			mGiftImage.setImageResource(Integer.parseInt(mGiftEntity.getIconUrl()));

			// Points are looked up by the phone number kept in preferences; a null or empty result
			// is shown as "0".
			String points = mDBManager.getUserPoints(mPrefManager.getPhone());
			if(TextUtils.isEmpty(points)){
				points = "0";
			}

			// The format string takes the points first and the gift's new price second, so points
			// "120" and price 50 fill its two slots in that order.
			String content = String.format(getString(R.string.gift_detail_price_format_text), points,mGiftEntity.getNewPrice());
			mGiftContentText.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void showMsg(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_exchange_left_action_btn:
			finish();
			break;
		case R.id.gift_exchange_contact_select_layout:
			startSelectContact();
			break;
		case R.id.gift_exchange_simple_addr_edit:
			startSelectAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the contact that the picker returned through an activity-managed cursor, positioned on
	 * its first row. It fills the name field and a phone number with all whitespace removed, so
	 * "555 0100" becomes "5550100".
	 */
	private void onContactResult(Intent data) {
		Uri contactData = data.getData();
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		cursor.moveToFirst();
		// 获取联系人名称
		String name = cursor.getString(cursor
				.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
		// 获取联系人电话号码
		String num = getContactPhone(cursor).replaceAll("\\s", "");
		mContactNameEdit.setText(name);
		mContactNumEdit.setText(num);

	}

	/**
	 * Returns "" when the contact has no phone number or no phone rows. Otherwise it returns the
	 * number in the last row, because each row overwrites the result: with three numbers, the
	 * third in cursor order wins.
	 */
	private String getContactPhone(Cursor cursor) {
		// 联系人是否有电话号码
		int phoneColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			// 取得联系人ID
			int idColumn = cursor.getColumnIndex(Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// Selects phone data rows whose contact id equals the picked contact's id, built by
			// string concatenation.
			Cursor phone = getContentResolver().query(CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + contactId, null, null);
			try {
			if (phone.moveToFirst()) {
				// 取最后一个号码
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					result = phoneNumber;

				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
			} finally {
				// Runs even if reading a row throws; the isClosed check skips a second close when
				// the loop branch already closed the cursor.
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picks are handled; cancelled or failed results go to the superclass.
		if (Activity.RESULT_OK == resultCode) {
			if (CODE_SELECT_CONTACT_REQUEST == requestCode) {
				onContactResult(data);
			}else if(CODE_SELECT_ADDRESS_REQUEST == requestCode){
				// The address picker returns its text under "address_data", and it is shown as the
				// button's label.
				String address = data.getStringExtra("address_data");
                mSimpleAddrEdit.setText(address);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startSelectContact(){
		Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		startActivityForResult(intent, CODE_SELECT_CONTACT_REQUEST);
	}

	private void startSelectAddress(){
		Intent intent = new Intent();
		intent.setClass(this, AddressSelectActivity.class);
		startActivityForResult(intent, CODE_SELECT_ADDRESS_REQUEST);
	}

	private static final Uri CONTENT_URI = Phone.CONTENT_URI;
	private final static int CODE_SELECT_CONTACT_REQUEST = SelneLor.REQ_CODE_SELECT_CONTACT;
	private final static int CODE_SELECT_ADDRESS_REQUEST = SelneLor.REQ_CODE_SELECT_ADDRESS;
}
