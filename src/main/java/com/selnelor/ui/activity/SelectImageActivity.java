/*
 * Lets the user pick up to a caller-given number of images from device storage, or take one new
 * photo, and returns their absolute paths to the caller as a string ArrayList extra. On creation
 * it reads the limit and the camera flag from the intent, then asks for read and then write
 * storage permission before a background MediaStore query fills allPics and dirPaths. The first
 * directory entry is a combined "all" entry, and it drives the first grid shown. The grid adapter,
 * the directory popup and the bottom buttons share the selected list and the current dirEntity, so
 * refreshContent must run after dirEntity changes. Sending, or a usable camera shot, sets
 * RESULT_OK and finishes.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.utils.S;
import com.selnelor.widget.SImageView;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择图片列表
 */
public class SelectImageActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key for the returned path list; both the send button and the camera result put the
     * selected list under it.
     */
    public static final String KEY_SELECTED_PIC_STRING_ARRAY_LIST = "selectedPicList";
    /**
     * The same 1024-byte floor applies to the MediaStore scan, to directory counts and to
     * directory listings, so smaller files never appear anywhere.
     */
    private static final long MIN_IMG_FILE_LENGTH = 1024L;
    /**
     * 最大可以添加多少张图片
     */
    private int maxCount;
    /**
     * When true, refreshContent puts a camera cell at position 0 of every grid list; the intent
     * extra defaults it to true.
     */
    private boolean canTakePhoto;
    /**
     * Sentinel string placed in the grid's data list; the adapter's type delegate maps it to view
     * type 1, the camera cell, and every other string to type 2.
     */
    private static final String FLAG_TAKE_PHOTO = "flag_take_photo";
    private static final String ALL_PICS_DIR_NAME = "所有图片";
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * 此目录下的图片文件按修改时间降序、新图片（近期修改）排在最前的排序器
     */
    private Comparator<? super File> fileComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            // Returns 1 when lhs is older, so sorting puts the newest first: with lastModified 100
            // and 200, compare gives 1 and the 200 file comes first.
            if (lhs.lastModified() < rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else
                return 0;
        }
    };
    /**
     * 图片目录路径
     */
    private ArrayList<DirEntity> dirPaths = new ArrayList<>();
    /**
     * Every readable cursor file of at least 1024 bytes, sorted newest first once the scan ends.
     */
    private ArrayList<File> allPics = new ArrayList<>();
    /**
     * Paths in the order the user checked them; the grid checkboxes, preview, send and the camera
     * result all read or change it.
     */
    private ArrayList<String> selected = new ArrayList<>(maxCount);
    private TextView mChooseDir;
    /**
     * Directory currently shown; the popup marks its row by reference equality with this object.
     */
    private DirEntity dirEntity;
    private TextView preview;
    private TextView send;
    /**
     * Stays null until the first successful scan, so the directory button does nothing before
     * then.
     */
    private EasyPopup popupDirs;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Callers read KEY_SELECTED_PIC_STRING_ARRAY_LIST from the result data when the result code is
     * RESULT_OK.
     */
    public static void startActivityForResult(Activity activity, boolean canTakePhoto, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, SelectImageActivity.class);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("canTakePhoto", canTakePhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the Activity version, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, boolean canTakePhoto, int maxCount, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), SelectImageActivity.class);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("canTakePhoto", canTakePhoto);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The dialog is created once and reused; later calls only replace its message and cancellable
     * flag before showing it again.
     */
    public void showProgressDialog(String message, boolean cancellable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancellable);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created; called both when the scan ends and in onDestroy.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity was recreated while the camera app was in front, the saved path restores
        // photoFile so onActivityResult can still check the shot.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        // Defaults to a single image when the caller sets no limit.
        maxCount = getIntent().getIntExtra("maxCount", 1);
        canTakePhoto = getIntent().getBooleanExtra("canTakePhoto", true);
        setContentView(R.layout.activity_select_image);
        initView();
        // Starts the chain read permission, then write permission, then getImages; a denial at
        // either step stops the chain with a toast.
        getReadP();
    }

    private void initView() {
        //返回
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Splits a 4-pixel gap across columns so every cell keeps the same width; getItemOffsets
        // casts the layout manager to GridLayoutManager, so the list must use a grid.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int mSpace = 4;
            //如果你想出现空隙先把recyclerview的分割线去掉，不想出现的话就用分割线来实现
            private boolean drawOut = true;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int position = parent.getChildLayoutPosition(view);
                int spanIndex = position % spanCount;

                if (drawOut) {
                    // With spanCount 3: column 0 gets left 4, right 1; column 1 gets left 3, right
                    // 2; column 2 gets left 2, right 4, so each inner gap adds up to 4 and the
                    // outer edges are 4 too.
                    outRect.left = mSpace - mSpace * spanIndex / spanCount;
                    outRect.right = (spanIndex + 1) * mSpace / spanCount;
                    // Only the first row gets top space here, since every row already gets bottom
                    // space.
                    if (position < spanCount) {
                        outRect.top = mSpace;
                    }
                    outRect.bottom = mSpace;
                } else {
                    // This branch leaves the outer edges empty and puts top space only from the
                    // second row down.
                    outRect.left = mSpace * spanIndex / spanCount;
                    outRect.right = mSpace - (spanIndex + 1) * mSpace / spanCount;
                    if (position >= spanCount) {
                        outRect.top = mSpace;
                    }
                }
            }
        });

        mChooseDir = findViewById(R.id.id_choose_dir);
        mChooseDir.setOnClickListener(this);
        preview = findViewById(R.id.preview);
        preview.setOnClickListener(this);
        preview.setEnabled(false);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        send.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_choose_dir:
                if (popupDirs != null) {
                    popupDirs.showAtAnchorView(recyclerView, 4, 0);
                }
                break;
            case R.id.preview:
                doPreview(v);
                break;
            case R.id.send:
                // Returns the selection as is, in the order the user checked the images.
                Intent data = new Intent();
                data.putExtra(KEY_SELECTED_PIC_STRING_ARRAY_LIST, selected);
                SelectImageActivity.this.setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * On Android 6 and above, a missing permission is requested with code 1 and the chain resumes
     * in onRequestPermissionsResult; older versions go straight to the write check.
     */
    private void getReadP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getWriteP();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else {
            getWriteP();
        }
    }

    /**
     * Same pattern with request code 2; a grant leads into getImages.
     */
    private void getWriteP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getImages();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            getImages();
        }
    }

    /**
     * 利用ContentProvider，通过多线程扫描所有图片
     */
    @SuppressLint("StaticFieldLeak")
    private void getImages() {
        // Without mounted external storage it returns before the dialog shows, so no grid loads
        // and the popup stays null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        showProgressDialog("正在加载", false);
        // Runs on the thread-pool executor instead of the default serial one. doInBackground fills
        // dirPaths and allPics off the main thread, and onPostExecute reads them back on it.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = SelectImageActivity.this.getContentResolver();
                // 只查询JPEG,PNG和GIF图片,并且按修改时间排序
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);
                // A null cursor makes the task return false, which shows the scan-failure toast.
                if (mCursor == null) {
                    return false;
                }

                // Clearing first means a second scan rebuilds both lists instead of appending to
                // them.
                dirPaths.clear();
                allPics.clear();

                Set<String> mDirPaths = new HashSet<>();
                while (mCursor.moveToNext()) {
                    // 获取文件内部绝对路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    if (file.canRead() && file.length() >= MIN_IMG_FILE_LENGTH) {
                        allPics.add(file);
                        // 获取图片的父级目录
                        File parentFile = file.getParentFile();
                        // A file with no parent still counts in allPics but adds no directory
                        // entry.
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();

                        // The set keeps one DirEntity per directory; its firstPicPath is the first
                        // matching cursor row there, and since rows come in ascending
                        // DATE_MODIFIED, that is the oldest indexed one.
                        if (mDirPaths.contains(dirPath)) {
                            continue;
                        } else {
                            mDirPaths.add(dirPath);
                        }

                        //目录实体
                        DirEntity dirEntity = new DirEntity();
                        dirEntity.dirPath = dirPath;
                        dirEntity.dirName = parentFile.getName();
                        dirEntity.firstPicPath = path;


                        // The count comes from listing the directory, not from the cursor, and the
                        // suffix match is case-sensitive, so a file named a.JPG that the cursor
                        // returns is not counted here.
                        int picCount = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg")
                                        || filename.endsWith(".png")
                                        || filename.endsWith(".jpeg")
                                        || filename.endsWith(".gif")) {
                                    if (new File(dir, filename).length() >= MIN_IMG_FILE_LENGTH) {
                                        return true;
                                    }
                                    return false;
                                }
                                return false;
                            }
                        }).length;
                        dirEntity.picCount = picCount;
                        dirPaths.add(dirEntity);
                    }
                }
                mCursor.close();
                // Sorting before building the "all" entry makes its cover image the newest file.
                // In the empty branch the entry is still added, with count 0 and an empty cover
                // path, so dirPaths.get(0) in onPostExecute always exists.
                if (allPics.size() > 0) {
                    Collections.sort(allPics, fileComparator);
                    DirEntity dirEntity = new DirEntity();
                    dirEntity.dirPath = "all";
                    dirEntity.dirName = ALL_PICS_DIR_NAME;
                    dirEntity.picCount = allPics.size();
                    dirEntity.firstPicPath = allPics.get(0).getAbsolutePath();
                    dirPaths.add(0, dirEntity);

                } else {
                    DirEntity dirEntity = new DirEntity();
                    dirEntity.dirPath = "all";
                    dirEntity.dirName = ALL_PICS_DIR_NAME;
                    dirEntity.picCount = allPics.size();
                    dirEntity.firstPicPath = "";
                    dirPaths.add(0, dirEntity);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                hideProgressDialog();
                if (result) {
                    // The grid starts on the combined "all" entry, and the popup is built only
                    // after dirPaths is complete.
                    dirEntity = dirPaths.get(0);
                    refreshContent();
                    initPopupDirs();
                    if (allPics.size() == 0) {
                        Toast.makeText(SelectImageActivity.this, "您的设备上暂无图片哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SelectImageActivity.this, "扫描失败，无法连接到图片数据库", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For "all" it copies the already-sorted allPics paths into a new list. Otherwise it lists the
     * directory itself with the same suffix and size filter, sorts newest first, and returns null
     * when listFiles fails; refreshContent swaps that null for an empty list.
     */
    private List<String> getPicListByDirPath(String dirPath) {
        if (dirPath.equals("all")) {
            List<String> strings = new ArrayList<>(allPics.size());
            for (File item : allPics
            ) {
                strings.add(item.getAbsolutePath());
            }
            return strings;
        } else {
            File file = new File(dirPath);
            File[] child = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".jpg")
                            || filename.endsWith(".png")
                            || filename.endsWith(".jpeg")
                            || filename.endsWith(".gif")) {
                        if (new File(dir, filename).length() >= MIN_IMG_FILE_LENGTH) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
            if (child == null) {
                return null;
            }
            Arrays.sort(child,fileComparator);
            List<String> strings = new ArrayList<>(child.length);
            for (File item : child
            ) {
                strings.add(item.getAbsolutePath());
            }
            return strings;
        }
    }

    private void initPopupDirs() {
        // Width and 9/10 of the height come from the grid's measured size when this runs, after
        // the scan has finished.
        popupDirs = EasyPopup.create()
                .setContentView(this, R.layout.layout_popup_recycler_view)
                .setAnimationStyle(R.style.BottomPopAnim)
                .setWidth(recyclerView.getMeasuredWidth())
                .setHeight(recyclerView.getMeasuredHeight() * 9 / 10)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK)
                .setDimView(recyclerView)
                .apply();
        RecyclerView dirRecyclerView = popupDirs.findViewById(R.id.recyclerView);
        dirRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each row's tag holds its DirEntity; after switching, notifyDataSetChanged redraws the
        // rows so the check mark moves to the new directory.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirEntity = (DirEntity) v.getTag();
                refreshContent();
                popupDirs.dismiss();
                dirRecyclerView.getAdapter().notifyDataSetChanged();
            }
        };
        // The adapter gets its own copy of dirPaths, so a later scan does not change the rows
        // shown until the popup is built again.
        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<DirEntity, BaseViewHolder>(R.layout.item_select_image_dir, new ArrayList<>(dirPaths)) {
            @Override
            protected void convert(BaseViewHolder helper, DirEntity item) {
                helper.setText(R.id.id_dir_item_name, item.dirName);
                ImageView imageView = helper.getView(R.id.id_dir_item_image);
                Glide.with(SelectImageActivity.this)
                        .load(item.firstPicPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .into(imageView);
                helper.setText(R.id.id_dir_item_count, item.picCount + "张");
                // Reference comparison with the current dirEntity shows the check mark on the
                // directory being displayed.
                helper.setVisible(R.id.selectedIv, item == dirEntity);
                helper.itemView.setTag(item);
                helper.itemView.setOnClickListener(onClickListener);
            }
        };
        dirRecyclerView.setAdapter(baseQuickAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void refreshContent() {
        mChooseDir.setText(dirEntity.dirName + "（点击切换）");
        List<String> list = getPicListByDirPath(dirEntity.dirPath);
        if (list == null) {
            list = new ArrayList<>(1);
        }
        if (canTakePhoto) {
            list.add(0, FLAG_TAKE_PHOTO);
        }
        adapter.setNewData(list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getWriteP();
            } else {
                Toast.makeText(this, "SD卡读取权限已被拒绝，请手动开启", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImages();
            } else {
                Toast.makeText(this, "SD卡写入权限已被拒绝，请手动开启", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                Toast.makeText(this, "需要拍照权限，请允许", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set by useCamera before the camera app starts, saved in onSaveInstanceState, and checked in
     * onActivityResult.
     */
    private File photoFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful shot replaces any checked images, so the result holds exactly one path; a
        // cancelled shot leaves the selection unchanged and the activity open.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Only a readable, regular, non-empty file counts; otherwise a failure toast shows
                // and the activity stays open.
                if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                    Intent intent = new Intent();
                    selected.clear();
                    selected.add(photoFile.getAbsolutePath());
                    intent.putExtra(KEY_SELECTED_PIC_STRING_ARRAY_LIST, selected);
                    SelectImageActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Grid adapter with two view types; the same adapter object listens for every checkbox change
     * and image tap, and finds the row's data through view tags.
     */
    private class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder>
            implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        /**
         * 未选择图片的颜色
         */
        private int normalColor;
        /**
         * 选择择图片的颜色
         */
        private int selectedColor;
        private View.OnClickListener takePhotoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCPermission();
            }
        };

        public MyAdapter() {
            super(null);
            // Both are black overlays with alpha 0x19 and 0x55, so checked cells look darker.
            normalColor = Color.parseColor("#19000000");
            selectedColor = Color.parseColor("#55000000");

            setMultiTypeDelegate(new MultiTypeDelegate<String>() {
                @Override
                protected int getItemType(String entity) {
                    return FLAG_TAKE_PHOTO.equals(entity) ? 1 : 2;
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(1, R.layout.item_select_image_take_photo)
                    .registerItemType(2, R.layout.item_select_image);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            if (helper.getItemViewType() == 1) {
                // The camera cell needs only its click handler, which starts the camera permission
                // check.
                helper.getView(R.id.sImageView).setOnClickListener(takePhotoClick);
                return;
            }
            SImageView sImageView = helper.getView(R.id.sImageView);
            sImageView.setWidthS(1);
            sImageView.setHeightS(1);

            AppCompatCheckBox checkBox = helper.getView(R.id.checkbox);
            // The tags carry the image view and the path to onCheckedChanged, because one listener
            // serves every row.
            checkBox.setTag(R.id.tag_view, sImageView);
            checkBox.setTag(R.id.TAG_DATA, item);
            // The listener is detached before setChecked so that binding a recycled view does not
            // fire onCheckedChanged and change the selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selected.contains(item));
            if (checkBox.isChecked()) {
                sImageView.setColorFilter(selectedColor);
            } else {
                sImageView.setColorFilter(normalColor);
            }
            checkBox.setOnCheckedChangeListener(this);

            // Both the disk and memory caches are skipped, so each bind decodes the file from
            // storage again.
            Glide.with(SelectImageActivity.this)
                    .load(item)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(sImageView);
            sImageView.setTag(R.id.TAG_DATA, item);
            sImageView.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // At the limit, for example maxCount 3 with 3 paths chosen, checking a fourth unchecks
            // the box at once; that inner call takes the unchecked branch, where removing an
            // absent path has no effect, resets the tint and updates the counts.
            SImageView imageView = (SImageView) buttonView.getTag(R.id.tag_view);
            String filePath = (String) buttonView.getTag(R.id.TAG_DATA);
            if (isChecked) {
                if (selected.size() >= maxCount) {
                    buttonView.setChecked(false);
                    return;
                } else {
                    //保持顺序
                    if (!selected.contains(filePath)) {
                        selected.add(filePath);
                    }
                    imageView.setColorFilter(selectedColor);
                }
            } else {
                selected.remove(filePath);
                imageView.setColorFilter(normalColor);
            }
            changeCount();
        }

        @Override
        public void onClick(View v) {
            // Tapping a checked image previews the whole selection, starting at that image's
            // index; tapping an unchecked one previews only that image, from index 0.
            String filePath = (String) v.getTag(R.id.TAG_DATA);
            //传参
            int position = selected.indexOf(filePath);
            Rect bounds = new Rect();
            v.getGlobalVisibleRect(bounds);
            // Both edges of the on-screen rectangle are moved down by the status bar height before
            // being passed as the preview's start bounds.
            bounds.top = bounds.top + S.getStatusBarHeight(getApplicationContext());
            bounds.bottom = bounds.bottom + S.getStatusBarHeight(getApplicationContext());
            List<String> paths = new ArrayList<>(selected.size() + 1);
            if (position >= 0) {
                paths.addAll(selected);
            } else {
                paths.add(filePath);
            }
            MyGPreviewActivity.start(SelectImageActivity.this, bounds, paths, position >= 0 ? position : 0);
        }
    }

    private void doPreview(View v) {
        // Returns without effect when nothing is selected; otherwise it previews the selection
        // from its first entry, using the preview button's bounds.
        if (selected.size() == 0) return;
        Rect bounds = new Rect();
        v.getGlobalVisibleRect(bounds);
        bounds.top = bounds.top + S.getStatusBarHeight(getApplicationContext());
        bounds.bottom = bounds.bottom + S.getStatusBarHeight(getApplicationContext());
        MyGPreviewActivity.start(SelectImageActivity.this, bounds, selected, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left showing for a destroyed activity.
        hideProgressDialog();
    }

    /**
     * Linear equality scan over selected, giving the same answer as selected.contains.
     */
    private boolean isSelected(String filePath) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).equals(filePath)) return true;
        }
        return false;
    }

    /**
     * On Android 6 and above, a missing camera permission is requested with code 3, and a grant
     * continues to useCamera in onRequestPermissionsResult.
     */
    public void applyCPermission() {
        final String[] PERMISSIONS_STOARGE = {Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //验证是否许可权限
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STOARGE[0]) == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                //申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
            }
        } else {
            useCamera();
        }
    }

    private void useCamera() {
        // The name uses the current time in milliseconds, so each shot gets a new file under
        // SelneLor/images.
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelneLor/images/" + System.currentTimeMillis() + ".jpg");
        try {
            // Creates any missing parent directories so the camera app has somewhere to write the
            // file.
            photoFile.getParentFile().mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // getUriForFile throws when the file lies outside the paths set up for this authority,
            // and startActivityForResult throws when no camera app can handle the intent; both end
            // in the catch with a toast.
            Uri photoUri = FileProvider.getUriForFile(this, "com.selnelor.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            BaseToast.showToast("无法拍照，请检查相机是否可用");
            e.printStackTrace();
        }
    }

    /**
     * With 2 of 9 chosen, the buttons read "选择(2/9)" and "预览(2)"; with none chosen, both buttons
     * are disabled and show plain labels.
     */
    private void changeCount() {
        if (selected.size() > 0) {
            send.setEnabled(true);
            preview.setEnabled(true);
            send.setText(String.format("选择(%s/%s)", selected.size(), maxCount));
            preview.setText(String.format("预览(%s)", selected.size()));
        } else {
            send.setEnabled(false);
            preview.setEnabled(false);
            send.setText("选择");
            preview.setText("预览");
        }
    }

    /**
     * One row of the directory popup; a dirPath of "all" marks the combined entry that
     * getPicListByDirPath serves from allPics.
     */
    private class DirEntity {
        String dirPath;
        String dirName;
        String firstPicPath;
        int picCount;
    }
}
