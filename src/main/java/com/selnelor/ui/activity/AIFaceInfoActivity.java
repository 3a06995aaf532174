/*
 * Shows one skin-analysis report as a scrolling list of cards. The caller passes a report id in
 * the intent, and starting the pull-to-refresh leads to initData, which runs AIFaceLoader with the
 * stored phone number and that id. onLoadFinished parses the returned JSON string into an
 * AIFaceInfo and hands it to notifyDataChanged. That method builds an ordered list of AdapterData
 * sections, each with one of six view types, and records in gotoMap where some of those sections
 * land. MyAdapter binds each section to its layout. Taps on summary cells scroll to the recorded
 * sections, taps on images open a full-screen preview, and taps on recommendations open detail or
 * list screens.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.AIFaceInfo;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.Recommend;
import com.selnelor.loader.AIFaceLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.ScoreView;
import com.selnelor.widget.TagLayout;
import com.selnelor.wmchat.chat.bean.MyImageInfo;
import com.selnelor.wmchat.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being a screen, it acts as the retry handler for the error view, as the InitUI callback
 * that showContentView receives, and as the callback target of the loader that returns the report
 * as a raw String.
 */
public class AIFaceInfoActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {

    private MyAdapter adapter;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout mRefreshLayout;
    /**
     * Report id read from the "uuid" extra. When it is empty, initData shows the error view
     * instead of loading.
     */
    private String uuid;
    /**
     * Maps the jump keys "color", "black", "disease", "skinType", "age" and "score" to section
     * indexes in the adapter's data. notifyDataChanged writes it, and gotoClick reads it when a
     * summary cell is tapped.
     */
    private HashMap<String, Integer> gotoMap = new HashMap<>();

    /**
     * The extra key "uuid" must match the key that onCreate reads back with getStringExtra.
     */
    public static void startActivity(Context context, String uuid) {
        Intent intent = new Intent(context, AIFaceInfoActivity.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra("uuid");

        initLoadingView();
        initEmptyView();
        initErrorView(this);

        // The title bar is built and installed before the content view, so it sits above the list.
        View titleBar = initTitleBar();
        setTitleView(titleBar);

        // This call comes before refreshData because refreshData uses mRefreshLayout, which initUi
        // assigns from the content layout. Calling it earlier would hit a null field.
        showContentView(R.layout.activity_order_record, this);

        // Loading starts here only indirectly, by triggering the pull-to-refresh, and reaches
        // initData through Refresh.onRefresh.
        refreshData();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Inflates the shared title bar with no parent. The right-hand action text is set but then
     * hidden, so only the back arrow and the title show.
     */
    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = titleBar.findViewById(R.id.page_back_arrow);
        TextView rightText = titleBar.findViewById(R.id.tv_right_text);
        TextView title = titleBar.findViewById(R.id.tv_title_name);

        rightText.setText("添加预约");
        rightText.setVisibility(View.GONE);
        title.setText("测肤报告");

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return titleBar;
    }

    @Override
    public void onErrorClick() {
        // The loading dialog shown here is dismissed in onLoadFinished, or in initData when there
        // is no uuid.
        showLoadingDialog();
        initData();
    }

    @Override
    public void initUi() {
        // The layout is shared with another screen, so these view ids are not specific to the
        // report.
        recyclerView = findViewById(R.id.rv_order_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 10 px margin on every side of each item, in raw pixels rather than dp. Two
        // adjacent cards are therefore 20 px apart: 10 below one plus 10 above the next.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 10;
                outRect.top = 10;
                outRect.right = 10;
                outRect.bottom = 10;
            }
        });
        mRefreshLayout = findViewById(R.id.refresh_layout);
        initRefreshTopView(mRefreshLayout);
        initRefreshBottomView(mRefreshLayout);
        // Only pull-down refresh is enabled. The report is a single response with no further
        // pages, so load-more and overscroll are switched off.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setOnRefreshListener(new Refresh());

