/*
 * Lays out a list of text tags in wrapped rows: the view is a vertical LinearLayout whose children
 * are horizontal row layouts, each holding one TextView per tag. Every setter that affects
 * appearance calls postLoad, which debounces rebuilds through a Handler. loadTag then discards all
 * rows and rebuilds them, walking the tags with addItem and starting a new row whenever the next
 * tag won't fit. The selection is kept only as an index, applied as alternate colors while each
 * TextView is built, and reported through OnTagSelectedListener; clicks go to OnTagClickListener.
 */
package com.selnelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.wmchat.util.L;

import java.util.ArrayList;

public class TagLayout extends LinearLayout implements View.OnClickListener {
    private int tagMargin;
    private int tagPaddingLeftAndRight;
    private int tagPaddingTopAndBottom;
    private int tagBgRes;
    private int tagTextColor;
    private float tagTextSize;
    private int tagGravity;
    private ArrayList<Tag> tags;

    private int tagBgResSelected;
    private int tagTextColorSelected;

    /**
     * 点击事件
     */
    private OnTagClickListener onTagClickListener;
    private OnTagSelectedListener onTagSelectedListener;

    public TagLayout(Context context) {
        super(context);
        init();
    }

    public TagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setOrientation(VERTICAL);

        tagMargin = 16;
        // tagMargin serves both as the outer padding and as the gap between tags and between rows,
        // so the two always match.
        setPadding(tagMargin, tagMargin, tagMargin, tagMargin);
        tagPaddingLeftAndRight = 16;
        tagPaddingTopAndBottom = 8;
        tagGravity = Gravity.START;
    }

    @Override
    public final void setOrientation(int orientation) {
        super.setOrientation(VERTICAL);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            loadTag();
        }
    };

    /**
     * 发刷新的消息
     */
    private void postLoad() {
        // Removing the pending message before posting a new one 16 ms later collapses a burst of
        // setter calls into a single rebuild.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 16);
    }

    /**
     * Lets onMeasure schedule the first rebuild, since before any measure pass loadTag has no
     * width to wrap against.
     */
    private boolean isFirst = true;

    /**
     * -1 means nothing is selected; getSelectedTag also returns null for any index outside the
     * list.
     */
    private int selectedPosition = -1;

    /**
     * 选择标签
     * @param position
     */
    public void select(int position) {
        if(tags == null) {
            return;
        }
        // Positions past the end are ignored entirely. A negative position is stored and clears
        // the selection, and the listener then receives a null tag.
        if(position >= tags.size()) {
            return;
        }

        selectedPosition = position;
        if(onTagSelectedListener != null) {
            Tag tag = null;
            if(position >= 0) {
                tag = tags.get(position);
            }
            onTagSelectedListener.onTagSelected(tag, selectedPosition);
        }
        postLoad();
    }

    /**
     * 选择标签
     * @param tag
     */
    public void select(Tag tag) {
        if(tags == null || tags.size() == 0) {
            selectedPosition = -1;
        }
        else if(tag == null) {
            selectedPosition = -1;
        }
        else {
            // indexOf compares with equals, which Tag doesn't override, so only the same instance
            // held in the list is found; any other tag yields -1 and clears the selection.
            selectedPosition = tags.indexOf(tag);
        }

        // The listener hears only about a tag that was actually found; a cleared selection still
        // rebuilds the rows but reports nothing.
        if(onTagSelectedListener != null && tag != null && selectedPosition >= 0) {
            onTagSelectedListener.onTagSelected(tag, selectedPosition);
        }

        postLoad();
    }

    /**
     * 已经选择的标签
     * @return
     */
    @Nullable
    public Tag getSelectedTag() {
        if(tags == null || tags.size() == 0) {
            return null;
        }
        if(selectedPosition < 0) {
            return null;
        }
        // Guards against a stale index after setTags swaps in a shorter list.
        if(selectedPosition >= tags.size()) {
            return null;
        }
        return tags.get(selectedPosition);
    }

    /**
     * 本布局会直接持有本 tags
     * @param tags
     */
    public void setTags(ArrayList<Tag> tags) {
        // Later edits to the same list appear only at the next rebuild triggered by some postLoad
        // call.
        this.tags = tags;
        postLoad();
    }

    /**
     * 设置监听器
     * @param onTagClickListener
     */
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        // A rebuild is needed because click handlers are attached to TextViews only while they are
        // built, and only if a listener exists at that time.
        postLoad();
    }

    public void setOnTagSelectedListener(OnTagSelectedListener onTagSelectedListener) {
        // No rebuild here, because this listener affects no view.
        this.onTagSelectedListener = onTagSelectedListener;
    }

    /**
     * 设置标签间距
     * 同时作用于其内外
     * @param tagMargin
     */
    public void setTagMargin(int tagMargin) {
        this.tagMargin = tagMargin;
        setPadding(tagMargin, tagMargin, tagMargin, tagMargin);
        postLoad();
    }

    /**
     * 标签内间距
     * 左右
     * @param tagPaddingLeftAndRight
     */
    public void setTagPaddingLeftAndRight(int tagPaddingLeftAndRight) {
        this.tagPaddingLeftAndRight = tagPaddingLeftAndRight;
        postLoad();
    }

    /**
     * 标签内间距
     * 上下
     * @param tagPaddingTopAndBottom
     */
    public void setTagPaddingTopAndBottom(int tagPaddingTopAndBottom) {
        this.tagPaddingTopAndBottom = tagPaddingTopAndBottom;
        postLoad();
    }


    /**
     * 默认标签背景
     * @param tagBgRes
     */
    public void setTagBgRes(int tagBgRes) {
        this.tagBgRes = tagBgRes;
        postLoad();
    }

    /**
     * 默认标签颜色
     * @param tagTextColor
     */
    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
        postLoad();
    }

    /**
     * 字体大小
     * @param tagTextSize
     */
    public void setTagTextSize(float tagTextSize) {
        this.tagTextSize = tagTextSize;
        postLoad();
    }

    /**
     * 标签重力
     * @param tagGravity
     */
    public void setTagGravity(int tagGravity) {
        this.tagGravity = tagGravity;
        postLoad();
    }

    /**
     * 选择的背景
     * @param tagBgResSelected
     */
    public void setTagBgResSelected(int tagBgResSelected) {
        this.tagBgResSelected = tagBgResSelected;
        postLoad();
    }

    /**
     * 选择的标签颜色
     * @param tagTextColorSelected
     */
    public void setTagTextColorSelected(int tagTextColorSelected) {
        this.tagTextColorSelected = tagTextColorSelected;
        postLoad();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass schedules a load; later size changes don't trigger a rebuild
        // by themselves.
        if(isFirst) {
            isFirst = false;
            postLoad();
        }
    }

    /**
     * 加载标签
     */
    private void loadTag() {
        //如果没有测量出宽高则不刷新
        if(getMeasuredWidth() > 0) {
            L.e("loadAllTag...");
            // Rows are rebuilt from scratch on every load, so no row or TextView survives from one
            // load to the next.
            removeAllViews();
            if(tags != null && tags.size() > 0) {
                // addItem recurses once per tag, so the recursion depth equals the number of tags.
                addItem(0);
            }
        }
    }

    /**
     * 添加一个标签
     * 递归的
     * @param position
     */
    private void addItem(int position) {
        LinearLayout line = null;
        if(getChildCount() == 0) {
            line = addLine();
        }
        else {
            // Only the last row can still be filled; earlier rows are complete.
            line = (LinearLayout) getChildAt(getChildCount() - 1);
        }

        TextView textView = getTextView(position);
        // Specs of 0 mean unspecified, so the TextView reports its natural single-line size for
        // the wrap check. With a measured width of 500 and tagMargin 16, the usable width is 468;
        // a row already 300 wide leaves 168, and a 160-wide tag needs 160 + 16 = 176, so it starts
        // a new row. Because the test uses <=, an exact fit also wraps.
        textView.measure(0, 0);     //测量
        //本控件的测量宽度 减去左右间距， 剩余的就是内部能放的区域
        int canFillContentWidth = getMeasuredWidth() - tagMargin * 2;
        //第一个添加的标签什么时候都直接添加，并不会要进行判断是否放得下（如果内部放不下，无法自动换行）
        //因为这里是从上到下一行一行添加
        if(line.getChildCount() != 0) {
            //这里{@code canFillContentWidth - getContentWidth(line) > textView.getMeasuredWidth() + tagMargin，
            //相比减少1个 tagMargin 是因为 他并没有左间距
            if(canFillContentWidth - getContentWidth(line) <= textView.getMeasuredWidth() + tagMargin) {
                //新的一行
                line = addLine();
            }
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only tags after the first in a row get a left margin, matching how getContentWidth
        // counts the gaps.
        if(line.getChildCount() > 0) {
            params.leftMargin = tagMargin;
        }
        line.addView(textView, params);

        if(onTagClickListener != null) {
            // The layout itself handles the click and recovers the Tag from the view in onClick.
            textView.setOnClickListener(this);
        }


        // Recursion stops after the last index, leaving the final row partly filled.
        if(++position < tags.size()) {
            addItem(position);
        }
    }

    /**
     * 获取一行的长度
     * 通过向添加间距来计算的
     * @param line
     * @return
     */
    private int getContentWidth(LinearLayout line) {
        // Sums the child widths plus one tagMargin between each neighbouring pair: tags 100, 120
        // and 80 wide with a margin of 16 give 100 + 16 + 120 + 16 + 80 = 332. It relies on each
        // child having been measured in addItem.
        int result = 0;
        if(line.getChildCount() == 0) {
            return result;
        }
        result = line.getChildAt(0).getMeasuredWidth();
        for(int i = 1;i < line.getChildCount();i++) {
            result += tagMargin;
            result += line.getChildAt(i).getMeasuredWidth();
        }
        return result;
    }

    /**
     * 获取标签
     * @param index
     * @return
     */
    private TextView getTextView(int index) {
        Tag tag = tags.get(index);
        TextView textView = new TextView(getContext());
        textView.setText(tag.getName());
        textView.setMaxLines(1);        //一行
        textView.setTextSize(tagTextSize);
        textView.setTextColor(tagTextColor);
        textView.setBackgroundResource(tagBgRes);
        textView.setPadding(tagPaddingLeftAndRight, tagPaddingTopAndBottom,
                tagPaddingLeftAndRight, tagPaddingTopAndBottom);

        // Storing the Tag on the view is how onClick finds out which tag was tapped.
        textView.setTag(tag);

        // Selected styling overrides the default text color and background set just above.
        if(index == selectedPosition) {
            textView.setTextColor(tagTextColorSelected);
            textView.setBackgroundResource(tagBgResSelected);
        }

        return textView;
    }

    /**
     * 添加一行
     * @return
     */
    private LinearLayout addLine() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every row except the first gets tagMargin above it, so rows are spaced like the tags
        // within them.
        if(getChildCount() > 0) {
            params.topMargin = tagMargin;
        }
        // tagGravity aligns the tags inside each full-width row.
        line.setGravity(tagGravity);
        addView(line, params);
        return line;
    }


    @Override
    public void onClick(View v) {
        // Views that carry no Tag, and clicks that arrive after the listener is cleared, are
        // ignored.
        Tag tag = (Tag) v.getTag();
        if(tag != null && onTagClickListener != null) {
            onTagClickListener.onTagClick((TextView) v, tag);
        }
    }

    /**
     * Plain holder: name is the displayed text, while id and obj are only carried through to the
     * listeners.
     */
    public static class Tag {
        private String name;
        private String id;
        private Object obj;

        public Tag() {

        }

        public Tag(String name) {
            this.name = name;
        }

        public Tag(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public Tag(String id, String name, Object obj) {
            this.id = id;
            this.name = name;
            this.obj = obj;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TextView textView, Tag tag);
    }


    public interface OnTagSelectedListener {
        /**
         * tag is null when select(int) clears the selection with a negative position.
         */
        void onTagSelected(@Nullable Tag tag, int position);
    }
}
