/*
 * Lays out up to ten sub-tabs in a vertical LinearLayout as a grid of at most two rows of five
 * cells, each an icon above the tab name. The fragment form keeps its tabs in the arguments,
 * creates an empty root in onCreateView and fills it in onViewCreated. The static onViewCreated
 * can fill any LinearLayout with any tab list and click listener, and FragmentHomeTabPageV2's
 * TabAdapter calls it for each page. Each cell carries its Tab as the view tag, so a listener can
 * read which tab was tapped.
 */
package com.selnelor.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.Tab;
import com.selnelor.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeTabPageItemPage extends Fragment implements View.OnClickListener {
    /**
     * Cells per row; also used as the row's weight sum, so each cell takes one fifth of the width.
     */
    public static final int LINE_SUB_TAB_ITEM_COUNT = 5;
    private List<Tab> items;
    private LinearLayout body;

    public static FragmentHomeTabPageItemPage newInstance(List<Tab> items) {
        FragmentHomeTabPageItemPage fragment = new FragmentHomeTabPageItemPage();
        fragment.items = items;
        Bundle args = new Bundle();
        // A copy: the caller passes a subList view, which is not Serializable.
        args.putSerializable("items", new ArrayList<>(items));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Empty root; the rows are added once onViewCreated runs.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Reads the tabs back from the arguments, so a recreated fragment, whose items field
            // starts null, still has them.
            items = (List<Tab>) getArguments().getSerializable("items");
        }
        onViewCreated(view, items, this);
    }

    /**
     * Does nothing unless view is a LinearLayout and items is non-null. Views already inside are
     * removed first, so binding the same view again, as with a recycled adapter item, replaces the
     * rows instead of stacking them.
     */
    public static void onViewCreated(View view, List<Tab> items, View.OnClickListener onClickListener) {
        if (view instanceof LinearLayout && items != null) {
            LinearLayout root = (LinearLayout) view;
            root.removeAllViews();
            // 当标签数量不超过5的时候显示一排，大于5的时候显示两排
            int line = (items.size() + 4) / 5;
            if (line > 2) line = 2;
            for (int i = 0; i < line; i++) {
                // 80 dp is both the row height and each cell's height.
                int left = StringUtils2.dp2px(view.getContext(), 80);
                LinearLayout lineView = new LinearLayout(view.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, left);
                lineView.setOrientation(LinearLayout.HORIZONTAL);
                // With a weight sum of 5 and each cell weighted 1 at zero width, every cell is one
                // fifth of the row, so a short row leaves empty space on the right instead of
                // stretching its cells.
                lineView.setWeightSum(FragmentHomeTabPageItemPage.LINE_SUB_TAB_ITEM_COUNT);
                int start = i * LINE_SUB_TAB_ITEM_COUNT;
                int end = start + LINE_SUB_TAB_ITEM_COUNT;
                // Row i covers indexes i*5 to i*5+4, stopping early at the end of the list.
                for (int j = start; j < end&&j<items.size(); j++) {
                    Tab tab = items.get(j);
                    LinearLayout contentView = new LinearLayout(view.getContext());
                    contentView.setOrientation(LinearLayout.VERTICAL);
                    contentView.setGravity(Gravity.CENTER);
                    contentView.setClickable(true);
                    contentView.setBackgroundResource(R.drawable.selector_click_bg);
                    int iconSize = StringUtils2.dp2px(view.getContext(), 40);
                    ImageView imageView = new ImageView(view.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                    contentView.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));
                    // 标签名称
                    TextView textView = new TextView(view.getContext());
                    textView.setSingleLine(true);
                    textView.setText(tab.getName());
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setTextSize(13);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = StringUtils2.dp2px(view.getContext(), 5);
                    contentView.addView(textView, params);
                    // 添加到一排标签中
                    LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(0, left);
                    contentViewLayoutParams.weight = 1f;
                    lineView.addView(contentView, contentViewLayoutParams);
                    // 设置Item的标签及点击事件
                    contentView.setTag(tab);
                    contentView.setOnClickListener(onClickListener);
                }
                root.addView(lineView, layoutParams);
            }
        }
    }


    @Override
    public void onClick(View v) {
    }
}