        // The adapter starts with no data. Each successful load calls setNewData to replace the
        // sections.
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Routes every pull-down gesture, including the one started by refreshData, into initData. A
     * manual pull therefore reloads the whole report.
     */
    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            initData();
        }
    }

    /**
     * Only starts the refresh indicator. The actual request is made when the layout reports the
     * refresh through Refresh.
     */
    public synchronized void refreshData() {
        mRefreshLayout.startRefresh();
    }

    private void initData() {
        // Without a report id there is nothing to ask for. The dialog, the refresh spinner and the
        // content are all replaced by the error view, where onErrorClick can retry.
        if (S.isNotEmpty(uuid)) {
            Bundle bundle = new Bundle();
            // The loader receives the phone number saved in preferences together with the report
            // id under "tanalysisUuid". AIFaceLoader reads both from this bundle.
            bundle.putString("phone", PrefManager.getInstance(this).getPhone());
            bundle.putString("tanalysisUuid", uuid);
            // initLoader reuses a loader that already exists with the same id. A fresh request is
            // made on retry only because onLoadFinished destroys the loader after every result.
            getSupportLoaderManager().initLoader(LoaderId.LOADER_AI_FACE_INFO, bundle, this);
        } else {
            dismissLoadingDialog();
            stopLoading();
            showError();
        }
    }

    /**
     * Ends the pull-to-refresh animation. Each path that finishes a load calls it, success and
     * error alike, so the spinner does not keep running.
     */
    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The id passed in is LOADER_AI_FACE_INFO from initData, and args is the phone and report
        // id bundle.
        return new AIFaceLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // Destroying the loader at once means the next initLoader with the same id builds a new
        // AIFaceLoader instead of handing back this cached result.
        getSupportLoaderManager().destroyLoader(loaderId);
        dismissLoadingDialog();
        // responseFilter comes from BaseActivity and returns true when the response counts as an
        // error. In that case the list is left unchanged and the error view is shown.
        boolean isError = responseFilter(data);
        if (isError) {
            stopLoading();
            showError();
            return;
        }
        switch (loader.getId()) {
            case LoaderId.LOADER_AI_FACE_INFO: {
                // The empty braces create an anonymous subclass, so AIFaceInfo stays available as
                // the class's generic type argument at runtime rather than being erased.
                GsonUtil<AIFaceInfo> util = new GsonUtil<AIFaceInfo>() {
                };
                AIFaceInfo list = util.deal(data);
                // A null parse result reaches fresh and shows the empty view instead of the list.
                fresh(list);
                break;
            }
        }

        // 停止下拉刷新
        stopLoading();

    }

    /**
     * Only a non-null report replaces the sections and switches to the content view. A null report
     * leaves the old adapter data behind the empty view.
     */
    private void fresh(AIFaceInfo data) {
        if (data != null) {
            notifyDataChanged(data);
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * Section order follows the order of the checks below. The summary, score and tag cards come
     * first, then the jump targets, then the detail cards, with the recommendation tail last. A
     * section whose data is missing is simply skipped, so indexes depend on which earlier sections
     * exist.
     */
    private void notifyDataChanged(AIFaceInfo data) {
        // A new list is built on every call rather than mutating the adapter's current data.
        ArrayList<AdapterData> list = new ArrayList<>();

        // 综合分析
        //年龄-相貌评分-肤色-黑眼圈-肌肤类型-肌肤问题
        if (data.getAgeResult() > 0 && data.getAppearanceScore() > 0 && S.isNotEmpty(data.getColorResult())
                & S.isNotEmpty(data.getDarkCircleResult()) && S.isNotEmpty(data.getSkinType()) && S.isNotEmpty(data.getDiseaseResult())) {
            // The summary card needs all six values: age and appearance score above zero, plus
            // non-empty colour, dark-circle, skin-type and problem results. If any one is missing,
            // the whole card is left out.
            AdapterData section = new AdapterData(MyAdapter.TYPE_1, data);
            list.add(section);
        }

        // 分析指标
        if (data.getAppearanceScore() > 0 && data.getWrinkleScore() > 0 && data.getSpotScore() > 0 &&
                data.getPoreScore() > 0 && data.getTextureScore() > 0 && data.getRoughnessScore() > 0 && data.getChloasmaScore() > 0 && data.getMoistureScore() > 0
                && data.getBlackheadScore() > 0 && data.getPockmarkScore() > 0) {
            // The score grid needs all ten scores above zero, the same ten that TYPE_2 binds into
            // its bars.
            AdapterData section = new AdapterData(MyAdapter.TYPE_2, data);
            list.add(section);
        }

        // 特征标签
        if (S.isNotEmpty(data.getFeaturesStr())) {
            // Tags are built from the feature list only when the raw feature string is non-empty.
            // This guards the size() call in AdapterData.getTags.
            AdapterData section = new AdapterData(MyAdapter.TYPE_3, data);
            list.add(section);
        }

        // 发色肤色
        if (S.isNotEmpty(data.getColorResult())) {
            // Inserting at index size is the same as appending, and size is also the index this
            // section ends up at. For example, with the summary and score cards present and no tag
            // card, the colour card lands at index 2 and "color" maps to 2.
            int size = list.size();
            AdapterData section = new AdapterData(MyAdapter.TYPE_4, data);
            list.add(size, section);
            gotoMap.put("color", size);
        }

        // 黑眼圈
        if (S.isNotEmpty(data.getDarkCircleFileName())) {
            // A generic TYPE_5 detail card. The arguments map to title text, image URL, result
            // value, description, care-notes text and recommended goods, in that order.
            int size = list.size();
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "黑眼圈",
                    data.getDarkCircleFileName(),
                    data.getDarkCircleResult(),
                    data.getDarkCircleDescribe(),
                    data.getDarkCircleMattersNeedingAttention(),
                    data.getDarkCircleRecommendList());
            list.add(size, section);
            // The stored index is the position in the adapter's data list. It serves as a
            // RecyclerView position in gotoClick only as long as the adapter has no header view.
            gotoMap.put("black", size);
        }

        // 肌肤问题
        if (S.isNotEmpty(data.getDiseaseFileName())) {
            int size = list.size();
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "肌肤问题",
                    data.getDiseaseFileName(),
                    data.getDiseaseResult(),
                    data.getDiseaseDescribe(),
                    data.getDiseaseMattersNeedingAttention(),
                    data.getDiseaseRecommendList());
            list.add(size, section);
            gotoMap.put("disease", size);
        }

        // 油干性
        if (S.isNotEmpty(data.getSkinTypeFileName())) {
            int size = list.size();
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "油干性",
                    data.getSkinTypeFileName(),
                    data.getSkinType(),
                    data.getSkinTypeDescribe(),
                    data.getSkinTypeMattersNeedingAttention(),
                    data.getSkinTypeRecommendList());
            list.add(size, section);
            gotoMap.put("skinType", size);
        }

        // 肌肤年龄
        if (data.getAgeResult() > 0) {
            // Age and appearance have no image of their own, so both reuse the overall analysis
            // image. The value gets a unit suffix, so an age of 28 is shown as "28岁".
            int size = list.size();
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "肌肤年龄",
                    data.getAnalysisFileName(),
                    data.getAgeResult() + "岁",
                    data.getAgeDescribe(),
                    data.getAgeMattersNeedingAttention(),
                    data.getAgeRecommendList());
            list.add(size, section);
            gotoMap.put("age", size);
        }

        // 颜值评分
        if (data.getAppearanceScore() > 0) {
            // Recorded under "score", which is the tag that TYPE_1 gives its scoreView cell.
            int size = list.size();
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "颜值",
                    data.getAnalysisFileName(),
                    data.getAppearanceScore() + "分",
                    data.getAppearanceDescribe(),
                    data.getAppearanceMattersNeedingAttention(),
                    data.getAppearanceRecommendList());
            list.add(size, section);
            gotoMap.put("score", size);
        }

        // 斑点
        if (S.isNotEmpty(data.getSpotFileName())) {
            // The count is put into the title and the score becomes the value. A spot count of 3
            // with a score of 80 gives the title "斑点(3个)" and the value "80分". Unlike the sections
            // above, these later cards are not recorded in gotoMap.
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "斑点" + "(" + data.getSpotCount() + "个)",
                    data.getSpotFileName(),
                    data.getSpotScore() + "分",
                    data.getSpotDescribe(),
                    data.getSpotMattersNeedingAttention(),
                    data.getSpotRecommendList());
            list.add(section);
        }

        // 毛孔
        if (S.isNotEmpty(data.getPoreFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "毛孔" + "(" + data.getPoreCount() + "个)",
                    data.getPoreFileName(),
                    data.getPoreScore() + "分",
                    data.getPoreDescribe(),
                    data.getPoreMattersNeedingAttention(),
                    data.getPoreRecommendList());
            list.add(section);
        }

        // 皱纹
        if (S.isNotEmpty(data.getWrinkleFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "皱纹" + "(" + data.getWrinkleCount() + "条)",
                    data.getWrinkleFileName(),
                    data.getWrinkleScore() + "分",
                    data.getWrinkleDescribe(),
                    data.getWrinkleMattersNeedingAttention(),
                    data.getWrinkleRecommendList());
            list.add(section);
        }

        // 粉刺
        if (S.isNotEmpty(data.getAcneFileName())) {
            // Acne has no score here. Its count becomes the displayed value instead, so 5 shows as
            // "5个".
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "粉刺",
                    data.getAcneFileName(),
                    data.getAcneCount() + "个",
                    data.getAcneDescribe(),
                    data.getAcneMattersNeedingAttention(),
                    data.getAcneRecommendList());
            list.add(section);
        }

        // 水分
        if (S.isNotEmpty(data.getMoistureFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "水分",
                    data.getMoistureFileName(),
                    data.getMoistureScore() + "分",
                    data.getMoistureDescribe(),
                    data.getMoistureMattersNeedingAttention(),
                    data.getMoistureRecommendList());
            list.add(section);
        }

        // 粗糙度
        if (S.isNotEmpty(data.getRoughnessFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "粗糙度",
                    data.getRoughnessFileName(),
                    data.getRoughnessScore() + "分",
                    data.getRoughnessDescribe(),
                    data.getRoughnessMattersNeedingAttention(),
                    data.getRoughnessRecommendList());
            list.add(section);
        }

        // 纹理
        if (S.isNotEmpty(data.getTextureFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "纹理",
                    data.getTextureFileName(),
                    data.getTextureScore() + "分",
                    data.getTextureDescribe(),
                    data.getTextureMattersNeedingAttention(),
                    data.getTextureRecommendList());
            list.add(section);
        }

        // 棕色斑
        if (S.isNotEmpty(data.getChloasmaFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "棕色斑" + "(" + data.getChloasmaCount() + "个)",
                    data.getChloasmaFileName(),
                    data.getChloasmaScore() + "分",
                    data.getChloasmaDescribe(),
                    data.getChloasmaMattersNeedingAttention(),
                    data.getChloasmaRecommendList());
            list.add(section);
        }

        // 痘痘
        if (S.isNotEmpty(data.getPockmarkFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "痘痘" + "(" + data.getPockmarkCount() + "个)",
                    data.getPockmarkFileName(),
                    data.getPockmarkScore() + "分",
                    data.getPockmarkDescribe(),
                    data.getPockmarkMattersNeedingAttention(),
                    data.getPockmarkRecommendList());
            list.add(section);
        }

        // 黑头
        if (S.isNotEmpty(data.getBlackheadFileName())) {
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "黑头" + "(" + data.getBlackheadCount() + "个)",
                    data.getBlackheadFileName(),
                    data.getBlackheadScore() + "分",
                    data.getBlackheadDescribe(),
                    data.getBlackheadMattersNeedingAttention(),
                    data.getBlackheadRecommendList());
            list.add(section);
        }

        // 紫外斑
        if (S.isNotEmpty(data.getUvSpotFileName())) {
            // Like acne, UV spots show their count as the value and keep a plain title.
            AdapterData section = new AdapterData(MyAdapter.TYPE_5, data,
                    "紫外斑",
                    data.getUvSpotFileName(),
                    data.getUvSpotCount() + "个",
                    data.getUvSpotDescribe(),
                    data.getUvSpotMattersNeedingAttention(),
                    data.getUvSpotRecommendList());
            list.add(section);
        }

        // 尾巴推荐
        if (S.isNotEmpty(data.getRecommendList())) {
            // The tail card lists the report-wide recommendations, which are separate from the
            // per-section lists carried by TYPE_5 cards.
            AdapterData section = new AdapterData(MyAdapter.TYPE_6, data);
            list.add(section);
        }

        // The disclaimer footer is added only on the first load. Without this check, every refresh
        // would stack another copy below the list.
        if (adapter.getFooterLayoutCount() == 0) {
            TextView textView = new TextView(this);
            textView.setText("该测肤报告仅作为面部肌肤检测护理参考依据，\n解释权归示例企业");
            textView.setTextSize(12);
            textView.setTextColor(Color.parseColor("#aaaaaa"));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(40, 40, 40, 40);
            adapter.addFooterView(textView);
        }
        // Replaces all sections at once, which also redraws the footer that follows them.
        adapter.setNewData(list);
    }

    /**
     * Nothing here refers to the loader's String, since the adapter holds the parsed AIFaceInfo,
     * so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * One list row. type picks the layout, and info is the whole report, which TYPE_1 to TYPE_4
     * and TYPE_6 read directly. The Type5 fields are used only by TYPE_5 detail cards.
     */
    private class AdapterData {
        public int type;
        public AIFaceInfo info;

        /**
         * In TYPE_5 binding, nameType5 fills the card title, picType5 the image, descType5 the
         * result value, titleType5 the care-notes heading, and contentType5 its body text.
         */
        public String nameType5;
        public String picType5;
        public String descType5;
        public String titleType5;
        public String contentType5;
        public ArrayList<Recommend> recommendList;

        private ArrayList<TagLayout.Tag> tags;

        public AdapterData() {
        }

        public AdapterData(int type, AIFaceInfo info) {
            this.type = type;
            this.info = info;
        }

        public AdapterData(int type, AIFaceInfo info, String name, String pic, String desc, String title, String content, ArrayList<Recommend> recommendList) {
            this.type = type;
            this.info = info;
            this.nameType5 = name;
            this.picType5 = pic;
            this.descType5 = desc;
            this.titleType5 = title;
            this.contentType5 = content;
            this.recommendList = recommendList;
        }

        /**
         * Same as the String overload, but turns a numeric result into text with String.valueOf
         * before storing it.
         */
        public AdapterData(int type, AIFaceInfo info, String name, String pic, int desc, String title, String content, ArrayList<Recommend> recommendList) {
            this.type = type;
            this.info = info;
            this.nameType5 = name;
            this.picType5 = pic;
            this.descType5 = String.valueOf(desc);
            this.titleType5 = title;
            this.contentType5 = content;
            this.recommendList = recommendList;
        }


        /**
         * Builds the tag list on first use and caches it, so rebinding a recycled TYPE_3 row does
         * not rebuild it. getFeaturesList must not return null, because size() is called on it.
         */
        public ArrayList<TagLayout.Tag> getTags() {
            if (tags == null) {
                List<String> list = info.getFeaturesList();
                tags = new ArrayList<>(list.size());
                for (String feature : list) {
                    // Each tag gets an empty first field and the feature text as the second.
                    tags.add(new TagLayout.Tag("", feature));
                }
            }
            return tags;
        }
    }

    /**
     * Binds AdapterData rows by their type field. It also serves as the click listener for image
     * previews, and holds separate listeners for recommendation rows, "more" links and summary
     * jumps.
     */
    private class MyAdapter extends BaseQuickAdapter<AdapterData, BaseViewHolder> implements View.OnClickListener {
        /**
         * These values are both the view types returned by the delegate and the type stored in
         * AdapterData, so each one must stay registered to exactly one layout below.
         */
        static final int TYPE_1 = 0;
        static final int TYPE_2 = 1;
        static final int TYPE_3 = 2;
        static final int TYPE_4 = 3;
        static final int TYPE_5 = 4;
        static final int TYPE_6 = 5;

        /**
         * Colour of the 1 px dividers that initRecommendList puts between recommendation rows.
         */
        private int lineColor = Color.parseColor("#dddddd");
        /**
         * Top margin in px for each recommendation row and divider, converted from 12 dp in the
         * constructor.
         */
        private int margin;

        /**
         * Shared by every recommendation row. The row's tag must be the Recommend set in
         * initRecommendList, or the cast fails.
         */
        private View.OnClickListener recommendClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The goods type and goods id are turned into strings for DetailEntity, while the
                // store id and name are passed as they are.
                Recommend recommend = (Recommend) view.getTag();
                DetailEntity entity = new DetailEntity(
                        String.valueOf(recommend.getGoodsType()),
                        String.valueOf(recommend.getGoodsId()),
                        recommend.getStoreId(),
                        recommend.getStoreName());
                Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
                intent.putExtra("data", entity);
                startActivity(intent);
            }
        };

        /**
         * Reads the AdapterData stored under R.id.tag_item. It opens the list screen using the id
         * of the section's first recommendation, so it relies on recommendList having at least one
         * entry.
         */
        private View.OnClickListener moreClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdapterData data = (AdapterData) view.getTag(R.id.tag_item);
                RecommendListActivity.startActivity(mContext, data.recommendList.get(0).getId());
            }
        };

        /**
         * Looks up the tapped cell's key in gotoMap. A key whose section was not built has no
         * entry, and the tap then does nothing.
         */
        private View.OnClickListener gotoClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = (String) view.getTag();
                Integer position = gotoMap.get(key);
                if (position != null) {
                    recyclerView.scrollToPosition(position);
                }
            }
        };

        /**
         * Passes null as the initial data. Rows arrive later through setNewData in
         * notifyDataChanged.
         */
        public MyAdapter() {
            super(null);
            // The row type comes straight from AdapterData.type, so a type with no registered
            // layout cannot be shown.
            setMultiTypeDelegate(new MultiTypeDelegate<AdapterData>() {
                @Override
                protected int getItemType(AdapterData data) {
                    return data.type;
                }
            });
            getMultiTypeDelegate().registerItemType(TYPE_1, R.layout.item_ai_face_info_1)
                    .registerItemType(TYPE_2, R.layout.item_ai_face_info_2)
                    .registerItemType(TYPE_3, R.layout.item_ai_face_info_3)
                    .registerItemType(TYPE_4, R.layout.item_ai_face_info_4)
                    .registerItemType(TYPE_5, R.layout.item_ai_face_info_5)
                    .registerItemType(TYPE_6, R.layout.item_ai_face_info_6);

            // getApplicationContext is used here because the adapter is created before it is
            // attached to any view.
            margin = S.dp2px(getApplicationContext(), 12);
        }

        /**
         * Chooses the binding by view type. Each branch reads either the whole report through
         * data.info or the TYPE_5 fields.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, AdapterData data) {
            switch (helper.getItemViewType()) {
                case TYPE_1: {
                    ImageView icon = helper.getView(R.id.icon);

                    // 测肤结果图
                    Glide.with(AIFaceInfoActivity.this)
                            .load(data.info.getAnalysisFileName())
                            .centerCrop()
                            .error(R.drawable.shape_default_image)
                            .placeholder(R.drawable.shape_default_image)
                            .into(icon);

                    // The image URL is stored under item_image_key so the shared onClick can tell
                    // preview images apart and knows which URL to open.
                    icon.setTag(R.id.item_image_key, data.info.getAnalysisFileName());
                    icon.setOnClickListener(this);

                    // 姓名
                    helper.setText(R.id.name, data.info.getAnalysisName());

                    //综分
                    helper.setText(R.id.zongfen, data.info.getTotalScore() + "分");

                    // 年龄
                    helper.setText(R.id.age, data.info.getAgeResult() + "岁");

                    // 颜值
                    helper.setText(R.id.yanzhi, data.info.getAppearanceScore() + "分");

                    // 肤色
                    helper.setText(R.id.fuse, data.info.getColorResult());

                    // 黑眼圈
                    helper.setText(R.id.heiyanquan, String.valueOf(data.info.getDarkCircleResult()));

                    // 肤质
                    helper.setText(R.id.fuzhi, data.info.getSkinType());

                    // 肌肤问题
                    helper.setText(R.id.jifu, data.info.getDiseaseResult());

                    // These six tags are the same keys notifyDataChanged writes into gotoMap.
                    // Renaming one side without the other breaks that jump.
                    helper.getView(R.id.ageView).setTag("age");
                    helper.getView(R.id.ageView).setOnClickListener(gotoClick);

                    helper.getView(R.id.scoreView).setTag("score");
                    helper.getView(R.id.scoreView).setOnClickListener(gotoClick);

                    helper.getView(R.id.colorView).setTag("color");
                    helper.getView(R.id.colorView).setOnClickListener(gotoClick);

                    helper.getView(R.id.blackView).setTag("black");
                    helper.getView(R.id.blackView).setOnClickListener(gotoClick);

                    helper.getView(R.id.skinTypeView).setTag("skinType");
                    helper.getView(R.id.skinTypeView).setOnClickListener(gotoClick);

                    helper.getView(R.id.diseaseView).setTag("disease");
                    helper.getView(R.id.diseaseView).setOnClickListener(gotoClick);

                    break;
                }
                case TYPE_2: {


                    // The ten bars repeat the ten scores required for this section in
                    // notifyDataChanged. Each score drives both the bar and its text, so 75 fills
                    // the bar to 75 and shows "75分".
                    ScoreView scoreView1 = helper.getView(R.id.score1);
                    TextView scoreText1 = helper.getView(R.id.scoreText1);
                    scoreView1.setScore(data.info.getAppearanceScore());
                    scoreText1.setText(data.info.getAppearanceScore() + "分");

                    ScoreView scoreView2 = helper.getView(R.id.score2);
                    TextView scoreText2 = helper.getView(R.id.scoreText2);
                    scoreView2.setScore(data.info.getWrinkleScore());
                    scoreText2.setText(data.info.getWrinkleScore() + "分");

                    ScoreView scoreView3 = helper.getView(R.id.score3);
                    TextView scoreText3 = helper.getView(R.id.scoreText3);
                    scoreView3.setScore(data.info.getSpotScore());
                    scoreText3.setText(data.info.getSpotScore() + "分");

                    ScoreView scoreView4 = helper.getView(R.id.score4);
                    TextView scoreText4 = helper.getView(R.id.scoreText4);
                    scoreView4.setScore(data.info.getPoreScore());
                    scoreText4.setText(data.info.getPoreScore() + "分");

                    ScoreView scoreView5 = helper.getView(R.id.score5);
                    TextView scoreText5 = helper.getView(R.id.scoreText5);
                    scoreView5.setScore(data.info.getTextureScore());
                    scoreText5.setText(data.info.getTextureScore() + "分");

                    ScoreView scoreView6 = helper.getView(R.id.score6);
                    TextView scoreText6 = helper.getView(R.id.scoreText6);
                    scoreView6.setScore(data.info.getRoughnessScore());
                    scoreText6.setText(data.info.getRoughnessScore() + "分");

                    ScoreView scoreView7 = helper.getView(R.id.score7);
                    TextView scoreText7 = helper.getView(R.id.scoreText7);
                    scoreView7.setScore(data.info.getChloasmaScore());
                    scoreText7.setText(data.info.getChloasmaScore() + "分");

                    ScoreView scoreView8 = helper.getView(R.id.score8);
                    TextView scoreText8 = helper.getView(R.id.scoreText8);
                    scoreView8.setScore(data.info.getMoistureScore());
                    scoreText8.setText(data.info.getMoistureScore() + "分");

                    ScoreView scoreView9 = helper.getView(R.id.score9);
                    TextView scoreText9 = helper.getView(R.id.scoreText9);
                    scoreView9.setScore(data.info.getBlackheadScore());
                    scoreText9.setText(data.info.getBlackheadScore() + "分");

                    ScoreView scoreView10 = helper.getView(R.id.score10);
                    TextView scoreText10 = helper.getView(R.id.scoreText10);
                    scoreView10.setScore(data.info.getPockmarkScore());
                    scoreText10.setText(data.info.getPockmarkScore() + "分");

                    break;
                }
                case TYPE_3: {
                    TagLayout tagLayout = helper.getView(R.id.tagLayout);
                    // Uses the tags cached on this AdapterData, then sets their background, accent
                    // text colour, 14-point size and 20 px spacing.
                    tagLayout.setTags(data.getTags());

                    tagLayout.setTagBgRes(R.drawable.shape_ai_face_tag_bg);
                    tagLayout.setTagTextColor(getResources().getColor(R.color.colorAccent));
                    tagLayout.setTagTextSize(14f);
                    tagLayout.setTagMargin(20);
                    break;
                }
                case TYPE_4: {
                    // 发色、肤色
                    helper.setText(R.id.fuseResult, data.info.getColorResult());
                    break;
                }
                case TYPE_5: {
                    // This layout is reused for every detail section, so each field is rebound
                    // from the TYPE_5 values rather than from data.info.
                    ImageView icon = helper.getView(R.id.icon);

                    // icon
                    Glide.with(AIFaceInfoActivity.this)
                            .load(data.picType5)
                            .centerCrop()
                            .error(R.drawable.shape_default_image)
                            .placeholder(R.drawable.shape_default_image)
                            .into(icon);

                    // 标题
                    helper.setText(R.id.title, data.nameType5);

                    // 内容
                    helper.setText(R.id.titleContent, data.descType5);

                    // 注意事项
                    if (S.isNotEmpty(data.titleType5)) {
                        // Here setGone(id, true) makes the care-notes divider and block visible.
                        // The else branch hides them again, which a recycled row showing an
                        // earlier section's notes needs.
                        helper.setGone(R.id.desc_line, true);
                        helper.setGone(R.id.desc_view, true);
                        helper.setText(R.id.desc_title, data.titleType5);
                        helper.setText(R.id.desc_content, data.contentType5);
                    } else {
                        helper.setGone(R.id.desc_line, false);
                        helper.setGone(R.id.desc_view, false);
                    }

                    // 更多
                    icon.setTag(R.id.item_image_key, data.picType5);
                    // Shares the image preview handler used by the summary card, keyed by the URL
                    // set just above.
                    icon.setOnClickListener(this);
                    // The whole row data is stored under a separate tag key, so moreClick can
                    // reach its recommendation list.
                    helper.getView(R.id.more).setTag(R.id.tag_item, data);
                    helper.getView(R.id.more).setOnClickListener(moreClick);

                    // 推荐商品
                    if (S.isNotEmpty(data.recommendList)) {
                        // The goods block is shown only when the section has recommendations.
                        // Otherwise it is set to GONE so a recycled row does not keep old goods.
                        helper.setGone(R.id.goodsView, true);

                        LinearLayout recommendLayout = helper.getView(R.id.recommendBody);
                        initRecommendList(recommendLayout, data.recommendList);
                    } else {
                        helper.setGone(R.id.goodsView, false);
                    }

                    break;
                }
                case TYPE_6: {
                    // The tail card reuses the same row builder as TYPE_5, but fills it from the
                    // report-wide list.
                    LinearLayout recommendLayout = helper.getView(R.id.recommendBody);
                    initRecommendList(recommendLayout, data.info.getRecommendList());
                    break;
                }
            }
        }

        /**
         * Fills a vertical layout with one inflated row per recommendation and a divider before
         * every row except the first. Three items give five children: row, line, row, line, row.
         */
        private void initRecommendList(LinearLayout layout, ArrayList<Recommend> recommendList) {
            // Rows are cleared first because recycled holders keep the rows added by an earlier
            // binding.
            layout.removeAllViews();
            Recommend recommend;
            int size = recommendList.size();
            for (int i = 0; i < size; i++) {
                recommend = recommendList.get(i);
                // Each divider is a 1 px tall view in lineColor with the same 12 dp top margin as
                // the rows.
                if (i > 0) {
                    View line = new View(mContext);
                    line.setBackgroundColor(lineColor);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.topMargin = margin;
                    layout.addView(line, params);
                }
                // The row is inflated without a parent. Its size comes from the LayoutParams
                // passed to addView below.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, null);

                ImageView imageView = view.findViewById(R.id.icon);
                String pic = recommend.getGoodsPic();
                // The stored picture value goes through UrlUtils.getImageUrl before loading, and
                // the result is logged.
                String image = UrlUtils.getImageUrl(pic);
                L.e(image);
                Glide.with(AIFaceInfoActivity.this)
                        .load(image)
                        .error(R.drawable.shape_default_image)
                        .placeholder(R.drawable.shape_default_image)
                        .centerCrop()
                        .into(imageView);

                TextView name = view.findViewById(R.id.name);
                name.setText(recommend.getGoodsName());

                TextView type = view.findViewById(R.id.type);
                // Goods types 5 and 6 are labelled as products, and all others as cards. The label
                // is then made INVISIBLE, so it still takes its space but is not shown.
                type.setText(recommend.getGoodsType() == 5 || recommend.getGoodsType() == 6 ? "产品" : "卡项");
                type.setVisibility(View.INVISIBLE);

                TextView price = view.findViewById(R.id.price);
                // The price is formatted by S.getPriceString rather than shown raw.
                price.setText(S.getPriceString(recommend.getGoodsPrice()));

                // The tag carries the Recommend that recommendClick casts back when the row is
                // tapped.
                view.setTag(recommend);
                view.setOnClickListener(recommendClick);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = margin;
                layout.addView(view, params);
            }
        }

        /**
         * Opens a full-screen preview for any view tagged with item_image_key. Views without that
         * tag are ignored.
         */
        @Override
        public void onClick(View view) {
            if (view.getTag(R.id.item_image_key) != null) {
                String url = (String) view.getTag(R.id.item_image_key);
                Rect bounds = new Rect();
                // The view's on-screen bounds go into MyImageInfo so the preview starts from where
                // the image sits.
                view.getGlobalVisibleRect(bounds);
                MyImageInfo info = new MyImageInfo();
                info.setBounds(bounds);
                // The URL is stored with a fixed prefix in front of it before being handed to the
                // preview.
                String previewUrl = "[.gif]" + url;
                // A single-image preview starting at index 0, with a number indicator, single
                // fling enabled and dragging disabled.
                info.setUrl(previewUrl);
                //数字
                GPreviewBuilder.from(AIFaceInfoActivity.this)
                        .setCurrentIndex(0)
                        .setSingleData(info)

                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
            }
        }
    }


}
