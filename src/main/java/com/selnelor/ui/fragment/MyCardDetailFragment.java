/*
 * Shows the detail page for one of the user's cards, passed in as a parcelable MyCardEntity.
 * onCreate reads that entity, createView builds the title bar and starts a loader chosen by card
 * type, and onLoadFinished parses the JSON into one of four detail fields and inflates the
 * matching layout, passing this fragment as the IBaseView.InitUI handler. initUi then fills that
 * layout from both the summary entity and the loaded detail entity. Tapping an included project or
 * product opens CardDetailActivity, and the title's right text pushes the usage-record fragment
 * over this one.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.adapter.IAdapter;
import com.selnelor.adapter.ProjectIncludeAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.CardProductEntity;
import com.selnelor.entity.CardProjectEntity;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.IntegratedCardEntity;
import com.selnelor.entity.MemberCardEntity;
import com.selnelor.entity.MyCardEntity;
import com.selnelor.entity.ProductBean;
import com.selnelor.entity.TimeLimitCardEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.CardDetailActivity;
import com.selnelor.ui.activity.MyCardDetailActivity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class MyCardDetailFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI,
		View.OnClickListener {
	/**
	 * Summary entity from the arguments; initTitle and initDetailLoader dereference it without a
	 * check, so the fragment must be built through newInstance or createView throws.
	 */
	private MyCardEntity mCardEntity;
	private TextView mTitleName;
	private TextView mRightText;

	/**
	 * Only the field matching the loaded card type is assigned; the other three stay null, and
	 * each init*View method reads only its own.
	 */
	private ProjectEntity mTreatEntity;
	private MemberCardEntity mVipEntity;
	private IntegratedCardEntity mCompositeEntity;
	private TimeLimitCardEntity mLimitEntity;

	/**
	 * The key here must match the one read in onCreate; MyCardListFragment puts the entity into
	 * the activity intent under the same key.
	 */
	public static MyCardDetailFragment newInstance(MyCardEntity entity) {
		MyCardDetailFragment fragment = new MyCardDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra_key_my_card_data", entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Left empty because the detail request starts from createView instead.
	 */
	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCardEntity = getArguments().getParcelable(
					"extra_key_my_card_data");
		}
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setTitleVisible(View.VISIBLE);
		// initTitle reads mCardEntity, so onCreate must already have filled it.
		setTitleView(initTitle());
		// 设置加载和错误布局
		initLoadingView();
		initErrorView();
		// Runs after the loading and error views exist, because it calls showLoading and the
		// result may call showError.
		initDetailLoader();
	}

	private View initTitle() {
		View view = View.inflate(mContext,
				R.layout.view_title_bar_common , null);
		view.findViewById(R.id.page_back_arrow).setOnClickListener(this);
		mTitleName = (TextView) view.findViewById(R.id.tv_title_name);
		mTitleName.setText(mCardEntity.getCardName());
		mRightText = (TextView) view.findViewById(R.id.tv_right_text);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText("记录");
		mRightText.setOnClickListener(this);
		return view;
	}

	/**
	 * Maps cardType to a loader id: 0 treatment, 1 composite, 2 VIP, and any other value the
	 * time-limit loader; the card id goes into the args under "extra_key_card_id".
	 */
	private void initDetailLoader(){
		showLoading();
		Bundle args = new Bundle();
		args.putLong("extra_key_card_id", mCardEntity.getId());
		int loaderId;
		if (mCardEntity.getCardType() == 0) {
			loaderId = LoaderId.LOADER_MY_CARD_DETAIL_TREATMENT;
		} else if (mCardEntity.getCardType() == 2) {
			loaderId = LoaderId.LOADER_MY_CARD_DETAIL_VIP;
		} else if (mCardEntity.getCardType() == 1) {
			loaderId = LoaderId.LOADER_MY_CARD_DETAIL_COMPOSITE;
		} else {
			loaderId = LoaderId.LOADER_MY_CARD_DETAIL_TIME_LIMIT;
		}
		// initLoader reuses a live loader with the same id if one exists, otherwise it creates one
		// through onCreateLoader.
		getLoaderManager().initLoader(loaderId, args, this);
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// The loader id and args are forwarded unchanged to MineLoader.
		return new MineLoader(id, mContext, args);
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		final int id = loader.getId();
		// Destroying the loader right after delivery means a later initLoader with the same id
		// builds a new loader instead of redelivering this cached result.
		getLoaderManager().destroyLoader(id);
		// On a filtered response the error view is shown and no detail entity is set, so initUi is
		// not reached for this load.
		if (responseFilter(data)) {
			showError();
			return;
		}
		// Branches on the loader id rather than cardType; each branch parses into its own entity
		// type and inflates its own layout.
		if (id == LoaderId.LOADER_MY_CARD_DETAIL_TREATMENT) { // 次卡
			mTreatEntity = new GsonUtil<ProjectEntity>() {
			}.deal(data);
			showContentView(R.layout.fragment_my_card_detail_treatment, this);
		} else if (id == LoaderId.LOADER_MY_CARD_DETAIL_VIP) { // vip卡
			mVipEntity = new GsonUtil<MemberCardEntity>() {
			}.deal(data);
			showContentView(R.layout.fragment_my_card_detail_vip, this);
		} else if (id == LoaderId.LOADER_MY_CARD_DETAIL_COMPOSITE) { // 综合卡
			mCompositeEntity = new GsonUtil<IntegratedCardEntity>() {
			}.deal(data);
			showContentView(R.layout.fragment_my_card_detail_composite, this);
		} else if (id == LoaderId.LOADER_MY_CARD_DETAIL_TIME_LIMIT) { // 限时卡
			mLimitEntity = new GsonUtil<TimeLimitCardEntity>() {
			}.deal(data);
			showContentView(R.layout.fragment_my_card_detail_limit_time, this);
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {

	}

	@Override
	protected void destroyViewAndThing() {

	}

	@Override
	public void initUi() {
		// Dispatches on cardType, with the time-limit view tied to type 4; a type outside 0, 1, 2
		// and 4 leaves the inflated layout unfilled.
		if (mCardEntity.getCardType() == 0) { // 次卡
			initTreatmentView();
		} else if (mCardEntity.getCardType() == 1) { // 综合卡
			initCompositeView();
		} else if (mCardEntity.getCardType() == 2) { // 会员卡
			initVipView();
		} else if (mCardEntity.getCardType() == 4) { // 限时卡
			initTimeLimitView();
		}
	}

	@NonNull
	private void initTreatmentView() {
		TextView storeName = (TextView) findViewById(R.id.tv_store_name);
		TextView remainsTime = (TextView) findViewById(R.id.tv_remain_worth);
		ImageView logo = (ImageView) findViewById(R.id.iv_logo);
		TextView name = (TextView) findViewById(R.id.tv_card_name);
		TextView latestTime = (TextView) findViewById(R.id.tv_last_used_date);
		TextView openTime = (TextView) findViewById(R.id.tv_card_open_date);
		TextView openTimes = (TextView) findViewById(R.id.tv_card_open_count);
		TextView price = (TextView) findViewById(R.id.tv_card_price);
		TextView unitPrice = (TextView) findViewById(R.id.tv_card_single_price);

		String last = mTreatEntity.getLastTime();
		// A null or empty last-use time is replaced by a fixed placeholder text.
		latestTime.setText(getString(R.string.last_use_time)
				+ (TextUtils.isEmpty(last) ? "暂未使用" : last));
		storeName.setText(mCardEntity.getStoreName());
		// Only the part from index 5 on is red, so the remaining-times label must be exactly five
		// characters for just the count to be coloured.
		remainsTime.setText(getRedValueText(getResources().getString(
				R.string.text_remain_times)
				+ mCardEntity.getRemainTimes()));
		Glide.with(mContext).load(UrlUtils.getImageUrl(mCardEntity.getCardPic())).centerCrop()
				.into(logo);

		name.setText(getGreyValueText(getResources().getString(
				R.string.text_card_name)
				+ mTreatEntity.getName()));

		openTime.setText(getGreyValueText(getResources().getString(
				R.string.text_open_date)
				+ mCardEntity.getCreateTime()));

		openTimes.setText(getGreyValueText(getResources().getString(
				R.string.text_open_times)
				+ mCardEntity.getBuyTimes()));

		// %.2f uses the default locale and rounds to two decimals, for example 128.5 becomes
		// "128.50".
		price.setText(getGreyValueText(getResources().getString(
				R.string.text_card_price)
				+ String.format("%.2f", mCardEntity.getBuyMoney())));

		unitPrice.setText(getGreyValueText(getResources().getString(
				R.string.text_single_price)
				+ String.format("%.2f", mTreatEntity.getDanciTiyanPrice())));
	}

	/**
	 * Colours everything from index 6 to the end grey, so each label passed in must be six
	 * characters for only the value to turn grey; for a 10-character string, characters 6 to 9 are
	 * grey. SpannableString.setSpan throws if the string is shorter than 6.
	 * SPAN_EXCLUSIVE_INCLUSIVE also extends the colour to text later inserted at the end.
	 */
	private SpannableString getGreyValueText(String s) {
		SpannableString spanStr = new SpannableString(s);
		ForegroundColorSpan greySpan = new ForegroundColorSpan(
				Color.parseColor("#999999"));
		spanStr.setSpan(greySpan, 6, s.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanStr;
	}

	/**
	 * Same as getGreyValueText, but in red and starting at index 5. The label prefix must be five
	 * characters, and a string shorter than that throws.
	 */
	private SpannableString getRedValueText(String s) {
		SpannableString spanStr = new SpannableString(s);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(
				Color.parseColor("#d43c33"));
		spanStr.setSpan(redSpan, 5, s.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spanStr;
	}

	@NonNull
	private void initTimeLimitView() {
		TextView storeName = (TextView) findViewById(R.id.tv_store_name);
		TextView remainsTime = (TextView) findViewById(R.id.tv_remain_worth);
		ImageView logo = (ImageView) findViewById(R.id.iv_logo);
		TextView latestTime = (TextView) findViewById(R.id.tv_last_used_date);
		TextView name = (TextView) findViewById(R.id.tv_card_name);
		TextView openTime = (TextView) findViewById(R.id.tv_card_open_date);

		TextView price = (TextView) findViewById(R.id.tv_card_price);
		TextView validateDate = (TextView) findViewById(R.id.tv_validate_date);

		String last = mLimitEntity.getLastTime();
		latestTime.setText(getString(R.string.last_use_time)
				+ (TextUtils.isEmpty(last) ? "暂未使用" : last));
		storeName.setText(mCardEntity.getStoreName());
		// The "天" suffix falls inside the red span too: with a five-character label and 30 days,
		// characters 5 to 7 ("30天") are red.
		remainsTime.setText(getRedValueText(getResources().getString(
				R.string.text_remain_date)
				+ mLimitEntity.getRemainTime() + "天"));
		Glide.with(mContext).load(UrlUtils.getImageUrl(mCardEntity.getCardPic())).centerCrop()
				.into(logo);
		name.setText(getGreyValueText(getResources().getString(
				R.string.text_card_name)
				+ mCardEntity.getName()));

		openTime.setText(getGreyValueText(getResources().getString(
				R.string.text_open_date)
				+ mCardEntity.getCreateTime()));
		price.setText(getGreyValueText(getResources().getString(
				R.string.text_card_price)
				+ String.format("%.2f", mLimitEntity.getPrice())));

		validateDate.setText(getGreyValueText(getResources().getString(
				R.string.text_validate_date)
				+ mCardEntity.getExpiryDate()));

		// The included-projects header and list are made visible only when the list is non-null
		// and non-empty; otherwise they keep the visibility set in the layout.
		ArrayList<ProjectEntity> project = mLimitEntity.getProjects();
		if (project != null) {
			int size = project.size();
			if (size > 0) {
				ArrayList<Object> data = new ArrayList<Object>();
				data.addAll(project);
				TextView includeTitle = (TextView) findViewById(R.id.tv_project_include_count);
				RecyclerView projectListView = (RecyclerView) findViewById(R.id.rv_project_include_list);
				includeTitle.setVisibility(View.VISIBLE);
				projectListView.setVisibility(View.VISIBLE);
				includeTitle.setText("包含项目（" + size + "）");

				// Items scroll horizontally in one row.
				projectListView.setLayoutManager(new LinearLayoutManager(mContext,  LinearLayoutManager.HORIZONTAL, false));
				ProjectIncludeAdapter adapter = new ProjectIncludeAdapter(mContext,2,
						data);
				adapter.addListener(new IAdapter() {
					@Override
					public void onItem(int pos, Object object) {
						if (object instanceof ProjectEntity) {
							ProjectEntity card = (ProjectEntity) object;
							if (card != null) {
								// Sends the same type string "0" that the composite card's project
								// list sends.
								skipToDetail("0", card.getId());
							}
						}
					}
				});
				projectListView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Builds a DetailEntity from the type, the item id as a decimal string, and the store id and
	 * name of this card (not of the tapped item), then opens CardDetailActivity with it under the
	 * "data" extra.
	 */
	private void skipToDetail(String type, long id) {
		DetailEntity card = new DetailEntity(type, String.valueOf(id),
				mCardEntity.getStoreId(), mCardEntity.getName());
		Intent intent = new Intent(mContext, CardDetailActivity.class);
		intent.putExtra("data", card);
		startActivity(intent);
	}

	@NonNull
	private void initVipView() {
		TextView storeName = (TextView) findViewById(R.id.tv_store_name);
		TextView remainsTime = (TextView) findViewById(R.id.tv_remain_worth);
		ImageView logo = (ImageView) findViewById(R.id.iv_logo);
		TextView latestTime = (TextView) findViewById(R.id.tv_last_used_date);
		TextView name = (TextView) findViewById(R.id.tv_card_name);
		TextView openTime = (TextView) findViewById(R.id.tv_card_open_date);
		TextView price = (TextView) findViewById(R.id.tv_card_price);
		TextView projectDiscount = (TextView) findViewById(R.id.tv_project_discount);
		TextView productDiscount = (TextView) findViewById(R.id.tv_product_discount);

		storeName.setText(mCardEntity.getStoreName());
		remainsTime.setText(getRedValueText(getResources().getString(
				R.string.text_remain_amount)
				+ String.format("%.2f", mCardEntity.getRemainScore())));
		Glide.with(mContext).load(UrlUtils.getImageUrl(mCardEntity.getCardPic())).centerCrop()
				.into(logo);
		String last = mVipEntity.getLastTime();
		latestTime.setText(getString(R.string.last_use_time)
				+ (TextUtils.isEmpty(last) ? "暂未使用" : last));

		name.setText(getGreyValueText(getResources().getString(
				R.string.text_card_name)
				+ mCardEntity.getName()));

		openTime.setText(getGreyValueText(getResources().getString(
				R.string.text_open_date)
				+ mCardEntity.getCreateTime()));

		price.setText(getGreyValueText(getResources().getString(
				R.string.text_card_price)
				+ String.format("%.2f", mCardEntity.getBuyMoney())));

		// The discount value is printed as is with "%" appended, so 85 shows as "85%".
		projectDiscount.setText(getGreyValueText(getResources().getString(
				R.string.text_project_discount)
				+ mVipEntity.getProjectDiscount()
				+ "%"));
        productDiscount.setText(getGreyValueText(getResources().getString(
                R.string.text_product_discount)
                + mVipEntity.getProductDiscount()
                + "%"));
    }

	@NonNull
	private void initCompositeView() {
		TextView storeName = (TextView) findViewById(R.id.tv_store_name);
		TextView remainsTime = (TextView) findViewById(R.id.tv_remain_worth);
		ImageView logo = (ImageView) findViewById(R.id.iv_logo);
		TextView latestTime = (TextView) findViewById(R.id.tv_last_used_date);
		TextView name = (TextView) findViewById(R.id.tv_card_name);
		TextView openTime = (TextView) findViewById(R.id.tv_card_open_date);
		TextView price = (TextView) findViewById(R.id.tv_card_price);

		storeName.setText(mCardEntity.getStoreName());
		remainsTime.setText(getRedValueText(getResources().getString(
				R.string.text_remain_amount)
				+ String.format("%.2f", mCardEntity.getRemainScore())));
		Glide.with(mContext).load(UrlUtils.getImageUrl(mCardEntity.getCardPic())).centerCrop()
				.into(logo);
		String last = mCompositeEntity.getLastTime();
		latestTime.setText(getString(R.string.last_use_time)
				+ (TextUtils.isEmpty(last) ? "暂未使用" : last));
		name.setText(getGreyValueText(getResources().getString(
				R.string.text_card_name)
				+ mCardEntity.getName()));

		openTime.setText(getGreyValueText(getResources().getString(
				R.string.text_open_date)
				+ mCardEntity.getCreateTime()));

		price.setText(getGreyValueText(getResources().getString(
				R.string.text_card_price)
				+ String.format("%.2f", mCompositeEntity.getPrice())));

		ArrayList<CardProjectEntity> project = mCompositeEntity
				.getProjectList();
		ArrayList<CardProductEntity> product = mCompositeEntity
				.getProductList();

		// The project and product sections are handled independently; each appears only when its
		// own list is non-empty.
		if (project != null) {
			int size = project.size();
			if (size > 0) {
				ArrayList<Object> data = new ArrayList<Object>();
				data.addAll(project);
				TextView includeTitle = (TextView) findViewById(R.id.tv_project_include_count);
				RecyclerView projectListView = (RecyclerView) findViewById(R.id.rv_project_include_list);
				includeTitle.setVisibility(View.VISIBLE);
				projectListView.setVisibility(View.VISIBLE);
				includeTitle.setText("包含项目（" + size + "）");
				
				projectListView.setLayoutManager(new LinearLayoutManager(mContext,  LinearLayoutManager.HORIZONTAL, false));
				ProjectIncludeAdapter adapter = new ProjectIncludeAdapter(mContext,
						0, data);
				adapter.addListener(new IAdapter() {
					@Override
					public void onItem(int pos, Object object) {
						// Navigation happens only for items that are ProjectEntity instances.
						if (object instanceof ProjectEntity) {
							ProjectEntity card = (ProjectEntity) object;
							if (card != null) {
								skipToDetail("0", card.getId());
							}
						}
					}
				});
				projectListView.setAdapter(adapter);
			}
		}

		// Products use a separate header, list and adapter value, and navigate with type "5".
		if (product != null) {
			int size = product.size();
			if (size > 0) {
				ArrayList<Object> data = new ArrayList<Object>();
				data.addAll(product);
				TextView includeTitle = (TextView) findViewById(R.id.tv_product_include_count);
				RecyclerView projectListView = (RecyclerView) findViewById(R.id.rv_product_include_list);
				includeTitle.setVisibility(View.VISIBLE);
				projectListView.setVisibility(View.VISIBLE);
				includeTitle.setText("包含产品（" + size + "）");

				projectListView.setLayoutManager(new LinearLayoutManager(mContext,  LinearLayoutManager.HORIZONTAL, false));
				ProjectIncludeAdapter adapter = new ProjectIncludeAdapter(mContext,
						1, data);
				adapter.addListener(new IAdapter() {
					@Override
					public void onItem(int pos, Object object) {
						ProductBean card = (ProductBean) object;
						if (object instanceof ProductBean) {
							skipToDetail("5", card.getId());
						}
					}
				});
				projectListView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow pops the fragment back stack and then finishes the host, which requires
		// mContext to be a MyCardDetailActivity.
		switch (v.getId()) {
		case R.id.page_back_arrow:
			getFragmentManager().popBackStack();
			((MyCardDetailActivity) mContext).finish();
			break;
		case R.id.tv_right_text:
			addUsedFragment();
			break;
		}
	}

	/**
	 * 添加使用记录fragment
	 */
	private void addUsedFragment() {
		// The record fragment is added and this one hidden rather than replaced, so this fragment
		// keeps its views and loaded detail for when the user comes back. commitAllowingStateLoss
		// lets the commit run after state is saved, at the cost of losing the transaction if that
		// state is later restored.
		MyCardUsedFragment fragment = MyCardUsedFragment.newInstance(mCardEntity);
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.open_enter_slide_in_right,
						R.anim.open_exit_slide_out_left)
				.add(R.id.base_view_sub_content, fragment).show(fragment)
				.hide(this).commitAllowingStateLoss();
	}

}
