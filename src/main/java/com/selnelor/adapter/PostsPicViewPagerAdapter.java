/*
 * Shows a swipeable page for each ImageInfo: an image with a read-only layer of tags over it.
 * instantiateItem inflates the page and starts a Glide load into the image view. When the image is
 * ready, the tag layer is resized to the image's fit-center size, and a posted task then places
 * the tags inside it. Tapping the image opens a full-screen preview that starts from the image's
 * on-screen bounds. Tapping a tag opens a screen chosen by the tag's label type. The Fragment
 * passed in is used for Glide requests, for the context and for starting every activity.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.ImageTag;
import com.selnelor.ui.activity.EditImageActivity.ImageInfo;
import com.selnelor.ui.activity.MyGPreviewActivity;
import com.selnelor.ui.activity.PostsListByThemeActivity;
import com.selnelor.ui.activity.StoreCardDetailActivity;
import com.selnelor.ui.activity.UserPostsCenterActivity;
import com.selnelor.utils.S;
import com.selnelor.widget.RandomDragTagLayout;

import java.util.ArrayList;
import java.util.Collections;

public class PostsPicViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Fragment fragment;
    /**
     * May be null, in which case getCount returns 0; setNetData replaces it as a whole.
     */
    private ArrayList<ImageInfo> imageInfoList;

    public PostsPicViewPagerAdapter(Fragment fragment, ArrayList<ImageInfo> imageList) {
        this.fragment = fragment;
        this.imageInfoList = imageList;
    }

    public void setNetData(ArrayList<ImageInfo> data) {
        // The caller's list is kept by reference, and every page is then asked to refresh.
        this.imageInfoList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageInfoList == null ? 0 : imageInfoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's key object is its own root view, because instantiateItem returns the inflated
        // view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        // Inflated without a parent; the page is attached to the container explicitly just before
        // it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_image_posts, null);
        final RandomDragTagLayout layout = view.findViewById(R.id.dragTagLayout);
        // Tags are only displayed here and cannot be moved by the user.
        layout.setCanDrag(false);
        layout.setOnTagClickListener(new RandomDragTagLayout.OnTagClickListener() {
            @Override
            public void onTagClick(RandomDragTagLayout.TagView tagView) {
                ImageTag tag = (ImageTag) tagView.getTag();
                // A label type other than 0, 4, 5 or 6 matches no case, so the tap does nothing.
                if (tag == null || tag.getLabelType() == null) return;
                switch (tag.getLabelType()) {
                    case 0:
                        BaseToast.showToast("自定义标签不能跳转哦");
                        break;
                    case 4:
                        // 卡卷
                        DetailEntity entity = new DetailEntity("6", tag.getTypeInfo(), 0L, "");
                        Intent intent = new Intent(fragment.requireContext(), StoreCardDetailActivity.class);
                        intent.putExtra("data", entity);
                        fragment.startActivity(intent);
                        break;
                    case 5:
                        // 用户
                        UserPostsCenterActivity.startActivity(fragment.requireContext(), tag.getTypeInfo(), tag.getLabelName(), tag.getPic());
                        break;
                    case 6:
                        //话题
                        PostsListByThemeActivity.startActivity(fragment.requireContext(), tag.getTypeInfo(), tag.getLabelName());
                        break;
                }
            }
        });
        final ImageView imageView = view.findViewById(R.id.imageView);
        // load image

        final ImageInfo imageInfo = imageInfoList.get(position);
        // Skipping the memory cache makes each page load from the source disk cache or the
        // network. The drawable is applied by hand in onResourceReady rather than by Glide.
        Glide.with(fragment).load(imageInfo.picPath)
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                        // Animated drawables are set to loop forever and started as soon as they
                        // are shown.
                        resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                        resource.start();
                        // Measured after the drawable is set, so the size is that of the drawn
                        // image; the tag layer takes this size so that tag x/y positions line up
                        // with the picture.
                        int[] size = S.getFitCenterImageSize(imageView);
                        layout.getLayoutParams().width = size[0];
                        layout.getLayoutParams().height = size[1];
                        initTags(layout, imageInfo);
                    }
                });
        // The shared onClick reads the path back from this key.
        imageView.setTag(R.id.TAG_DATA, imageInfo.picPath);
        imageView.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    private void initTags(final RandomDragTagLayout layout, final ImageInfo info) {
        // Posted so the tags are placed on a later pass of the UI loop, after the width and height
        // just set on the layer.
        layout.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means a repeated image-ready callback does not add the tags
                // twice.
                layout.removeAllTags();
                if (S.isNotEmpty(info.tagList)) {
                    for (ImageTag tag : info.tagList) {
                        // Tags with GRAVITY_LEFT are flagged as left-aligned; every other gravity
                        // value is passed as false.
                        layout.addTagView(tag.getLabelName(), tag.getX(), tag.getY(), ImageTag.GRAVITY_LEFT == tag.getGravity(), tag);
                    }
                }
            }
        });
    }

    private void loadBg(String path, ImageView iv_bg) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#222222"));
        iv_bg.setImageDrawable(colorDrawable);
    }

    private void showBigImage(View v, String path) {
        ImageView view = (ImageView) v;
        // Nothing happens while the image is still loading, because there are no bounds to animate
        // from.
        if (view.getDrawable() == null) return;
        Rect bound = new Rect();
        S.getFitCenterImageRect(view, bound);
        // Both edges move down by the same status bar height, so the height is unchanged; e.g. top
        // 100 and bottom 500 with a 60 px bar become 160 and 560.
        bound.top += S.getStatusBarHeight(fragment.requireContext());
        bound.bottom += S.getStatusBarHeight(fragment.requireContext());
        // The preview gets a one-item list and opens at index 0.
        MyGPreviewActivity.start(fragment, bound, Collections.singletonList(path), 0);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // Reads the path that instantiateItem stored on the image view.
        String imagePath = (String) v.getTag(R.id.TAG_DATA);
        showBigImage(v, imagePath);
    }
}
