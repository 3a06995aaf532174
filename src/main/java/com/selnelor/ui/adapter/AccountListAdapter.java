/*
 * Binds a list of accounts to rows, each with an avatar, a phone number and a tappable image. The
 * row whose phone equals the value from setCurrentAccount is highlighted with a suffix and the
 * logo color. Avatars load through the shared Volley ImageLoader, and any request still pending
 * for a recycled row is cancelled first. The listener from setOnDeleteListener is attached to
 * every row's image, with the row position stored as the image's tag.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.bind.AccountEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.view.circularimageview.CircularImageView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;
	/**
	 * Held by reference and read through size(), so it must not be null. After changing it, call
	 * notifyDataSetChanged.
	 */
	private ArrayList<AccountEntity> mAccounts;
	/**
	 * Null leaves every row unhighlighted.
	 */
	private String mCurrPhone;
	private View.OnClickListener mClickListener;

	public AccountListAdapter(Context context, ArrayList<AccountEntity> accounts) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAccounts = accounts;
	}

	public void setOnDeleteListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public int getCount() {
		return mAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public void setCurrentAccount(String phone) {
		mCurrPhone = phone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemHoleder;
		// A new row gets its child views looked up once and cached in a ViewHolder tag. A recycled
		// row reuses them.
		if (null == convertView) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.account_list_item, parent,
					false);
			itemHoleder.accountText = (TextView) convertView
					.findViewById(R.id.account_item_content);
			itemHoleder.accountLogo = (CircularImageView) convertView
					.findViewById(R.id.account_logo);
			itemHoleder.selectImage = (ImageView) convertView
					.findViewById(R.id.account_item_select_state);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}
		AccountEntity entity = (AccountEntity) getItem(position);
		String url = entity.getLogoUrl();
		// default_header is shown both while the avatar loads and if the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(itemHoleder.accountLogo,
				R.drawable.default_header, R.drawable.default_header);
		// Cancelling the previous request stops a late response for an earlier position from
		// landing in this recycled row.
		if (itemHoleder.logoContainer != null) {
			itemHoleder.logoContainer.cancelRequest();
		}
		itemHoleder.logoContainer = WMHImageLoader.getInstance(mContext).getImageLoader()
				.get(UrlUtils.getImageUrl(url), listener, 80, 80);
		// The current account shows its phone followed by the account_manager_current string, with
		// logo-colored text and border.
		if (mCurrPhone != null && mCurrPhone.equals(entity.getPhone())) {
			String text = new StringBuilder(String.valueOf(entity.getPhone())).append(mContext.getString(R.string.account_manager_current)).toString();
			itemHoleder.accountText.setText(text);
			itemHoleder.accountText.setTextColor(mContext.getResources().getColor(R.color.logo));
			itemHoleder.accountLogo.setBorderColor(mContext.getResources().getColor(R.color.logo));
		} else {
			// Both branches set text color and border color, because a recycled row keeps the
			// styling of its last use.
			itemHoleder.accountText.setText(entity.getPhone());
			itemHoleder.accountText.setTextColor(mContext.getResources().getColor(R.color.black));
			itemHoleder.accountLogo.setBorderColor(mContext.getResources().getColor(R.color.app_bg));
		}
		// The position tag lets a shared click listener read which row's image was tapped.
		itemHoleder.selectImage.setTag(position);
		itemHoleder.selectImage.setOnClickListener(mClickListener);
		return convertView;
	}

	class ViewHolder {
		TextView accountText;
		CircularImageView accountLogo;
		ImageView selectImage;
		ImageLoader.ImageContainer logoContainer;
	}
}
