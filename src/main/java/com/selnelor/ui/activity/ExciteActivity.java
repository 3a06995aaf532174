/*
 * Shows the stores that still need activation and activates the one the user picks. onCreate
 * builds the title bar, loading view and error view, and inflates the content with this activity
 * as its InitUI callback. It then starts the store-list loader. onLoadFinished keeps only stores
 * whose actived value is "0", appends them to the list the adapter shows and switches between the
 * empty view and the list. The adapter calls back through Excite, which stores the chosen store in
 * entity and starts loader 46. When that loader succeeds, the store id goes to DurableUtils and
 * the screen closes.
 */
package com.selnelor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.ExciteAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.interfaces.ExciteInterface;
import com.selnelor.loader.ExciteLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.DurableUtils;

import java.util.ArrayList;
import java.util.List;

public class ExciteActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, ExciteInterface {
    private RecyclerView ac_ex_rlv;
    private ExciteAdapter adapter;
    /**
     * Backing list for the adapter. onLoadFinished only appends to it, and its emptiness decides
     * whether the empty view or the list is shown.
     */
    private List<StoreEntity> list = new ArrayList<>();
    private LinearLayout ac_ex_tv;
    /**
     * Store chosen in Excite. It is read again when loader 46 finishes, to take its store id.
     */
    private StoreEntity entity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View titleBar = initTitle();
        setTitleView(titleBar);
        initLoadingView();
        initErrorView(this);
        showContentView(R.layout.activity_excite, this);
        // The list request starts after showContentView, so the adapter and views that
        // onLoadFinished uses are set up first.
        initStore();

    }

    @Override
    protected void configBar() {
        mImmersionBar.statusBarColor(R.color.color_d43c33);
    }

    private View initTitle() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        FrameLayout titleContainer = (FrameLayout) titleBar.findViewById(R.id.title_container);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
        ImageView backLayout = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        // The back arrow is hidden, so the right-hand text below, which finishes the activity, is
        // the way out offered by the title bar.
        backLayout.setVisibility(View.GONE);
        TextView tv_title_name = (TextView) titleBar.findViewById(R.id.tv_title_name);
        tv_title_name.setTextColor(Color.WHITE);
        tv_title_name.setText("激活门店");
        TextView tv_right_text = (TextView) titleBar.findViewById(R.id.tv_right_text);
        tv_right_text.setTextColor(Color.WHITE);
        tv_right_text.setText("跳过");
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    private void initStore() {
        showLoadingDialog();
        Bundle params = new Bundle();
        // Three integer arguments (0, 30, 0) go to the loader under these keys. onErrorClick calls
        // this method again to retry with the same values.
        params.putInt("frist_parmas", 0);
        params.putInt("second_parmas", 30);
        params.putInt("three_parmas", 0);
        getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_LIST, params, this);
    }

    @Override
    public void initUi() {
        ac_ex_tv = (LinearLayout) findViewById(R.id.ac_ex_tv);
        ac_ex_rlv = (RecyclerView) findViewById(R.id.ac_ex_rlv);
        ac_ex_rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExciteAdapter(this, list, R.layout.excite_adapter);
        adapter.setAnInterface(this);
        ac_ex_rlv.setAdapter(adapter);

    }

    @Override
    public void onErrorClick() {
        // Retries the store list after an error with the same arguments.
        initStore();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new ExciteLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        final int id = loader.getId();
        // The loader is destroyed as soon as it delivers. A later initLoader with the same id then
        // creates a new loader and runs again, instead of handing back the cached result.
        getSupportLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_STORE_LIST) {
            // When responseFilter returns true, the error view replaces the content and parsing is
            // skipped.
            if (responseFilter(data)) {
                showError();
                return;
            }

            showContent();
            // The anonymous subclass keeps the generic list type available so GsonUtil can parse
            // the JSON into StoreEntity objects.
            List<StoreEntity> list_store = new GsonUtil<ArrayList<StoreEntity>>() {
            }.deal(data);
            if (list_store != null && !list_store.isEmpty()) {
                for (StoreEntity store : list_store) {
                    // Only stores with actived equal to "0" are listed. For example, responses
                    // with values "0", "1", "0" leave two rows.
                    if (store.getActived().equals("0")) {
                        list.add(store);
                        adapter.setList(list);
                    }
                }

            }

            // Visibility follows the filtered list. The empty view shows when no store passed the
            // actived filter.
            if (list.isEmpty()) {
                ac_ex_tv.setVisibility(View.VISIBLE);
                ac_ex_rlv.setVisibility(View.GONE);
            } else {
                ac_ex_tv.setVisibility(View.GONE);
                ac_ex_rlv.setVisibility(View.VISIBLE);
            }

        } else if (id == 46) {
            if (responseFilter(data)) {
                return;
            }
            // entity was set in Excite before loader 46 started, so it is the store the user
            // tapped.
            DurableUtils.getIntance().update(entity.getStoreId());
            BaseToast.showToast("门店已激活");
            finish();

        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Called by ExciteAdapter through ExciteInterface when the user chooses a store.
     */
    @Override
    public void Excite(StoreEntity entity) {
        this.entity=entity;
        showLoadingDialog();
        Bundle args = new Bundle();
        args.putLong("frist_parmas", entity.getStoreId());
        // onCreateLoader builds an ExciteLoader for this id too, passing the store id as a long
        // under the first key.
        getSupportLoaderManager().initLoader(46, args, this);
    }
}
