/*
 * Shows a list of review records, each with a masked customer name, content, formatted time,
 * avatar and star rating. getView reuses rows through a ViewHolder kept in the view tag and fills
 * the text fields itself. It then hands the avatar to setAvatarImg and the stars to setScoreStar.
 * The avatar is fetched asynchronously through a shared Volley ImageLoader. Before each request
 * the ImageView is tagged with the record's photo URL, so a late response for a row that has since
 * been recycled can be spotted and dropped.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.review.ReviewRecordResponse;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.view.circularimageview.CircularImageView;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ReviewRecordResponse> mEvaluateList;

	public EvaluateListAdapter(Context context, List<ReviewRecordResponse> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mEvaluateList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are not called for it.
		return mEvaluateList == null ? 0 : mEvaluateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEvaluateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a view this method inflated comes back as convertView, so its tag is always a
		// ViewHolder.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_evaluate_list, parent, false);
			mViewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_nick_name);
			mViewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_evaluate_content);
			mViewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.avatarIv = (CircularImageView) convertView.findViewById(R.id.iv_user_avatar);
			mViewHolder.storeRatingaBar = (RatingBar) convertView.findViewById(R.id.ratingBar_store);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly, the same element getItem would return.
		ReviewRecordResponse reviewRecord = mEvaluateList.get(position);
		
		// Names longer than one character are cut to the first character plus "**", so a
		// four-character name shows as one character and two asterisks. Shorter names show no text.
		if(reviewRecord.getCustomerName().length() > 1) {
			String userName = reviewRecord.getCustomerName().substring(0, 1);
			StringBuilder userNameBuffer = new StringBuilder(userName);
			userNameBuffer.append("**");
			mViewHolder.userNameTv.setText(userNameBuffer);
		} else {
			mViewHolder.userNameTv.setText("");
		}

		mViewHolder.contentTv.setText(reviewRecord.getContent());

		mViewHolder.timeTv.setText(TimeUtils.getTime(reviewRecord.getTime()));

		Log.d("xxxxxxxxx", position+"    Url:    "+reviewRecord.getPhotoUrl());
		// The tag must be set before the request starts, because the listener compares it with the
		// URL captured for this record to tell whether the view still shows the same record.
		mViewHolder.avatarIv.setTag(reviewRecord.getPhotoUrl());
		setAvatarImg(mViewHolder, reviewRecord);
		
		setScoreStar(mViewHolder, reviewRecord);

		return convertView;
	}

	private void setScoreStar(ViewHolder mViewHolder, ReviewRecordResponse reviewRecord) {
		// Star values 1 to 5 set that rating; any other value clears the bar.
		switch(reviewRecord.getStar()) {
		case 5:
			mViewHolder.storeRatingaBar.setRating(5);
			break;
		case 4:
			mViewHolder.storeRatingaBar.setRating(4);
			break;
		case 3:
			mViewHolder.storeRatingaBar.setRating(3);
			break;
		case 2:
			mViewHolder.storeRatingaBar.setRating(2);
			break;
		case 1:
			mViewHolder.storeRatingaBar.setRating(1);
			break;
		default:
			mViewHolder.storeRatingaBar.setRating(0);
			break;
		}
	}
	
	/**
	 * Caches the looked-up views so that findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView userNameTv;
		TextView contentTv;
		TextView timeTv;
		CircularImageView avatarIv;
		RatingBar storeRatingaBar;
	}
	
	private void setAvatarImg(final ViewHolder holder, ReviewRecordResponse reviewRecord) {
		final String photoUrl = reviewRecord.getPhotoUrl();
		// A null photo URL skips the network and shows the default shape drawable instead.
		if(reviewRecord.getPhotoUrl() != null) {
			// The loader is fetched with the application context so the shared instance does not
			// hold on to this adapter's context; the full URL is the root URL followed by the
			// record's relative photo path.
			WMHImageLoader.getInstance(mContext.getApplicationContext()).getImageLoader()
			.get(UrlUtils.getRootUrl() + reviewRecord.getPhotoUrl(), new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley may call this at once with a null bitmap before the image arrives, so
					// null is skipped; the tag check drops the bitmap if the view now belongs to
					// another URL.
					if(response.getBitmap() != null && photoUrl.equals(holder.avatarIv.getTag())) {
						holder.avatarIv.setImageBitmap(response.getBitmap());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			}, holder.avatarIv.getWidth(), holder.avatarIv.getHeight());
		} else {
			holder.avatarIv.setImageResource(R.drawable.shape_default_image);
		}
	}
}
