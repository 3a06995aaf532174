/*
 * Shows a project list in which a BannerItem row becomes a scrolling ProjectBanner and each
 * ProjectItem row becomes a card with picture, name, colored display price, intro and praise
 * count. getItemViewType picks the type from the row class, and getView sends each position to
 * getBannerView or getProjectView. One click listener, set through setOnPraseListener, is attached
 * to every card's praise button with the row position as its tag and is also given to each banner.
 * Banner item taps go to the fragment set through setStroeProjectFragment. setPraiseBtnState
 * refreshes one row's praise icon and count in place.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.selnelor.R;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.fragment.StoreProjectFragment;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreProjectListAdapter extends BaseAdapter {

	/**
	 * Must equal the number of type constants (0 and 1) so each getItemViewType result stays below
	 * getViewTypeCount.
	 */
	private final int MAX_TYPE = 2;

	public static interface Row {

	}

	public static final int TYPE_BANNER = 0;

	public static final int TYPE_PROJECT = 1;

	public static class ProjectItem implements Row {
		public ProjectEntity project;

		public ProjectItem(ProjectEntity object) {
			this.project = object;
		}
	}

	public static class BannerItem implements Row {
		public List<ProjectEntity> projects;

		public BannerItem(List<ProjectEntity> projects) {
			this.projects = projects;
		}
	}

	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<Row> mProjectItems;

	/**
	 * Shared by every praise button and banner. It is null until setOnPraseListener runs, and rows
	 * bound before that keep no listener until they are bound again.
	 */
	private View.OnClickListener mClickListener;

	/**
	 * Stays null until setStroeProjectFragment is called, and banner taps are ignored until then.
	 */
	private StoreProjectFragment mFragment;

	private Drawable mSelectPraiseDrawable;

	private Drawable mDefaultPraiseDrawable;

	/**
	 * One span shared by every row, built from the list_item_secondary_text color.
	 * WmhTextUtils.getSpanTextEn applies it to the display string.
	 */
	private ForegroundColorSpan mColorSpan;

	public StoreProjectListAdapter(Context context, ArrayList<Row> projectItems) {
		mContext = context;
		mProjectItems = projectItems;
		mInflater = LayoutInflater.from(context);
		// Both drawables are loaded once and shared across rows. Their bounds are set to their
		// minimum size because setCompoundDrawables draws nothing unless a drawable has bounds.
		mDefaultPraiseDrawable = mContext.getResources().getDrawable(
				R.drawable.store_praise);
		mDefaultPraiseDrawable.setBounds(0, 0,
				mDefaultPraiseDrawable.getMinimumWidth(),
				mDefaultPraiseDrawable.getMinimumHeight());
		mSelectPraiseDrawable = mContext.getResources().getDrawable(
				R.drawable.store_praise_click);
		mSelectPraiseDrawable.setBounds(0, 0,
				mSelectPraiseDrawable.getMinimumWidth(),
				mSelectPraiseDrawable.getMinimumHeight());
		int titleColor = context.getResources().getColor(
				R.color.list_item_secondary_text);
		mColorSpan = new ForegroundColorSpan(titleColor);
	}

	public void setOnPraseListener(android.view.View.OnClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * v must contain praise_text. If it does not, nothing changes. It applies the same icon and
	 * count rules as getProjectView, using getGoodCommentTimesProject for the count.
	 */
	public void setPraiseBtnState(View v, ProjectEntity entity) {
		TextView praiseText = (TextView) v.findViewById(R.id.praise_text);
		if (null != praiseText) {
			if (entity.isPraised()) {
				praiseText.setCompoundDrawables(mSelectPraiseDrawable,
						null, null, null);
			} else {
				praiseText.setCompoundDrawables(mDefaultPraiseDrawable,
						null, null, null);
			}

			praiseText.setText(String.valueOf(entity
					.getGoodCommentTimesProject()));
		}
	}

	@Override
	public int getCount() {
		return mProjectItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mProjectItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		Row row = (Row) getItem(position);
		if (row instanceof BannerItem) {
			return TYPE_BANNER;
		}
		// Any row that is not a BannerItem counts as a project, so getProjectView's cast needs
		// every such row to be a ProjectItem.
		return TYPE_PROJECT;
	}

	@Override
	public boolean isEnabled(int position) {
		// Banner rows are disabled so list item clicks only come from project cards, while the
		// banner handles its own item taps.
		return getItemViewType(position) != TYPE_BANNER;
	}

	public void setStroeProjectFragment(StoreProjectFragment projectFragment) {
		mFragment = projectFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		switch (type) {

		case TYPE_PROJECT:
			return getProjectView(position, convertView, parent);
		case TYPE_BANNER:
			return getBannerView(position, convertView, parent);
		}
		return null;
	}

	class BannerHolder {

		ProjectBanner projectBanner;
	}

	class ViewHolder {

		NetworkImageView iconImage;

		TextView nameText;

		TextView integralPrice;

		TextView praiseText;

		TextView contentText;

		View praiseBtn;

		View emptyView;
	}

	public View getProjectView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder itemHoleder;
		if (convertView == null) {
			itemHoleder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_project_item,
					parent, false);
			itemHoleder.iconImage = (NetworkImageView) convertView
					.findViewById(R.id.project_logo_img);
			itemHoleder.nameText = (TextView) convertView
					.findViewById(R.id.project_name_text);
			itemHoleder.integralPrice = (TextView) convertView
					.findViewById(R.id.project_price_text);
			itemHoleder.praiseText = (TextView) convertView
					.findViewById(R.id.praise_text);
			itemHoleder.contentText = (TextView) convertView
					.findViewById(R.id.project_content_text);
			itemHoleder.praiseBtn = convertView
					.findViewById(R.id.project_praise_btn);
			itemHoleder.emptyView = convertView.findViewById(R.id.empty_view);

			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (ViewHolder) convertView.getTag();
		}

		ProjectItem item = (ProjectItem) getItem(position);
		ProjectEntity entity = item.project;
		
		// The default image shows while the picture loads and when loading fails. It is set on
		// every bind because views are recycled.
		itemHoleder.iconImage.setDefaultImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setErrorImageResId(R.drawable.logo_icon_default);
		itemHoleder.iconImage.setImageUrl(
				UrlUtils.getImageUrl(entity.getProjectPic()),
				WMHImageLoader.getInstance(mContext).getImageLoader());

		itemHoleder.nameText.setText(entity.getProjectName());
		// A null or empty display string clears the price text. This clearing is needed because a
		// recycled view would otherwise keep the previous project's price.
		if (TextUtils.isEmpty(entity.getDisplayStr())) {
			itemHoleder.integralPrice.setText("");
		} else {
			itemHoleder.integralPrice.setText(WmhTextUtils.getSpanTextEn(
					entity.getDisplayStr(), mColorSpan));
		}
		itemHoleder.praiseText.setText(String.valueOf(entity
				.getGoodCommentTimesProject()));
		itemHoleder.contentText.setText(entity.getProjectIntro());
		// The position tag lets the shared listener find the pressed row. It is reset on each bind
		// because recycled views move between positions.
		itemHoleder.praiseBtn.setTag(position);
		itemHoleder.praiseBtn.setOnClickListener(mClickListener);
		if (entity.isPraised()) {
			itemHoleder.praiseText.setCompoundDrawables(mSelectPraiseDrawable,
					null, null, null);
		} else {
			itemHoleder.praiseText.setCompoundDrawables(mDefaultPraiseDrawable,
					null, null, null);
		}

		// Only position 0 shows emptyView, and both branches run so that a recycled view drops the
		// visibility left from its previous row.
		if (position == 0) {
			itemHoleder.emptyView.setVisibility(View.VISIBLE);
		} else {
			itemHoleder.emptyView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public View getBannerView(final int position, View convertView,
			ViewGroup parent) {

		BannerHolder itemHoleder;
		if (convertView == null) {
			itemHoleder = new BannerHolder();
			convertView = mInflater.inflate(R.layout.store_project_banner,
					parent, false);
			itemHoleder.projectBanner = (ProjectBanner) convertView
					.findViewById(R.id.project_banner);
			convertView.setTag(itemHoleder);
		} else {
			itemHoleder = (BannerHolder) convertView.getTag();
		}

		final BannerItem entity = (BannerItem) mProjectItems.get(position);

		itemHoleder.projectBanner.setPraiseListener(mClickListener);
		// Each bind gives the banner this row's project list and starts scrolling, so a recycled
		// banner switches to the current list.
		itemHoleder.projectBanner.setSource(entity.projects).startScroll();
		// Inside onItemClick, position is an index into entity.projects, not a list position, and
		// entity is the final BannerItem captured from this bind.
		itemHoleder.projectBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {

			@Override
			public void onItemClick(int position) {
				if (mFragment != null) {
					mFragment
							.startProjectDetailAct(entity.projects.get(position));
				}
			}
		});

		return convertView;
	}

}
