/*
 * Fills a list of card details from a shared list of Row objects, mapping each row class to one of
 * four view types: section dividers, projects held on the card, products held on the card, and
 * plain projects. getView routes each position by getItemViewType to a builder that inflates or
 * reuses a view through its holder tag and then binds the entity's name, a detail line and a
 * network logo. setProjectLimit adds the remaining value and remaining times to card-project rows.
 * Every Row subclass is Parcelable, writing its single payload and reading it back through its
 * CREATOR.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.card.CardProductEntity;
import com.selnelor.entity.card.CardProjectEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

public class CardDetailListAdapter extends BaseAdapter {

	/**
	 * Four distinct view types let the list recycle each layout only into a row of the same kind,
	 * so the holder casts in the builders stay valid.
	 */
	public static final int TYPE_DIVIDER = 0;
	public static final int TYPE_CARD_PROJECT = 1;
	public static final int TYPE_PRODUCT = 2;
	public static final int TYPE_PROJECT = 3;


	private final int MAX_TYPE = 4;

	private Context mContext;
	private ArrayList<Row> mItems;
	private LayoutInflater mInflater;
	private String mTimesFormat;
	private String mOnceExpenseFormat;
	private String mProductNumberFmt;
	private String mPVFormat;

	/**
	 * Read only when a card-project row is bound, so a change takes effect only on rows bound
	 * after it.
	 */
	private boolean mIsProjectLimit = false;

	public CardDetailListAdapter(Context context, ArrayList<Row> items) {
		mContext = context;
		mItems = items;
		mInflater = LayoutInflater.from(context);
		// The format strings are loaded once here so that binding a row does not look up resources
		// each time.
		mTimesFormat = mContext.getString(R.string.card_left_times);
		mOnceExpenseFormat = mContext.getString(R.string.card_once_expense_pv);
		mProductNumberFmt = mContext.getString(R.string.card_product_number);
		mPVFormat = mContext.getString(R.string.card_left_pv);
	}

	public void setProjectLimit(boolean isLimit) {
		mIsProjectLimit = isLimit;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_DIVIDER;
		// Anything that is not one of the three item classes falls through to TYPE_DIVIDER, and
		// getDividerView then casts it to DividerItem.
		if (getItem(position) instanceof CardProjectItem) {
			type = TYPE_CARD_PROJECT;
		} else if (getItem(position) instanceof ProductItem) {
			type = TYPE_PRODUCT;
		} else if (getItem(position) instanceof ProjectItem) {
			type = TYPE_PROJECT;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_TYPE;
	}

	@Override
	public boolean isEnabled(int pos) {
		// No row is selectable or clickable through the list.
		return false;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		int type = getItemViewType(position);

		if (TYPE_CARD_PROJECT == type) {
			view = getCardProjectView(position, convertView, parent);
		} else if (TYPE_PRODUCT == type) {
			view = getProductView(position, convertView, parent);
		} else if (TYPE_PROJECT == type) {
			view = getProjectView(position, convertView, parent);
		} else {
			view = getDividerView(position, convertView, parent);
		}

		return view;
	}

	/**
	 * Builds a section header: it inflates the layout once, caches its text view in the tag and
	 * sets the row's divider name.
	 */
	private View getDividerView(int position, View convertView, ViewGroup parent) {
		DividerViewHolder dividerViewHolder = null;
		if (convertView == null) {
			dividerViewHolder = new DividerViewHolder();
			convertView = mInflater.inflate(R.layout.card_detail_divider_item,
					parent, false);
			dividerViewHolder.dividerText = (TextView) convertView
					.findViewById(R.id.card_detail_divider_text);
			convertView.setTag(dividerViewHolder);
		} else {
			dividerViewHolder = (DividerViewHolder) convertView.getTag();
		}

		DividerItem dividerItem = (DividerItem) getItem(position);
		dividerViewHolder.dividerText.setText(dividerItem.dividerName);

		return convertView;
	}

	private View getProductView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder productViewHolder = null;
		if (convertView == null) {
			productViewHolder = new ProductViewHolder();
			convertView = mInflater.inflate(R.layout.card_detail_product_item,
					parent, false);
			productViewHolder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.card_detail_product_logo_image);
			productViewHolder.productName = (TextView) convertView
					.findViewById(R.id.card_detail_product_name_text);
			productViewHolder.numberText = (TextView) convertView
					.findViewById(R.id.card_detail_product_number_text);

			convertView.setTag(productViewHolder);
		} else {
			productViewHolder = (ProductViewHolder) convertView.getTag();
		}

		ProductItem productItem = (ProductItem) getItem(position);
		CardProductEntity entity = productItem.cardProductEntity;
		
		
		// 统一使用默认图片
		productViewHolder.logoImage
				.setDefaultImageResId(R.drawable.logo_icon_default);
		productViewHolder.logoImage
				.setErrorImageResId(R.drawable.logo_icon_default);

		// With no product attached, the text is cleared and the image URL is set to null so the
		// reused view leaves any earlier URL, then the default logo is shown.
		if (entity.getProduct() == null) {
			productViewHolder.productName.setText("");
			productViewHolder.numberText.setText("");
			productViewHolder.logoImage.setImageUrl(null,
					WMHImageLoader.getInstance(mContext).getImageLoader());
			productViewHolder.logoImage
					.setImageResource(R.drawable.logo_icon_default);
		} else {

			productViewHolder.productName.setText(entity.getProduct()
					.getProductName());

			// 剩余商品数量格式化
			StringBuilder numberFmt = new StringBuilder();

			// The amount is formatted through the card_product_number string, and the product's
			// unit is appended directly after it.
			numberFmt.append(

			String.format(mProductNumberFmt, entity.getAmount())

			);

			numberFmt.append(entity.getProduct().getUnit());

			productViewHolder.numberText.setText(numberFmt.toString());

			productViewHolder.logoImage.setImageUrl(
					UrlUtils.getImageUrl(entity.getProduct().getProductPic()),
					WMHImageLoader.getInstance(mContext).getImageLoader());
		}

		return convertView;
	}

	/**
	 * Builds a row for a project held on the card. The once-per-swipe price is always shown, and
	 * the limit flag decides whether remaining value and times follow it.
	 */
	private View getCardProjectView(int position, View convertView,
			ViewGroup parent) {

		CardProjectViewHolder projectViewHolder = null;
		if (convertView == null) {
			projectViewHolder = new CardProjectViewHolder();
			convertView = mInflater.inflate(R.layout.card_detail_project_item,
					parent, false);
			projectViewHolder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.card_detail_project_logo_image);
			projectViewHolder.projectName = (TextView) convertView
					.findViewById(R.id.card_detail_project_name_text);
			projectViewHolder.detailText = (TextView) convertView
					.findViewById(R.id.card_detail_project_left_text);

			convertView.setTag(projectViewHolder);
		} else {
			projectViewHolder = (CardProjectViewHolder) convertView.getTag();
		}

		CardProjectItem projectItem = (CardProjectItem) getItem(position);
		CardProjectEntity entity = projectItem.cardProjectEntity;
		
		
		
		// 统一使用默认图片
		projectViewHolder.logoImage
				.setDefaultImageResId(R.drawable.logo_icon_default);
		projectViewHolder.logoImage
				.setErrorImageResId(R.drawable.logo_icon_default);

		// With no project attached, the row is blanked the same way as a product row with no
		// product.
		if (entity.getProject() == null) {
			projectViewHolder.projectName.setText("");
			projectViewHolder.detailText.setText("");
			projectViewHolder.logoImage.setImageUrl(null,
					WMHImageLoader.getInstance(mContext).getImageLoader());
			projectViewHolder.logoImage
					.setImageResource(R.drawable.logo_icon_default);
		} else {

			projectViewHolder.projectName.setText(entity.getProject()
					.getProjectName());

			// 每次刷卡扣款金额.............................................不受开关影响
			projectViewHolder.detailText.setText(

			String.format(mOnceExpenseFormat,
					WmhTextUtils.getPriceString(entity.getOncePrice()))

			);

			// With the limit flag on, the detail line grows to three parts joined by two spaces
			// each: once price, remaining value from mPVFormat, then remaining times from
			// mTimesFormat.
			if (mIsProjectLimit) {
				// 增加2个空格
				projectViewHolder.detailText.append("  ");
				// 剩余储值金额
				projectViewHolder.detailText.append(

				String.format(mPVFormat,
						WmhTextUtils.getPriceString(entity.getRemainScore()))

				);

				// 增加2个空格
				projectViewHolder.detailText.append("  ");

				// 剩余次数
				projectViewHolder.detailText.append(

				String.format(mTimesFormat, entity.getRemainTimes())

				);
			}

			projectViewHolder.logoImage.setImageUrl(
					UrlUtils.getImageUrl(entity.getProject().getProjectPic()),
					WMHImageLoader.getInstance(mContext).getImageLoader());
		}
		return convertView;
	}

	/**
	 * Uses the same layout as card-project rows but a separate view type and holder class, so a
	 * recycled view is only ever cast back to the holder it was created with.
	 */
	private View getProjectView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder projectViewHolder = null;
		if (convertView == null) {
			projectViewHolder = new ProjectViewHolder();
			convertView = mInflater.inflate(R.layout.card_detail_project_item,
					parent, false);
			projectViewHolder.logoImage = (NetworkImageView) convertView
					.findViewById(R.id.card_detail_project_logo_image);
			projectViewHolder.projectName = (TextView) convertView
					.findViewById(R.id.card_detail_project_name_text);
			projectViewHolder.detailText = (TextView) convertView
					.findViewById(R.id.card_detail_project_left_text);
			convertView.setTag(projectViewHolder);
		} else {
			projectViewHolder = (ProjectViewHolder) convertView
					.getTag();
		}

		ProjectItem projectItem = (ProjectItem) getItem(position);
		ProjectEntity entity = projectItem.projectEntity;
		// 统一使用默认图片
		projectViewHolder.logoImage
				.setDefaultImageResId(R.drawable.logo_icon_default);
		projectViewHolder.logoImage
				.setErrorImageResId(R.drawable.logo_icon_default);

		// The project intro fills the detail line, with no remaining value or times.
		projectViewHolder.projectName.setText(entity.getProjectName());

		projectViewHolder.detailText.setText(entity.getProjectIntro());

		projectViewHolder.logoImage.setImageUrl(
				UrlUtils.getImageUrl(entity.getProjectPic()),
				WMHImageLoader.getInstance(mContext).getImageLoader());

		return convertView;
	}

	class DividerViewHolder {
		TextView dividerText;
	}

	class CardProjectViewHolder {
		NetworkImageView logoImage;
		TextView projectName;
		TextView detailText;
	}

	class ProjectViewHolder {
		NetworkImageView logoImage;
		TextView projectName;
		TextView detailText;
	}

	class ProductViewHolder {
		NetworkImageView logoImage;
		TextView productName;
		TextView numberText;
	}

	/**
	 * Every row must be Parcelable, so each subclass supplies describeContents, writeToParcel and
	 * a CREATOR.
	 */
	public abstract static class Row implements Parcelable {

	}

	public static class DividerItem extends Row {
		public String dividerName;

		public DividerItem(String dividerName) {
			super();
			this.dividerName = dividerName;
		}

		// 以下方法实现Parcelable接口 ----------------------------------------------------------

		@Override
		public int describeContents() {
			// 0 means the parcel carries no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// Writes only the name, and createFromParcel reads the same single string back in the
			// same order.
			parcel.writeString(dividerName);
		}

		public static final Parcelable.Creator<DividerItem> CREATOR = new Parcelable.Creator<DividerItem>() {

			@Override
			public DividerItem createFromParcel(Parcel parcel) {
				String dividerName = parcel.readString();
				return new DividerItem(dividerName);
			}

			@Override
			public DividerItem[] newArray(int size) {
				return new DividerItem[size];
			}

		};

	}

	public static class CardProjectItem extends Row {

		public CardProjectEntity cardProjectEntity;

		public CardProjectItem(CardProjectEntity cardProjectEntity) {
			super();
			this.cardProjectEntity = cardProjectEntity;
		}

		// 以下方法实现Parcelable接口 ----------------------------------------------------------

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// The entity is written as a nested Parcelable, which records its class so that
			// readParcelable can find that class's CREATOR.
			parcel.writeParcelable(cardProjectEntity, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		}

		public static final Parcelable.Creator<CardProjectItem> CREATOR = new Parcelable.Creator<CardProjectItem>() {

			@Override
			public CardProjectItem createFromParcel(Parcel parcel) {
				// The entity's own class loader is passed so that readParcelable can resolve the
				// nested class name written in writeToParcel.
				CardProjectEntity cardProjectEntity = parcel.readParcelable(CardProjectEntity.class.getClassLoader());
				return new CardProjectItem(cardProjectEntity);
			}

			@Override
			public CardProjectItem[] newArray(int size) {
				return new CardProjectItem[size];
			}

		};

	}

	public static class ProjectItem extends Row {

		public ProjectEntity projectEntity;

		public ProjectItem(ProjectEntity projectEntity) {
			super();
			this.projectEntity = projectEntity;
		}

		// 以下方法实现Parcelable接口 ---------------------------------------------------------

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// The write mirrors the read in createFromParcel below: one nested Parcelable and
			// nothing else.
			parcel.writeParcelable(projectEntity, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		}

		public static final Parcelable.Creator<ProjectItem> CREATOR = new Parcelable.Creator<ProjectItem>() {

			@Override
			public ProjectItem createFromParcel(Parcel parcel) {
				ProjectEntity projectEntity = parcel.readParcelable(ProjectEntity.class.getClassLoader());
				return new ProjectItem(projectEntity);
			}

			@Override
			public ProjectItem[] newArray(int size) {
				return new ProjectItem[size];
			}

		};

	}

	public static class ProductItem extends Row {

		public CardProductEntity cardProductEntity;

		public ProductItem(CardProductEntity cardProductEntity) {
			super();
			this.cardProductEntity = cardProductEntity;
		}

		// 以下方法实现Parcelable接口 ----------------------------------------------------------------
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// As with the other items, the product entity is the only field in the parcel.
			parcel.writeParcelable(cardProductEntity, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		}

		public static final Parcelable.Creator<ProductItem> CREATOR = new Parcelable.Creator<ProductItem>() {

			@Override
			public ProductItem createFromParcel(Parcel parcel) {
				CardProductEntity cardProductEntity = parcel.readParcelable(CardProductEntity.class.getClassLoader());
				return new ProductItem(cardProductEntity);
			}

			@Override
			public ProductItem[] newArray(int size) {
				return new ProductItem[size];
			}

		};

	}
}
