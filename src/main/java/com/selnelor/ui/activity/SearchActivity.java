/*
 * Searches within one store, which is given by the store_data extra. The typed key is sent through
 * a SearchLoader whose id picks the mode: entry id 0 means project selection, using
 * LoaderId.LOADER_SEARCH_PROJECT and a shopping-car bar backed by mOrderProjects, while any other
 * entry uses loader 13 for plain results. In selection mode, adding a project plays a curved dot
 * animation toward the car icon before the list is updated. The adapter and ShoppingCarDialog
 * report changes back through listener callbacks. Leaving returns mOrderProjects in the result
 * intent, with extra_key_back_type 1 when the user confirmed.
 */
package com.selnelor.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.SearchListAdapter;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.SearchEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.SearchLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.animator.BesselEvaluator;
import com.selnelor.ui.widget.animator.Point;
import com.selnelor.ui.widget.dialog.ShoppingCarDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr, View.OnClickListener, TextWatcher, LoaderManager.LoaderCallbacks<String>, SearchListAdapter.OnGoodsListener, ShoppingCarDialog.OnDialogListener, TextView.OnEditorActionListener {

    private EditText mEtSearchKey;
    private ImageView mIvClear;

    private String mSearchKey;
    private RecyclerView mSearchRecycleView;
    private List<SearchEntity> mSearchList;
    private List<AllProListBean> mSearchProList;

    private TextView mTvGoodsCount;

    private TextView mTvConfirm;

    private StoreEntity mStoreEntity;
    /**
     * -1 when the extra is absent; only 0 enables the shopping car and the order list.
     */
    private int mFromId;
    /**
     * Handed to the adapter and the car dialog, and returned to the caller in the result intent on
     * exit.
     */
    private ArrayList<AllProListBean> mOrderProjects;
    private ImageView mIvCarState;

    private SearchListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mFromId = intent.getIntExtra("extra_key_entry_id", -1);
            mStoreEntity = intent.getParcelableExtra("store_data");
            // The order list is only read in selection mode, so it stays null for other entries.
            if (mFromId == 0) {
                mOrderProjects = intent.getParcelableArrayListExtra("extra_key_order_project");
            }
        } else {
            finish();
        }
        View titleView = View.inflate(mContext, R.layout.view_search_top_title, null);
        setTitleView(titleView);
        showContentView(R.layout.activity_search, this);
        initEmptyView();
        initErrorView(this);
        initLoadingView();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        ViewFinder find = new ViewFinder(this);
        find.find(R.id.iv_page_back_search).setOnClickListener(this);
        mEtSearchKey = (EditText) find.find(R.id.et_search_key);
        // mStoreEntity must be present: its name fills the hint, and its ids feed the search
        // request and the detail screen.
        mEtSearchKey.setHint("搜索" + mStoreEntity.getName() + "的品项");
        mIvClear = (ImageView) find.find(R.id.iv_clear_search_key);
        find.find(R.id.tv_start_search).setOnClickListener(this);
        mSearchRecycleView = (RecyclerView) find.find(R.id.search_result_list);

        mIvClear.setOnClickListener(this);

        // The car views are only looked up in selection mode, and updateShoppingCar depends on
        // them.
        if (mFromId == 0) {
            find.find(R.id.fl_shopping_car_container).setVisibility(View.VISIBLE);
            mTvGoodsCount = (TextView) find.find(R.id.tv_goods_count);
            mTvConfirm = (TextView) find.find(R.id.tv_select_confirm);
            mIvCarState = (ImageView) find.find(R.id.iv_shopping_car_state);
            updateShoppingCar();
            mTvConfirm.setOnClickListener(this);
            mTvGoodsCount.setOnClickListener(this);
        }
        mSearchRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SearchListAdapter(mContext);
        mSearchRecycleView.setAdapter(mAdapter);

        mEtSearchKey.addTextChangedListener(this);
        mEtSearchKey.setOnEditorActionListener(this);
        mAdapter.addOnGoodsListener(this);
        SelneLorApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSearchKey.setFocusable(true);
                showSoftInput(mEtSearchKey);
            }
        },500);
    }

    @Override
    public void onErrorClick() {
        // A retry from the error view re-reads the current text, so an emptied field only shows
        // the toast.
        initSearchLoader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_search_key:
                // Setting empty text also triggers onTextChanged, which hides the clear icon and
                // clears the adapter.
                mEtSearchKey.setText("");
                mAdapter.clear();
                mEtSearchKey.setFocusable(true);
                showSoftInput(mEtSearchKey);
                break;
            case R.id.iv_page_back_search:
                goBack();
                break;
            case R.id.tv_select_confirm://确定
                readyToOrder();
                break;
            case R.id.tv_start_search:
                initSearchLoader();
                break;
            case R.id.tv_goods_count:
                showShoppingCar();
                break;
            default:
                break;
        }
    }

    private void showShoppingCar() {
        if (mOrderProjects.size() > 0) {
            ShoppingCarDialog dialog = new ShoppingCarDialog(mContext, mOrderProjects);
            dialog.addOnDialogListener(this);
            dialog.show();
        }
    }

    private void goBack() {
        mEtSearchKey.setText("");
        hideSoftInput(mEtSearchKey);
        Intent intent = new Intent();
        intent.putExtra("extra_key_order_project", mOrderProjects);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initSearchLoader() {
        // The key is trimmed, so input made only of spaces counts as empty and only shows a toast.
        mSearchKey = mEtSearchKey.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchKey)) {
            BaseToast.showCenterToast("请输入您要搜索的关键词", BaseToast.ShowType.worn);
            return;
        }
        hideSoftInput(mEtSearchKey);
        Bundle bundle = new Bundle();
        bundle.putString("extra_key_search_key", mSearchKey);
        bundle.putLong("extra_key_store_id", mStoreEntity.getId());
        // restartLoader discards any search still running under the same id, so the newest key
        // wins. Example: mFromId 0 uses LOADER_SEARCH_PROJECT, while 1 or -1 uses 13.
        getSupportLoaderManager().restartLoader(mFromId == 0 ? LoaderId.LOADER_SEARCH_PROJECT : 13, bundle, this);
        showLoading();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the field also clears the shown results.
        if (!TextUtils.isEmpty(s) && s.length() > 0) {
            mIvClear.setVisibility(View.VISIBLE);
        } else {
            mIvClear.setVisibility(View.GONE);
            mAdapter.clear();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new SearchLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        final int id = loader.getId();
        // The loader is destroyed at once so the same id can be restarted for the next search.
        getSupportLoaderManager().destroyLoader(id);
        // When responseFilter returns true, the error view is shown with its retry button and
        // nothing is parsed.
        if (responseFilter(data)) {
            showError();
            return;
        }
        // The loader id decides the JSON shape: 13 gives SearchEntity items, and the project id
        // gives AllProListBean items that the adapter also checks against mOrderProjects.
        if (id == 13) {
            mSearchList = new GsonUtil<List<SearchEntity>>() {
            }.deal(data);
            if (mSearchList != null && mSearchList.size() > 0) {
                showContent();
                mAdapter.setKey(mSearchKey);
                mAdapter.setList(mSearchList);
            } else {
                showEmpty();
            }
        } else if (id == LoaderId.LOADER_SEARCH_PROJECT) {
            mSearchProList = new GsonUtil<List<AllProListBean>>() {
            }.deal(data);
            if (mSearchProList != null && mSearchProList.size() > 0) {
                showContent();
                mAdapter.setKey(mSearchKey);
                mAdapter.setList(mFromId, mSearchProList, mOrderProjects);
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Example: two selected projects show "已选择2个项目" with the selected icon and confirm enabled,
     * while zero disables confirm. It also closes any loading dialog left open by onRemove.
     */
    private void updateShoppingCar() {
        int size = mOrderProjects.size();
        if (size > 0) {
            mIvCarState.setImageResource(R.drawable.icon_selected_project);
            mTvGoodsCount.setText("已选择" + size + "个项目");
            mTvConfirm.setEnabled(true);
        } else {
            mIvCarState.setImageResource(R.drawable.icon_unselected_project);
            mTvGoodsCount.setText("未选择项目");
            mTvConfirm.setEnabled(false);
        }
        dismissLoadingDialog();
    }

    /**
     * The loading dialog stays up through the animation; addSuccess completes the add once the
     * animation ends.
     */
    @Override
    public void onAdd(int position, AllProListBean data) {
        showLoadingDialog();
        playAnimation(position, data);
    }

    private void addSuccess(int position, AllProListBean data) {
        // The item is appended without a duplicate check; the "goods_state_update" payload lets
        // the adapter refresh only that row's state.
        mOrderProjects.add(data);
        data.isAdded = true;
        mAdapter.notifyItemChanged(position, "goods_state_update");
        updateShoppingCar();
        dismissLoadingDialog();
    }

    @Override
    public void onRemove(int position, AllProListBean data) {
        showLoadingDialog();
        // Entries are matched by getId, and only the first match is removed.
        for (int i = 0; i < mOrderProjects.size(); i++) {
            AllProListBean listBean = mOrderProjects.get(i);
            if (listBean.getId() == data.getId()) {
                mOrderProjects.remove(i);
                break;
            }
        }
        data.isAdded = false;
        mAdapter.notifyItemChanged(position, "goods_state_update");
        // updateShoppingCar dismisses the loading dialog shown at the start of this method.
        updateShoppingCar();
    }

    @Override
    public void onDetail(String type, String name) {
        Intent intent = new Intent(this, StoreCardDetailActivity.class);
        intent.putExtra("data", new DetailEntity(type, name, mStoreEntity.getStoreId(), mStoreEntity.getName()));
        startActivity(intent);
    }

    @Override
    public void onConfirm() {
        readyToOrder();
    }

    @Override
    public void onRemove(AllProListBean listBean) {
        // Callback from ShoppingCarDialog: the adapter updates the matching row's state and the
        // car bar is redrawn.
        mAdapter.updateState(listBean);
        updateShoppingCar();
    }

    @Override
    public void onClear(List<AllProListBean> list) {
        mAdapter.updateState(list);
        updateShoppingCar();
    }

    /**
     * Differs from goBack only by extra_key_back_type 1, which tells the caller the user confirmed
     * the selection.
     */
    private void readyToOrder() {
        Intent intent = new Intent();
        intent.putExtra("extra_key_back_type", 1);
        intent.putExtra("extra_key_order_project", mOrderProjects);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack has already set the result and called finish before the default back handling
        // runs.
        goBack();
        super.onBackPressed();
    }

    private void playAnimation(final int position, final AllProListBean data) {//抛物线动画
        // data.src supplies the start point as x then y.
        final int[] src = data.src;
        final ImageView mImg = new ImageView(mContext);
        mImg.setImageResource(R.drawable.dot_shopping_car_red);
        mImg.setScaleType(ImageView.ScaleType.MATRIX);
        ((ViewGroup) getWindow().getDecorView()).addView(mImg);
        int[] toLocation = new int[2];
        mIvCarState.getLocationInWindow(toLocation);
        Point p0 = new Point(src[0], src[1]);//抛物线开始的位置
        final Point p1 = new Point(toLocation[0] + mIvCarState.getWidth() / 2, toLocation[1] + mIvCarState.getHeight() / 2);//抛物线结束的位置
        // The control point sits 100 px left of the midpoint and 200 px above the start, so the
        // path arcs upward. Example: start (300,800) and end (100,1500) give control (100,600).
        Point control = new Point((p0.x + p1.x) / 2 - 100, p0.y - 200);//贝塞尔点
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BesselEvaluator(control), p0, p1);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mImg.setX(point.x);
                mImg.setY(point.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView(mImg);
                addSuccess(position, data);
            }
        });
    }

    @Override
    protected void back() {
        // The base class back action goes through goBack, so the order list is still returned.
        goBack();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // The keyboard's search action starts the same search as the button; other actions
            // return false and keep their default handling.
            case EditorInfo.IME_ACTION_SEARCH:
                initSearchLoader();
                return true;
        }
        return false;
    }
}
