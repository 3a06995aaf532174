/*
 * Lets the user pick an image tag from a set of tabbed lists and returns it to the caller as an
 * activity result. A static map of four label types, kept in ascending key order, becomes one
 * ViewPager page and one tab each. Every page is a FragmentImageTagList created with its type and
 * with this activity as the selection listener. Text typed in the search box is pushed as a
 * trimmed keyword to each such fragment the fragment manager holds. When a fragment reports a tag,
 * the keyboard is hidden, the tag is put in the result Intent under KEY_SERIALIZABLE_IMAGE_TAG and
 * the activity finishes.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.entity.ImageTag;
import com.selnelor.entity.ImageTagType;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentImageTagList;

import java.util.ArrayList;
import java.util.List;

public class SelectPostsImageTagActivity extends BaseActivity implements View.OnClickListener, FragmentImageTagList.OnTagSelectedListener {
    public static final String KEY_SERIALIZABLE_IMAGE_TAG = "imageTag";
    /**
     * Each key and value becomes one page's ImageTagType, with the value as the tab title.
     * SparseArray keeps its keys sorted, so the tab order follows keys 1, 4, 5, 6; for example,
     * the page at position 2 is built from key 5.
     */
    public static SparseArray<String> typeMap = new SparseArray<>(5);

    static {
        typeMap.append(1, "全部");
        typeMap.append(4, "商品");
        typeMap.append(5, "用户");
        typeMap.append(6, "主题");
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private EditText searchInput;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectPostsImageTagActivity.class), requestCode);
    }

    /**
     * Calls the fragment's own startActivityForResult, so the result is delivered back to that
     * fragment. requireContext throws if the fragment is not attached.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), SelectPostsImageTagActivity.class), requestCode);
    }

    /**
     * The dialog is built once and then reused. The message and the cancelable flag are applied
     * again on every call, and the window background is made transparent only when a window
     * exists.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog =
                    new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .TRANSPARENT));
            }
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing when showProgressDialog was never called, which lets onDestroy call it
     * unconditionally.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // 初始化沉浸式状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

        // The layout must be set before initView, which looks up its views by id.
        setContentView(R.layout.activity_select_image_tag);
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        // With a zero-height indicator, the selected tab is marked only by its text color: grey
        // when unselected and the color_d43c33 resource when selected.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabTextColors(Color.parseColor("#444444"), getResources().getColor(R.color.color_d43c33));

        viewPager = findViewById(R.id.viewPager);

        // Builds one ImageTagType per map entry, in key order. This list drives the page count,
        // the page titles and each fragment's type.
        ArrayList<ImageTagType> list = new ArrayList<>();
        for (int i = 0; i < typeMap.size(); i++) {
            int key = typeMap.keyAt(i);
            String name = typeMap.valueAt(i);
            list.add(new ImageTagType(key, name));
        }

        notifyDataChanged(list);

        searchInput = findViewById(R.id.searchInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the trimmed text, which may be empty, to every FragmentImageTagList the
                // support fragment manager currently returns; other fragment types are skipped.
                FragmentManager manager = getSupportFragmentManager();
                List<Fragment> fragments = manager.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof FragmentImageTagList) {
                        ((FragmentImageTagList) fragment).keyword(s.toString().trim());
                    }
                }
            }
        });
    }

    private void notifyDataChanged(final ArrayList<ImageTagType> list) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position.
        // Each new fragment receives the label type of its list entry and this activity as its
        // listener.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return FragmentImageTagList.newInstance(list.get(position).getLabelType(), SelectPostsImageTagActivity.this);
            }

            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return list.get(position).getLabelName();
            }
        };

        viewPager.setAdapter(adapter);

        // Must follow setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        // Hides the search box's keyboard before the normal back handling closes the activity.
        hideSoftInput(searchInput);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    @Override
    public void onTagSelected(ImageTag tag) {
        hideSoftInput(searchInput);

        // Result contract: RESULT_OK with the chosen tag under KEY_SERIALIZABLE_IMAGE_TAG, which
        // callers read in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra(KEY_SERIALIZABLE_IMAGE_TAG, tag);
        setResult(RESULT_OK, intent);
        finish();
    }
}
