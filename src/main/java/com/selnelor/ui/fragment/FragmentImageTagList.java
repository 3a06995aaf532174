/*
 * Shows a vertical list of image tags the user can pick, filled by network requests that are
 * chained through one shared list. With no keyword, TYPE_ALL first loads the recently used tags as
 * a single chip row, then appends the recommended tags. Other types load only the recommendations.
 * With a keyword, an "add this tag" row appears at once and the keyword search appends its
 * matches. Picking a tag sends a save request and passes the tag to OnTagSelectedListener. Each
 * request runs on AsyncTask's thread pool, and its result is applied on the main thread in
 * onPostExecute.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.ImageTag;
import com.selnelor.entity.MyRequest;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.SelectPostsImageTagActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.TagLayout;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * createView passes this fragment to showContentView as the InitUI callback, and it also serves as
 * the refresh listener.
 */
public class FragmentImageTagList extends BaseFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Any type, this one included, is sent as labelType to the recommendation and search
     * endpoints. Only this value adds the recently used row and per-category headers in browse
     * mode.
     */
    public static final int TYPE_ALL = 1;

    /**
     * Set by newInstance and read back from the arguments in createView, so it survives fragment
     * recreation.
     */
    private int type;
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null or empty means browse mode, and anything else means search mode. It is read by initNet,
     * by the search request on its worker thread, by the stale-result checks and by convert for
     * headers.
     */
    private String keyword;
    /**
     * Kept only in the field, not in the arguments. After recreation, createView falls back to the
     * host activity if that activity implements the interface; otherwise picks still send the save
     * request but notify no one.
     */
    private OnTagSelectedListener onTagSelectedListener;

    /**
     * Type goes both into the field and into the arguments bundle; the listener goes only into the
     * field.
     */
    public static FragmentImageTagList newInstance(int type, OnTagSelectedListener onTagSelectedListener) {
        FragmentImageTagList params = new FragmentImageTagList();
        params.type = type;
        params.onTagSelectedListener = onTagSelectedListener;
        Bundle args = new Bundle();
        args.putInt("type", type);
        params.setArguments(args);
        return params;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The current field value is the fallback, so a missing key keeps what newInstance
            // set.
            type = getArguments().getInt("type", type);
        }
        if (onTagSelectedListener == null && getActivity() instanceof OnTagSelectedListener) {
            onTagSelectedListener = (OnTagSelectedListener) getActivity();
        }
        showContentView(R.layout.fragment_refresh_recycler, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setBackground(new ColorDrawable(Color.parseColor("#eeeeee")));
        // The pull gesture is off, so the spinner only reflects the setRefreshing calls made here
        // and in the request callbacks.
        swipeRefreshLayout.setEnabled(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets a 30px margin, but rows after the first drop their top margin, so
                // neighbours are 30px apart rather than 60px. A detached view reports -1 and keeps
                // the top margin.
                int position = parent.getChildAdapterPosition(view);
                outRect.top = 30;
                outRect.left = 30;
                outRect.right = 30;
                outRect.bottom = 30;
                if (position > 0) {
                    outRect.top = 0;
                }
            }
        });

        adapter = new MyAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Shown while the data list is empty, including before the first response arrives.
        adapter.setEmptyView(R.layout.layout_default_empty_view);

        // Posting defers the first load until the view has been laid out, so the spinner started
        // here is actually drawn.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void onRefresh() {
        // Reloads with whatever keyword is current, so it re-runs a search if one is active.
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // A fresh list for each load. Chained requests append to it, and it is the same list
        // object later handed to setNewData.
        ArrayList<ItemType> finalList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            if (type == TYPE_ALL) {
                getNearUsedNet(finalList);
            } else {
                getRecommendNet(finalList);
            }
        } else {
            // The add-tag row is published immediately so the typed text can be picked before the
            // search answers. Search results are appended after it, so it stays at index 0.
            ItemType itemType = new ItemType();
            itemType.type = ItemType.TYPE_ADD_TAG;
            itemType.addTagContent = keyword;
            finalList.add(itemType);
            adapter.setNewData(finalList);
            getSearchNet(finalList);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getNearUsedNet(ArrayList<ItemType> finalList) {
        // doInBackground returns null when the post throws IOException, and onPostExecute treats
        // that like an empty response.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                String content = new Gson().toJson(myRequest);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getCustomerLabelListUrl(), content, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (S.isNotEmpty(response)) {
                    // When responseFilter returns true, the chain stops here: the spinner is
                    // stopped, no toast is shown and the list is left as it was.
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    ArrayList<ImageTag> tagList = new GsonUtil<ArrayList<ImageTag>>() {
                    }.deal(response);
                    // All recently used tags collapse into one row of TagLayout chips. Each chip
                    // keeps its ImageTag in obj for the chip click handler.
                    if (S.isNotEmpty(tagList)) {
                        ItemType itemType = new ItemType();
                        itemType.type = ItemType.TYPE_NEAR_USED;
                        ArrayList<TagLayout.Tag> tags = new ArrayList<>(tagList.size());
                        TagLayout.Tag tempTag;
                        for (ImageTag itemTag : tagList) {
                            tempTag = new TagLayout.Tag();
                            tempTag.setName(itemTag.getLabelName());
                            tempTag.setObj(itemTag);
                            tags.add(tempTag);
                        }
                        itemType.tags = tags;
                        finalList.add(itemType);
                    }
                    // Recommendations are fetched even when there are no recent tags. Only that
                    // step publishes the list, so the recent row is never shown on its own.
                    getRecommendNet(finalList);
                    return;
                }
                // Reached for a null or empty response.
                onError();
                BaseToast.showToast("获取失败，请稍后重试");
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sorts ascending by labelType and returns 0 for equal types. Collections.sort is stable, so
     * server order is kept within a type; for example, types 5,2,3,2 become 2,2,3,5. convert
     * relies on this grouping to show one header per type.
     */
    private Comparator<? super ImageTag> tagSort = new Comparator<ImageTag>() {
        @Override
        public int compare(ImageTag o1, ImageTag o2) {
            if (o1.getLabelType() > o2.getLabelType()) {
                return 1;
            } else if (o1.getLabelType() < o2.getLabelType()) {
                return -1;
            }
            return 0;
        }
    };

    @SuppressLint("StaticFieldLeak")
    private void getRecommendNet(ArrayList<ItemType> finalList) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                // The fragment type is sent as the label type filter.
                myRequest.setLabelType(type);
                String content = new Gson().toJson(myRequest);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getImageTagRecommendListUrl(), content, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    ArrayList<ImageTag> tagList = new GsonUtil<ArrayList<ImageTag>>() {
                    }.deal(response);
                    if (S.isNotEmpty(tagList)) {
                        Collections.sort(tagList, tagSort);
                        for (ImageTag itemTag : tagList) {
                            ItemType itemType = new ItemType();
                            itemType.type = ItemType.TYPE_DEFAULT;
                            itemType.tag = itemTag;
                            finalList.add(itemType);
                        }
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        // A keyword was entered meanwhile; its search owns the list now.
                        return;
                    }
                    // Reached only in browse mode. The rows from the whole chain replace the
                    // adapter data in one step.
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.setNewData(finalList);
                    return;
                }
                onError();
                BaseToast.showToast("获取失败，请稍后重试");
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Entry point for the host to switch between search and browse. initUi must already have set
     * swipeRefreshLayout, or this throws NullPointerException. The post runs initNet on the main
     * thread.
     */
    public void keyword(String keyword) {
        this.keyword = keyword;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                initNet();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void getSearchNet(ArrayList<ItemType> finalList) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setLabelType(type);
                // keyword is read on the worker thread, so the request carries the value at send
                // time, which may differ from the add-tag row built earlier.
                myRequest.setKeyWord(keyword);
                String content = new Gson().toJson(myRequest);
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getImageTagRecommendListByKeywordUrl(), content, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    ArrayList<ImageTag> tagList = new GsonUtil<ArrayList<ImageTag>>() {
                    }.deal(response);
                    if (S.isNotEmpty(tagList)) {
                        Collections.sort(tagList, tagSort);
                        for (ImageTag itemTag : tagList) {
                            ItemType itemType = new ItemType();
                            itemType.type = ItemType.TYPE_DEFAULT;
                            itemType.tag = itemTag;
                            finalList.add(itemType);
                        }
                    }
                    // The spinner stops even when the result below is then dropped as stale.
                    swipeRefreshLayout.setRefreshing(false);
                    if (S.isNotEmpty(finalList)) {
                        ItemType itemType = finalList.get(0);
                        // Drop results of a search whose keyword has since changed
                        if (itemType.type == ItemType.TYPE_ADD_TAG) {
                            // For example, typing "ca" then "cat" starts two searches. The "ca"
                            // list begins with an add-tag row "ca", which no longer equals "cat",
                            // so that list is discarded. Clearing the keyword also fails this
                            // check, leaving the list to the browse load.
                            if (!itemType.addTagContent.equals(keyword)) {
                                return;
                            }
                        }
                    }
                    adapter.setNewData(finalList);
                    return;
                }
                onError();
                BaseToast.showToast("获取失败，请稍后重试");
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One list row. Which field is used depends on type: addTagContent for the add row, tags for
     * the recent row, tag for the default row.
     */
    private class ItemType {
        /**
         * These values double as the adapter view types registered in MyAdapter.
         */
        private static final int TYPE_ADD_TAG = 1;
        private static final int TYPE_NEAR_USED = 2;
        private static final int TYPE_DEFAULT = 3;

        private int type;
        private String addTagContent;
        private ArrayList<TagLayout.Tag> tags;
        private ImageTag tag;
    }

    private class MyAdapter extends BaseQuickAdapter<ItemType, BaseViewHolder> implements View.OnClickListener {
        private int tagColor = Color.parseColor("#444444");
        /**
         * Handles chip clicks in the recent row; obj holds the ImageTag stored in getNearUsedNet.
         */
        private TagLayout.OnTagClickListener onTagClick = new TagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(TextView textView, TagLayout.Tag tag) {
                ImageTag imageTag = (ImageTag) tag.getObj();
                doSaveNet(imageTag.getLabelName(), imageTag.getLabelType(), imageTag.getId(), imageTag.getTypeInfo());
                if (onTagSelectedListener != null) {
                    onTagSelectedListener.onTagSelected(imageTag);
                }
            }
        };
        private int picBgColor = Color.parseColor("#eeeeee");
        private View.OnClickListener imageClearClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position stored on the clear icon when the row was bound in convert.
                final int position = (int) v.getTag();
                final OkDialogIOS dialog = new OkDialogIOS();
                dialog.content("确定清空最近使用记录？").ok("确定").cancel("取消").onOk(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The row is removed locally right away; doClearNet's result is only
                        // logged.
                        adapter.getData().remove(position);
                        adapter.notifyItemRemoved(position);
                        doClearNet();
                    }
                });
                dialog.show(getChildFragmentManager(), null);
            }
        };

        public MyAdapter() {
            // No initial data and no single layout id; each view type gets its layout through the
            // delegate below.
            super(null);
            setMultiTypeDelegate(new MultiTypeDelegate<ItemType>() {
                @Override
                protected int getItemType(ItemType itemType) {
                    return itemType.type;
                }
            });
            getMultiTypeDelegate().registerItemType(ItemType.TYPE_ADD_TAG, R.layout.item_add_image_tag);
            getMultiTypeDelegate().registerItemType(ItemType.TYPE_NEAR_USED, R.layout.item_near_used_image_tag);
            getMultiTypeDelegate().registerItemType(ItemType.TYPE_DEFAULT, R.layout.item_image_tag);
        }

        @Override
        protected void convert(BaseViewHolder helper, ItemType item) {
            // Rows are recycled. The pic branch resets the tint, background and padding that the
            // other pic case may have left behind.
            if (item.type == ItemType.TYPE_ADD_TAG) {
                helper.setText(R.id.name, item.addTagContent);
            } else if (item.type == ItemType.TYPE_NEAR_USED) {
                TagLayout tagLayout = helper.getView(R.id.tagLayout);
                tagLayout.setTagTextColor(tagColor);
                tagLayout.setTagBgRes(R.drawable.shape_image_tag_bg);
                tagLayout.setTagTextSize(11);
                tagLayout.setTagMargin(20);
                tagLayout.setTagPaddingTopAndBottom(10);
                tagLayout.setTagPaddingLeftAndRight(20);
                tagLayout.setOnTagClickListener(onTagClick);
                tagLayout.setTags(item.tags);

                ImageView imageClear = helper.getView(R.id.imageClear);
                imageClear.setColorFilter(tagColor);
                // Read back by imageClearClick to know which row to remove.
                imageClear.setTag(helper.getAdapterPosition());
                imageClear.setOnClickListener(imageClearClick);
            } else {
                ImageView pic = helper.getView(R.id.pic);
                // With a picture, leftover tint and background are cleared and Glide loads it
                // centre-cropped. Without one, a grey-tinted default icon is shown on a light
                // background with 10px padding.
                if (S.isNotEmpty(item.tag.getPic())) {
                    pic.clearColorFilter();
                    pic.setBackgroundColor(0);
                    Glide.with(FragmentImageTagList.this)
                            .load(item.tag.getPic())
                            .centerCrop()
                            .placeholder(R.drawable.shape_default_image)
                            .error(R.drawable.shape_default_image)
                            .into(pic);
                    pic.setPadding(0, 0, 0, 0);
                } else {
                    pic.setBackgroundColor(picBgColor);
                    pic.setImageResource(R.mipmap.ic_tag);
                    pic.setColorFilter(Color.GRAY);
                    pic.setPadding(10, 10, 10, 10);
                }

                TextView titleTv = helper.getView(R.id.title_tv);
                titleTv.setVisibility(View.VISIBLE);
                // Browse mode for a non-TYPE_ALL list uses the fixed "recommended for you" header.
                // Otherwise the header is the category name from typeMap for the tag's labelType.
                if (TextUtils.isEmpty(keyword) && type != TYPE_ALL) {
                    titleTv.setText("为您推荐");
                } else {
                    titleTv.setText(SelectPostsImageTagActivity.typeMap.get(item.tag.getLabelType()));
                }
                // The header is hidden when the previous row is a tag row of the same labelType.
                // For example, rows [add, tag 2, tag 2, tag 5] show headers only at positions 1
                // and 3. An add or recent row above has a null tag, so the first tag row keeps its
                // header.
                int nextLocation = helper.getAdapterPosition();
                if (nextLocation > 0) {
                    ItemType preItem = getData().get(nextLocation - 1);
                    if (preItem.tag != null && preItem.tag.getLabelType() == item.tag.getLabelType()) {
                        titleTv.setVisibility(View.GONE);
                    }
                }

                helper.setText(R.id.name, item.tag.getLabelName());
                // Only for labelType 5 is the fan count appended to the category name in the
                // description.
                if (item.tag.getLabelType() == 5) {
                    helper.setText(R.id.desc, SelectPostsImageTagActivity.typeMap.get(item.tag.getLabelType()) + "  ·  " + item.tag.getFansNum() + "个粉丝");
                } else {
                    helper.setText(R.id.desc, SelectPostsImageTagActivity.typeMap.get(item.tag.getLabelType()));
                }
            }
            // Rows whose layout has a cardView become clickable, and the bound ItemType is carried
            // on the view for onClick.
            if (helper.getView(R.id.cardView) != null) {
                helper.getView(R.id.cardView).setTag(item);
                helper.getView(R.id.cardView).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // An add row becomes a new ImageTag with label type 0, and the save request is sent
            // without an id or typeInfo. Recent-row picks go through onTagClick instead, so that
            // type is ignored here.
            ItemType itemType = (ItemType) v.getTag();
            if (itemType.type == ItemType.TYPE_ADD_TAG) {
                doSaveNet(itemType.addTagContent, 0, null, null);
                if (onTagSelectedListener != null) {
                    onTagSelectedListener.onTagSelected(new ImageTag(itemType.addTagContent, 0));
                }
            } else if (itemType.type == ItemType.TYPE_DEFAULT) {
                ImageTag itemTag = itemType.tag;
                doSaveNet(itemTag.getLabelName(), itemTag.getLabelType(), itemTag.getId(), itemTag.getTypeInfo());
                if (onTagSelectedListener != null) {
                    onTagSelectedListener.onTagSelected(itemTag);
                }
            }
        }

        @SuppressLint("StaticFieldLeak")
        private void doSaveNet(String labelName, int labelType, Long nearLabelId, String typeInfo) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest myRequest = new MyRequest(mContext);
                    myRequest.setNearLabelId(nearLabelId);
                    myRequest.setLabelName(labelName);
                    myRequest.setLabelType(labelType);
                    myRequest.setTypeInfo(typeInfo);
                    String content = new Gson().toJson(myRequest);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.saveImageTagUrl(), content, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    L.e(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @SuppressLint("StaticFieldLeak")
        private void doClearNet() {
            // Sends only the base request built from mContext to the clear endpoint; the response
            // is only logged.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest myRequest = new MyRequest(mContext);
                    String content = new Gson().toJson((myRequest));
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.deleteAllByUuidUrl(), content, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    L.e(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Called on the main thread once per pick, from either a row click or a recent-tag chip click.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(ImageTag imageTag);
    }
}
