/*
 * Hosts one title view, supplied by the caller, inside a container inflated from a fixed layout.
 * setTitleView must run before getTitleView, which throws until a view has been stored; the stored
 * view is always the one most recently added.
 */
package com.selnelor.commonlib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selnelor.commonlib.R;

/**
 * 对View再次封装，不用直接拿BaseView来用，可以根据需求，扩展出竖线等的标题
 */
public class BaseTitleView extends FrameLayout{

    /** 真正的titleView */
    private View mTitleView;
    /** 布局容器 */
    private FrameLayout mContainer;

    public BaseTitleView(Context context) {
        super(context);
        initView();
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this view and returns this, so the container is looked up
        // among the newly added children.
        mContainer = (FrameLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_base_title_container, this).findViewById(R.id.base_title_container);
    }

    public void setTitleView(View view){
        this.mTitleView = view;
        // The width fills the container and the height follows the title view's own content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        // A view that already has a parent makes addView throw IllegalStateException; a second
        // call adds another view beside the first one.
        mContainer.addView(view);
    }

    public View getTitleView(){
        if(mTitleView == null){
            throw new IllegalStateException("you should add a title view first");
        }
        return mTitleView;
    }

}
