/*
 * Shows a paged two-column grid of recommended goods for the recommendation id passed in the
 * launching Intent, with four dropdown filters for brand, price, suite type and sort order. Filter
 * choices come from one options request whose result is cached in option; each tab click uses that
 * cache or fetches it first, and picking a tag stores a NameBean and calls refreshList. Every list
 * load goes through initNet, which reads the shared start offset and the four beans, posts them
 * off the main thread and, on the main thread, either replaces the grid (start 0) or appends a
 * page. Pull-to-refresh, onResume and filter picks reset start to 0, while load-more sets it to
 * the number of items already shown.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.NameBean;
import com.selnelor.entity.Recommend;
import com.selnelor.entity.RecommendOption;
import com.selnelor.entity.RecommendRequest;
import com.selnelor.interfaces.Callback;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.TagLayout;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 更多推荐列表
 */

public class RecommendListActivity extends BaseActivity
        implements BaseActivity.BtnErrorClickListenr,
        IBaseView.InitUI,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Intent extra key shared by startActivity, which writes the id, and onCreate, which reads it
     * back.
     */
    private static final String KEY_UUID = "recommendUuid";
    /**
     * Id sent in both the options request and the goods request; it is null if the launching
     * Intent had no extra under KEY_UUID.
     */
    private String recommendUuid;
    private MyAdapter adapter;
    /**
     * Offset of the next goods request; 0 means a first-page load that replaces the list, and any
     * larger value means an appended page.
     */
    private int start;
    /**
     * Page size sent as the fetch count on every goods request.
     */
    private int size = 20;
    /**
     * Filter options cached from the last successful options request; it stays null until one
     * succeeds, so the tab clicks retry the fetch while it is null.
     */
    private RecommendOption option;
    private ImageView agent_iv, price_iv, type_iv, sort_iv;
    private TextView agent, price, type, sort;
    private View tab;
    /**
     * Current filter picks; null means never chosen and an id of -1 means the unrestricted tag,
     * and initNet leaves the matching request field null in both cases.
     */
    private NameBean agentBean, priceBean, typeBean, sortBean;

    /**
     * Launch helper; the id it stores under KEY_UUID is the only input onCreate reads from the
     * Intent.
     */
    public static void startActivity(Context context, String recommendUuid) {
        Intent intent = new Intent(context, RecommendListActivity.class);
        intent.putExtra(KEY_UUID, recommendUuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request is built, because initOptionNet and initNet both copy this id
        // into their requests.
        recommendUuid = getIntent().getStringExtra(KEY_UUID);
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        View title_bar = initTitleBar();
        setTitleView(title_bar);
        // Passes this activity as the InitUI callback for the content layout; the findViewById
        // lookups in initUi need this layout to be in place.
        showContentView(R.layout.activity_recommend_list, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /*初始化title bar*/
    private View initTitleBar() {
        // Builds a shared title bar layout, hides its right-hand text and makes the back arrow
        // finish the screen.
        View title_bar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView page_back_arrow = title_bar.findViewById(R.id.page_back_arrow);
        TextView tv_right_text = title_bar.findViewById(R.id.tv_right_text);
        TextView tv_title_name = title_bar.findViewById(R.id.tv_title_name);
        tv_right_text.setVisibility(View.INVISIBLE);
        tv_title_name.setText("更多推荐");
        page_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return title_bar;
    }

    @Override
    public void initUi() {
        // Wires the views, the grid spacing, the adapter and the four filter tabs, then starts
        // fetching the filter options in the background with no callback.
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Two spans per row; getItemOffsets below reads this span count back instead of
        // hard-coding it.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private boolean doTopAndBottom = true;
            // Gap between cells, converted from 6dp to pixels once when the decoration is created.
            private int space = S.dp2px(mContext, 6F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();//列数
                int headerViews = ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();
                // Positions are counted from the first item after any adapter headers; headers,
                // and views with no adapter position, give a negative value and get no offset.
                int position = parent.getChildAdapterPosition(view) - headerViews;
                if (position < 0) return;
                // With two spans, even positions are in the left column (0) and odd ones in the
                // right column (1).
                int column = position % spanCount;
                if (doTopAndBottom) {
                    // Splits the gap so the outer edges get a full space and the two inner sides
                    // add up to one space. With space 15: column 0 gets left 15 and right 15*1/2 =
                    // 7, column 1 gets left 15-7 = 8 and right 15, so the middle gap is 7+8 = 15.
                    outRect.left = space - space * column / spanCount;
                    outRect.right = space * (column + 1) / spanCount;
                    // Only the first row gets a top margin; every item gets a bottom margin, so
                    // the gap between rows equals one space.
                    if (position < spanCount) {
                        outRect.top = space;
                    }
                    outRect.bottom = space;
                } else {
                    outRect.left = space * column / spanCount;
                    outRect.right = space - space * (column + 1) / spanCount;
                    if (position >= spanCount) {
                        outRect.top = space;
                    }
                }
            }
        });
        adapter = new MyAdapter();
        // Load-more is bound to this RecyclerView; when the list scrolls near its end the adapter
        // calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
        agent = findViewById(R.id.agent);
        price = findViewById(R.id.price);
        type = findViewById(R.id.type);
        sort = findViewById(R.id.sort);
        agent_iv = findViewById(R.id.agent_iv);
        price_iv = findViewById(R.id.price_iv);
        type_iv = findViewById(R.id.type_iv);
        sort_iv = findViewById(R.id.sort_iv);
        findViewById(R.id.agent_view).setOnClickListener(this);
        findViewById(R.id.price_view).setOnClickListener(this);
        findViewById(R.id.type_view).setOnClickListener(this);
        findViewById(R.id.sort_view).setOnClickListener(this);
        tab = findViewById(R.id.tab);
        // Prefetches the filter options so that a later tab tap can usually open its popup at
        // once; a failure here only leaves option null.
        initOptionNet(null);
    }

    @Override
    public void onClick(View v) {
        // All four tabs follow one pattern: with no cached options, fetch them and open the popup
        // from the callback; otherwise open it straight from the cache. An empty list for that tab
        // shows a "no options" toast instead of a popup.
        switch (v.getId()) {
            case R.id.agent_view:
                if (option == null) {
                    // The show methods read the field option, not responseData; initOptionNet
                    // assigns the field before it calls the callback, so on success both refer to
                    // the same object.
                    initOptionNet(new Callback<RecommendOption>() {
                        @Override
                        public void callback(RecommendOption responseData) {
                            // A null result means the request threw, came back empty or was
                            // flagged as an error response, so a network-failure toast is shown.
                            if (responseData == null) {
                                showToast("获取失败，请检查网络");
                            } else {
                                if (S.isNotEmpty(responseData.getBrandOptionList())) {
                                    showAgent();
                                } else showToast("暂无选项");
                            }
                        }
                    });
                } else {
                    if (S.isNotEmpty(option.getBrandOptionList())) {
                        showAgent();
                    } else showToast("暂无选项");
                }
                break;
            case R.id.price_view:
                if (option == null) {
                    initOptionNet(new Callback<RecommendOption>() {
                        @Override
                        public void callback(RecommendOption responseData) {
                            if (responseData == null) {
                                showToast("获取失败，请检查网络");
                            } else {
                                if (S.isNotEmpty(responseData.getPriceOptionList())) {
                                    showPrice();
                                } else showToast("暂无选项");
                            }
                        }
                    });
                } else {
                    if (S.isNotEmpty(option.getPriceOptionList())) {
                        showPrice();
                    } else showToast("暂无选项");
                }
                break;
            case R.id.type_view:
                if (option == null) {
                    initOptionNet(new Callback<RecommendOption>() {
                        @Override
                        public void callback(RecommendOption responseData) {
                            if (responseData == null) {
                                showToast("获取失败，请检查网络");
                            } else {
                                if (S.isNotEmpty(responseData.getSuiteOptionList())) {
                                    showType();
                                } else showToast("暂无选项");
                            }
                        }
                    });
                } else {
                    if (S.isNotEmpty(option.getSuiteOptionList())) {
                        showType();
                    } else showToast("暂无选项");
                }
                break;
            case R.id.sort_view:
                if (option == null) {
                    initOptionNet(new Callback<RecommendOption>() {
                        @Override
                        public void callback(RecommendOption responseData) {
                            if (responseData == null) {
                                showToast("获取失败，请检查网络");
                            } else {
                                if (S.isNotEmpty(responseData.getSortOptionList())) {
                                    showSort();
                                } else showToast("暂无选项");
                            }
                        }
                    });
                } else {
                    if (S.isNotEmpty(option.getSortOptionList())) {
                        showSort();
                    } else showToast("暂无选项");
                }
                break;
        }
    }

    @Override
    public void showToast(String msg) {
        BaseToast.showToast(msg);
    }

    /*排序*/
    private void showSort() {
        // A fresh popup is built on every tap, anchored below the tab bar, dimming the list behind
        // it at 0.4 and closing on outside touches.
        final EasyPopup popup = EasyPopup.create()
                .setContentView(this, R.layout.layout_popup_view_agent)
                .setAnimationStyle(R.style.TopPopAnim)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .setDimView(swipeRefreshLayout)
                .apply();
        TagLayout tagLayout = popup.findViewById(R.id.tagLayout);
        tagLayout.setTagBgRes(R.drawable.selector_goods_tag_bg);
        tagLayout.setTagGravity(Gravity.START);
        tagLayout.setTagMargin(30);
        tagLayout.setTagPaddingTopAndBottom(20);
        tagLayout.setTagPaddingLeftAndRight(20);
        ArrayList<TagLayout.Tag> tags = new ArrayList<>();
        // Each option id is turned into a string because Tag holds string ids; the click handler
        // parses it back into a long.
        for (int i = 0; i < option.getSortOptionList().size(); i++) {
            final RecommendOption.Option option1 = option.getSortOptionList().get(i);
            tags.add(new TagLayout.Tag(option1.getId() + "", option1.getName()));
        }
        tagLayout.setTagTextSize(12);
        tagLayout.setTagTextColor(Color.parseColor("#444444"));
        tagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(TextView tv, TagLayout.Tag tag) {
                popup.dismiss();
                // The sort popup gets no prepended "-1" tag, so id 0 is the case that restores the
                // default label. That id is still sent as "0" in the request, since initNet leaves
                // only null or -1 out.
                sortBean = new NameBean(Long.parseLong(tag.getId()), tag.getName());
                if (sortBean.getId() == 0) {
                    sort.setText("默认排序");
                    sort.setTextColor(Color.parseColor("#444444"));
                } else {
                    sort.setText(sortBean.getName());
                    sort.setTextColor(getResources().getColor(R.color.color_d43c33));
                }
                // The list is reloaded from offset 0 so it matches the new filter.
                refreshList();
            }
        });
        tagLayout.setTags(tags);
        popup.showAsDropDown(tab);
    }

    /*商品类型*/
    private void showType() {
        final EasyPopup popup = EasyPopup.create()
                .setContentView(this, R.layout.layout_popup_view_agent)
                .setAnimationStyle(R.style.TopPopAnim)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .setDimView(swipeRefreshLayout)
                .apply();
        TagLayout tagLayout = popup.findViewById(R.id.tagLayout);
        tagLayout.setTagBgRes(R.drawable.selector_goods_tag_bg);
        tagLayout.setTagGravity(Gravity.START);
        tagLayout.setTagMargin(30);
        tagLayout.setTagPaddingTopAndBottom(20);
        tagLayout.setTagPaddingLeftAndRight(20);
        ArrayList<TagLayout.Tag> tags = new ArrayList<>();
        for (int i = 0; i < option.getSuiteOptionList().size(); i++) {
            final RecommendOption.Option option1 = option.getSuiteOptionList().get(i);
            tags.add(new TagLayout.Tag(option1.getId() + "", option1.getName()));
        }
        // Prepends the unrestricted tag with the sentinel id -1, which the click handler and
        // initNet both treat as "no filter".
        tags.add(0, new TagLayout.Tag("-1", "不限"));
        tagLayout.setTagTextSize(12);
        tagLayout.setTagTextColor(Color.parseColor("#444444"));
        tagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(TextView tv, TagLayout.Tag tag) {
                popup.dismiss();
                typeBean = new NameBean(Long.parseLong(tag.getId()), tag.getName());
                // The -1 sentinel restores the tab's default label and grey colour; any other pick
                // shows the chosen name in the accent colour.
                if (typeBean.getId() == -1L) {
                    type.setText("商品类型");
                    type.setTextColor(Color.parseColor("#444444"));
                } else {
                    type.setText(typeBean.getName());
                    type.setTextColor(getResources().getColor(R.color.color_d43c33));
                }
                refreshList();
            }
        });
        tagLayout.setTags(tags);
        popup.showAsDropDown(tab);
    }

    /*价格*/
    private void showPrice() {
        final EasyPopup popup = EasyPopup.create()
                .setContentView(this, R.layout.layout_popup_view_agent)
                .setAnimationStyle(R.style.TopPopAnim)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .setDimView(swipeRefreshLayout)
                .apply();
        TagLayout tagLayout = popup.findViewById(R.id.tagLayout);
        tagLayout.setTagBgRes(R.drawable.selector_goods_tag_bg);
        tagLayout.setTagGravity(Gravity.START);
        tagLayout.setTagMargin(30);
        tagLayout.setTagPaddingTopAndBottom(20);
        tagLayout.setTagPaddingLeftAndRight(20);
        ArrayList<TagLayout.Tag> tags = new ArrayList<>();
        for (int i = 0; i < option.getPriceOptionList().size(); i++) {
            final RecommendOption.Option option1 = option.getPriceOptionList().get(i);
            tags.add(new TagLayout.Tag(option1.getId() + "", option1.getName()));
        }
        // Same -1 unrestricted sentinel as in the type popup.
        tags.add(0, new TagLayout.Tag("-1", "不限"));
        tagLayout.setTagTextSize(12);
        tagLayout.setTagTextColor(Color.parseColor("#444444"));
        tagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(TextView tv, TagLayout.Tag tag) {
                popup.dismiss();
                // Only the parsed id matters to the request; initNet sends it as a string, or
                // leaves it null for -1.
                priceBean = new NameBean(Long.parseLong(tag.getId()), tag.getName());
                if (priceBean.getId() == -1L) {
                    price.setText("价格");
                    price.setTextColor(Color.parseColor("#444444"));
                } else {
                    price.setText(priceBean.getName());
                    price.setTextColor(getResources().getColor(R.color.color_d43c33));
                }
                refreshList();
            }
        });
        tagLayout.setTags(tags);
        popup.showAsDropDown(tab);
    }

    /*代理品牌*/
    private void showAgent() {
        final EasyPopup popup = EasyPopup.create()
                .setContentView(this, R.layout.layout_popup_view_agent)
                .setAnimationStyle(R.style.TopPopAnim)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimColor(Color.BLACK)
                .setDimView(swipeRefreshLayout)
                .apply();
        TagLayout tagLayout = popup.findViewById(R.id.tagLayout);
        tagLayout.setTagBgRes(R.drawable.selector_goods_tag_bg);
        tagLayout.setTagGravity(Gravity.START);
        tagLayout.setTagMargin(30);
        tagLayout.setTagPaddingTopAndBottom(20);
        tagLayout.setTagPaddingLeftAndRight(20);
        ArrayList<TagLayout.Tag> tags = new ArrayList<>();
        for (int i = 0; i < option.getBrandOptionList().size(); i++) {
            final RecommendOption.Option option1 = option.getBrandOptionList().get(i);
            tags.add(new TagLayout.Tag(option1.getId() + "", option1.getName()));
        }
        // Same -1 unrestricted sentinel; for brands, initNet sends the chosen name rather than the
        // id.
        tags.add(0, new TagLayout.Tag("-1", "不限"));
        tagLayout.setTagTextSize(12);
        tagLayout.setTagTextColor(Color.parseColor("#444444"));
        tagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(TextView tv, TagLayout.Tag tag) {
                popup.dismiss();
                // Keeps the tag name because the brand filter is sent by name.
                agentBean = new NameBean(Long.parseLong(tag.getId()), tag.getName());
                if (agentBean.getId() == -1L) {
                    agent.setText("全部品牌");
                    agent.setTextColor(Color.parseColor("#444444"));
                } else {
                    agent.setText(agentBean.getName());
                    agent.setTextColor(getResources().getColor(R.color.color_d43c33));
                }
                refreshList();
            }
        });
        tagLayout.setTags(tags);
        popup.showAsDropDown(tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from the first page, replacing any pages that had
        // been appended.
        refreshList();
    }

    /**
     * Starts a first-page reload with the refresh spinner shown, for onResume and for filter
     * picks.
     */
    private void refreshList() {
        // Posting to the layout's message queue delays the spinner, the reset of start and the
        // request until the current work on the main thread has finished.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                start = 0;
                initNet();
            }
        });
    }

    /**
     * Fetches the filter options for recommendUuid, stores them in option, and reports the result,
     * or null on any failure, to the optional callback.
     */
    @SuppressLint("StaticFieldLeak")
    private void initOptionNet(final Callback<RecommendOption> callback) {
        // Runs on the thread-pool executor, so this request can run at the same time as a goods
        // request instead of waiting behind it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                RecommendRequest request = new RecommendRequest(mContext);
                request.setId(recommendUuid);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                String response = null;
                try {
                    // An IOException leaves response null, which onPostExecute handles as an
                    // error.
                    response = BaseNetwork.syncPost(UrlUtils.getRecommendOptionListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String responseData) {
                // onPostExecute runs on the main thread, so the field option and the callbacks are
                // only touched there.
                if (S.isNotEmpty(responseData)) {
                    boolean isError = responseFilter(responseData);
                    if (isError) {
                        onError();
                        return;
                    }
                    // The empty braces make an anonymous subclass, so its generic superclass
                    // records the RecommendOption type argument.
                    option = new GsonUtil<RecommendOption>() {
                    }.deal(responseData);
                    onResponse(option);
                } else {
                    onError();
                }
            }

            private void onError() {
                // Callback may be null, as in the prefetch from initUi; in that case a failure is
                // silent.
                if (callback != null) callback.callback(null);
            }

            private void onResponse(RecommendOption data) {
                if (callback != null) callback.callback(data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads one page of goods with the current filters and applies it to the adapter as a
     * replacement or an append, based on the offset captured at call time.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // The offset is copied now, so later changes to start from refresh or load-more do not
        // change which branch this response takes.
        final int requestStart = start;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                RecommendRequest request = new RecommendRequest(mContext);
                request.setId(recommendUuid);
                request.setStart(requestStart);
                request.setFetch(size);
                // Brand is sent by name, while price, suite and sort are sent as id strings; a
                // null or -1 pick leaves the field null.
                request.setBrand(agentBean == null || agentBean.getId() == -1L ? null : agentBean.getName());
                request.setPrice(priceBean == null || priceBean.getId() == -1L ? null : priceBean.getId() + "");
                request.setSuite(typeBean == null || typeBean.getId() == -1L ? null : typeBean.getId() + "");
                // Sort has no -1 tag in its popup, so once any sort is picked this field is always
                // sent, including "0".
                request.setSort(sortBean == null || sortBean.getId() == -1L ? null : sortBean.getId() + "");
                Gson gson = new Gson();
                String json = gson.toJson(request);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getRecommendGoodsListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String responseData) {
                if (S.isNotEmpty(responseData)) {
                    boolean isError = responseFilter(responseData);
                    if (isError) {
                        onError();
                        return;
                    }
                    // The anonymous subclass keeps the ArrayList<Recommend> type argument in its
                    // generic superclass.
                    ArrayList<Recommend> data = new GsonUtil<ArrayList<Recommend>>() {
                    }.deal(responseData);
                    onResponse(data);
                } else {
                    onError();
                }
            }

            // A failed first page only stops the spinner and keeps whatever the grid already
            // shows; only a failed appended page puts the adapter into its load-more-failed state.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (requestStart > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<Recommend> data) {
                swipeRefreshLayout.setRefreshing(false);
                if (requestStart > 0) {
                    // An empty appended page marks the end of the data, so load-more stops asking;
                    // a non-empty one is appended and the footer resets for the next page.
                    if (S.isNotEmpty(data)) {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A first page replaces all data. If it does not fill the screen, load-more is
                    // turned off so a short list does not ask for more at once.
                    adapter.setNewData(data);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does the same as refreshList but without posting, since the layout is
        // already showing its spinner.
        start = 0;
        initNet();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next offset is the number of items already loaded; for example, after one full page
        // of 20 the next request asks for items from offset 20 onward.
        start = adapter.getData().size();
        initNet();
    }

    @Override
    public void onErrorClick() {

    }

    /**
     * Binds each Recommend to a grid cell and opens the store card detail screen when a cell is
     * tapped.
     */
    private class MyAdapter extends BaseQuickAdapter<Recommend, BaseViewHolder> implements View.OnClickListener {

        private MyAdapter() {
            super(R.layout.item_activity_recommend_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Recommend item) {
            ImageView icon = helper.getView(R.id.icon);
            // Loads the goods picture center-cropped, tied to the activity's lifecycle.
            Glide.with(RecommendListActivity.this).load(UrlUtils.getImageUrl(item.getGoodsPic())).centerCrop().into(icon);
            helper.setText(R.id.name, item.getGoodsName());
            helper.setText(R.id.currentPrice, S.getPriceString(item.getGoodsPrice()));
            TextView textView = helper.getView(R.id.desc);
            // With sort id 7 or 8 chosen the cell shows the good-review count; otherwise,
            // including when no sort has been picked, it shows the sales count.
            if (sortBean != null && (sortBean.getId() == 7L || sortBean.getId() == 8L)) {
                textView.setText(String.format("好评数：%s", item.getGood_evaluate_num()));
            } else {
                textView.setText(String.format("销量：%s", item.getSale_number()));
            }
            // The item is stored on the cell view, so the one shared click listener can tell which
            // goods was tapped.
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Goods type, goods id, store id and store name are packed into a DetailEntity and
            // passed under the "data" extra.
            Recommend item = (Recommend) v.getTag();
            DetailEntity data = new DetailEntity(
                    String.valueOf(item.getGoodsType()),
                    String.valueOf(item.getGoodsId()),
                    item.getStoreId(),
                    item.getStoreName());
            Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

}
