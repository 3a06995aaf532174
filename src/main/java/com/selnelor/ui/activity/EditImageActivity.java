/*
 * Shows a set of images in a swipeable pager where the user pins, drags, flips and deletes text
 * tags on each image, then hands the images and their tag positions back to the caller. Callers
 * start it through startActivityForResult with a serialized ImageInfo list and a start index. The
 * inner adapter inflates each page, loads its picture with Glide, sizes the tag layer to the
 * picture and rebuilds the tags from that page's ImageInfo. New tags come from a separate picker
 * screen opened with REQUEST_SELECT_TAG and are placed on the current page. doSend and
 * onSaveInstanceState find every page by its position tag and copy each tag view's coordinates and
 * side back into its ImageTag.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.entity.ImageTag;
import com.selnelor.impl.OnPageChangeListener2;
import com.selnelor.ui.fragment.OkDialogIOS;
import com.selnelor.utils.S;
import com.selnelor.widget.RandomDragTagLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * 编辑图片界面
 */
public class EditImageActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request code for the tag picker; onActivityResult acts only on this code, and only when the
     * result is RESULT_OK.
     */
    private static final int REQUEST_SELECT_TAG = 1;

    /**
     * Per-image tag cap: with 8 tags on the current page the picker still opens, with 9 a toast is
     * shown instead.
     */
    private static final int MAX_TAG_SIZE = 9;

    /**
     * Serves as the saved-state key in onSaveInstanceState and onCreate and as the result extra
     * key in doSend, so callers read the edited list under this name.
     */
    public static final String KEY_SERIALIZABLE_IMAGE_INFO_LIST = "imageInfoList";

    private ViewPager viewPager;

    private View topView;
    private View bottomView;
    private TextView send;

    /**
     * Images being edited, one per pager page in the same order; page i takes its path from
     * picList.get(i). It is never null after initView.
     */
    private ArrayList<ImageInfo> picList;

    /**
     * Created lazily by showProgressDialog and reused on later calls.
     */
    private ProgressDialog progressDialog;

    /**
     * The extras "picList" and "index" are read back in onCreate and initView; ImageInfo is
     * Serializable, so the list travels as a serializable extra.
     */
    public static void startActivityForResult(Activity activity, ArrayList<ImageInfo> picList, int currentIndex, int requestCode) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("picList", picList);
        intent.putExtra("index", currentIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the same extras as the Activity overload; requireContext throws if the fragment is not
     * attached.
     */
    public static void startActivityForResult(Fragment fragment, ArrayList<ImageInfo> picList, int currentIndex, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), EditImageActivity.class);
        intent.putExtra("picList", picList);
        intent.putExtra("index", currentIndex);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The dialog is built once with a transparent window background; later calls only update its
     * message and cancelability before showing it again.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created; onDestroy calls it so the dialog is not left
     * showing after the activity ends.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saved state takes priority over the intent, so a recreated activity gets the tag positions
     * captured in onSaveInstanceState instead of the caller's original list. picList must be set
     * before initView because the adapter's page count comes from it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222222")));

        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();

        if (savedInstanceState != null) {
            picList = (ArrayList<ImageInfo>) savedInstanceState.getSerializable(KEY_SERIALIZABLE_IMAGE_INFO_LIST);
        } else {
            picList = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("picList");
        }

        setContentView(R.layout.activity_edit_image);
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        topView = findViewById(R.id.topView);/*状态栏和返回箭头的View*/
        bottomView = findViewById(R.id.bottomView);/*添加标签栏*/

        ImageView backIv = findViewById(R.id.backIv);
        backIv.setColorFilter(Color.WHITE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditImageActivity.this.onBackPressed();
            }
        });

        send = findViewById(R.id.send);
        send.setOnClickListener(this);

        final TextView title_tv = findViewById(R.id.title_tv);

        // A missing extra gives an empty list, so the pager shows no pages and doSend returns an
        // empty list.
        if (picList == null) {
            picList = new ArrayList<>();
        }

        viewPager = findViewById(R.id.viewPager);
        // Setting the limit to the page count keeps every position attached to the pager, which
        // doSend and onSaveInstanceState rely on when they look up each page by its position tag.
        viewPager.setOffscreenPageLimit(picList.size());

        MyViewPagerAdapter adapter = new MyViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new OnPageChangeListener2(viewPager) {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the first of three pages shows "1 / 3".
                title_tv.setText(position + 1 + " / " + getViewPager().getAdapter().getCount());
            }
        });

        int currentIndex = getIntent().getIntExtra("index", 0);
        // A negative index falls back to the first page.
        viewPager.setCurrentItem(currentIndex >= 0 ? currentIndex : 0);
        title_tv.setText((viewPager.getCurrentItem() + 1) + " / " + viewPager.getAdapter().getCount());

        findViewById(R.id.tagView).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                doSend();
                break;
            case R.id.tagView:
                //noinspection ConstantConditions
                View currentPage = viewPager.findViewWithTag(viewPager.getCurrentItem());
                // The page is looked up by the Integer position that instantiateItem stored with
                // setTag; if no such page is attached, the click is ignored.
                if (currentPage == null) {
                    break;
                }
                RandomDragTagLayout dragTagLayout = currentPage.findViewById(R.id.dragTagLayout);
                ArrayList<RandomDragTagLayout.TagView> tagViewList = dragTagLayout.getAllTagViews();
                // A null tag list counts as having room for more tags.
                if (tagViewList == null || tagViewList.size() < MAX_TAG_SIZE) {
                    SelectPostsImageTagActivity.startActivityForResult(this, REQUEST_SELECT_TAG);
                } else {
                    BaseToast.showToast("每张图片最多添加" + MAX_TAG_SIZE + "个标签哦");
                }
                break;
            default:
                break;
        }
    }

    private void doSend() {
        // Stays null if the pager has no adapter, and then the result intent carries a null list.
        ArrayList<ImageInfo> resultList = null;
        if (viewPager.getAdapter() != null) {
            resultList = new ArrayList<>(viewPager.getAdapter().getCount());
            // Builds a new ImageInfo per page in page order; the ImageTag objects are the ones
            // stored on the tag views, updated in place with each view's current position.
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                //noinspection ConstantConditions
                RandomDragTagLayout dragTagLayout = viewPager.findViewWithTag(i).findViewById(R.id.dragTagLayout);
                ArrayList<RandomDragTagLayout.TagView> tagViewList = dragTagLayout.getAllTagViews();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.picPath = picList.get(i).picPath;
                if (tagViewList != null) {
                    imageInfo.tagList = new ArrayList<>(tagViewList.size());
                    for (RandomDragTagLayout.TagView tagView : tagViewList) {
                        ImageTag imageTag = (ImageTag) tagView.getTag();
                        imageTag.setX(tagView.getCx());
                        imageTag.setY(tagView.getCy());
                        // The side comes from which label view is showing: a tag showing its left
                        // view is saved as GRAVITY_LEFT, any other as GRAVITY_RIGHT, and initTags
                        // and addTag map GRAVITY_LEFT back to showing the left view.
                        imageTag.setGravity(tagView.isShowLeftView() ? ImageTag.GRAVITY_LEFT : ImageTag.GRAVITY_RIGHT);
                        // Each tag records the path of the image it sits on.
                        imageTag.setAttachPicUrl(picList.get(i).picPath);
                        imageInfo.tagList.add(imageTag);
                    }
                }
                resultList.add(imageInfo);
            }
        }

        // RESULT_OK is returned even if no tag was added or moved.
        Intent intent = new Intent();
        intent.putExtra(KEY_SERIALIZABLE_IMAGE_INFO_LIST, resultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_TAG:
                if (resultCode == RESULT_OK) {
                    //noinspection ConstantConditions
                    View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
                    // Returns without adding anything if the current page or its tag layer cannot
                    // be found, so the chosen tag is dropped.
                    if (currentView == null) {
                        return;
                    }
                    RandomDragTagLayout dragTagLayout = currentView.findViewById(R.id.dragTagLayout);
                    if (dragTagLayout == null) {
                        return;
                    }
                    // The picker returns the chosen tag as a serializable extra named "imageTag".
                    ImageTag imageTag = (ImageTag) data.getSerializableExtra("imageTag");
                    Random random = new Random();
                    // The start position is random: x falls in [0, 0.5) and y in [0.25, 0.75); for
                    // example, nextFloat values 0.4 and 0.6 give x 0.2 and y 0.55.
                    imageTag.setX(random.nextFloat() * 0.5f);
                    imageTag.setY(random.nextFloat() * 0.5f + 0.25f);
                    // New tags start with GRAVITY_RIGHT, so the left view is not shown.
                    imageTag.setGravity(ImageTag.GRAVITY_RIGHT);
                    addTag(dragTagLayout, imageTag);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Walks every page as doSend does and stores the list under
        // KEY_SERIALIZABLE_IMAGE_INFO_LIST, which onCreate restores, so tag moves survive the
        // activity being recreated.
        if (viewPager.getAdapter() != null) {
            ArrayList<ImageInfo> resultList = new ArrayList<>(viewPager.getAdapter().getCount());
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                //noinspection ConstantConditions
                RandomDragTagLayout dragTagLayout = viewPager.findViewWithTag(i).findViewById(R.id.dragTagLayout);
                ArrayList<RandomDragTagLayout.TagView> tagViewList = dragTagLayout.getAllTagViews();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.picPath = picList.get(i).picPath;
                if (tagViewList != null) {
                    imageInfo.tagList = new ArrayList<>(tagViewList.size());
                    for (RandomDragTagLayout.TagView tagView : tagViewList) {
                        ImageTag imageTag = (ImageTag) tagView.getTag();
                        imageTag.setX(tagView.getCx());
                        imageTag.setY(tagView.getCy());
                        imageTag.setGravity(tagView.isShowLeftView() ? ImageTag.GRAVITY_LEFT : ImageTag.GRAVITY_RIGHT);
                        imageInfo.tagList.add(imageTag);
                    }
                }
                resultList.add(imageInfo);
            }
            outState.putSerializable(KEY_SERIALIZABLE_IMAGE_INFO_LIST, resultList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Back always asks first. The activity finishes with RESULT_CANCELED, discarding all tag
        // edits, only when the dialog is dismissed with flag 1; any other dismissal keeps the user
        // on the screen.
        final OkDialogIOS okDialog = new OkDialogIOS();
        okDialog.content("未保存更改，确认退出？").ok("退出").cancel("取消").onDis(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (okDialog.getFlag() == 1) {
                    EditImageActivity.this.setResult(RESULT_CANCELED);
                    EditImageActivity.this.finish();
                }
            }
        });
        //点击对话框外侧不消失
        okDialog.setCancelable(false);
        okDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Rebuilds a page's tags from its ImageInfo, removing existing tags first so a repeat call
     * replaces them instead of duplicating them. The work is posted to the layout's queue, so it
     * runs on a later turn of the main thread rather than inside the Glide callback. Each tag is
     * added at its stored x and y, GRAVITY_LEFT maps to showing the left view, and the ImageTag is
     * attached to the view so doSend can read it back.
     */
    private void initTags(final RandomDragTagLayout dragTagLayout, final ImageInfo imageInfo) {
        dragTagLayout.post(new Runnable() {
            @Override
            public void run() {
                dragTagLayout.removeAllTags();

                if (S.isNotEmpty(imageInfo.tagList)) {
                    for (ImageTag imageTag : imageInfo.tagList) {
                        dragTagLayout.addTagView(imageTag.getLabelName(), imageTag.getX(), imageTag.getY(), ImageTag.GRAVITY_LEFT == imageTag.getGravity(), imageTag);
                    }
                }
            }
        });
    }

    /**
     * Called when a drag ends; closeBottom hides both bars with INVISIBLE during a drag, which
     * keeps their space in the layout.
     */
    private void showBottom() {
        topView.setVisibility(View.VISIBLE);/* 状态栏和返回箭头的View */
        bottomView.setVisibility(View.VISIBLE);/* 添加标签栏 */
    }

    private void closeBottom() {
        topView.setVisibility(View.INVISIBLE);/* 状态栏和返回箭头的View */
        bottomView.setVisibility(View.INVISIBLE);/* 添加标签栏 */
    }

    /**
     * Pages are plain Views, so isViewFromObject compares identity and destroyItem removes the
     * same view that instantiateItem returned.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picList == null ? 0 : picList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View page = LayoutInflater.from(EditImageActivity.this).inflate(R.layout.page_edit_image, container, false);
            final ImageInfo data = picList.get(position);

            //当拖动标签的时候红色框框就需要显示
            final ImageView deleteIv = page.findViewById(R.id.deleteIv);
            deleteIv.setColorFilter(Color.RED);

            final RandomDragTagLayout dragTagLayout = page.findViewById(R.id.dragTagLayout);
            // A drag start shows the red delete icon and hides the bars; a drag end restores them
            // and deletes the tag if it was released over the icon.
            dragTagLayout.setCanDrag(true);
            dragTagLayout.setOnTagDragListener(new RandomDragTagLayout.OnTagDragListener() {
                @Override
                public void onStartDrag(RandomDragTagLayout.TagView tagView, float x, float y) {
                    deleteIv.setVisibility(View.VISIBLE);
                    closeBottom();
                }

                @Override
                public void onStopDrag(RandomDragTagLayout.TagView tagView, float x, float y) {
                    //显示bottom
                    showBottom();
                    //隐藏删除图标
                    deleteIv.setVisibility(View.INVISIBLE);
                    Rect rect = new Rect();
                    deleteIv.getGlobalVisibleRect(rect);
                    //判断是否需要删除标签
                    if (rect.left < x && x < rect.right && rect.top < y && y < rect.bottom) {
                        // The bounds test is strict, so a release exactly on the icon's border
                        // keeps the tag.
                        tagView.removeTagView();
                    }

                }
            });
            dragTagLayout.setOnTagClickListener(new RandomDragTagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(RandomDragTagLayout.TagView tagView) {
                    // Tapping a tag flips the side its label shows on; doSend reads that back
                    // through isShowLeftView.
                    tagView.switchDirection();
                }
            });


            final ImageView imageView = page.findViewById(R.id.imageView);

            String uri = data.picPath;

            // The source is cached on disk while the memory cache is skipped; the drawable is set
            // by hand and looped forever so animated images keep playing.
            Glide.with(EditImageActivity.this)
                    .load(uri)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(drawable);
                            drawable.setLoopCount(GlideDrawable.LOOP_FOREVER);
                            drawable.start();

                            // The tag layer is resized to the size that S.getFitCenterImageSize
                            // reports for this image view before any tags are placed, so tags are
                            // laid out on that size and not on the full page.
                            int[] imageSize = S.getFitCenterImageSize(imageView);
                            dragTagLayout.getLayoutParams().width = imageSize[0];
                            dragTagLayout.getLayoutParams().height = imageSize[1];
                            initTags(dragTagLayout, data);
                        }
                    });
            // The boxed position is the key that other methods pass to findViewWithTag to reach
            // this page.
            page.setTag(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Adds one tag at the tag's own x and y; GRAVITY_LEFT maps to showing the left view, and the
     * ImageTag is kept on the view for doSend to read.
     */
    private void addTag(RandomDragTagLayout dragTagLayout, ImageTag imageTag) {
        dragTagLayout.addTagView(imageTag.getLabelName(), imageTag.getX(), imageTag.getY(), imageTag.getGravity() == ImageTag.GRAVITY_LEFT, imageTag);
    }

    /**
     * Serializable so lists of it can pass through intent extras and the saved-state Bundle.
     * tagList may be null, and initTags checks it with S.isNotEmpty before adding any tags.
     */
    public static class ImageInfo implements Serializable {
        public String picPath;
        public ArrayList<ImageTag> tagList;

        public ImageInfo() {
        }

        public ImageInfo(String picPath) {
            this.picPath = picPath;
        }

        public ImageInfo(String picPath, ArrayList<ImageTag> tagList) {
            this.picPath = picPath;
            this.tagList = tagList;
        }
    }
}
