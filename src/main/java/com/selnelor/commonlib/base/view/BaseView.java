/*
 * Builds a page frame from a fixed layout that holds a title area, a slide-tab row and a
 * MultiStateView, which switches between content, empty, error and loading views. Callers set the
 * title through the nested BaseTitleView, give each state its view with the add methods, and
 * switch between states with the show methods. This class also creates a GestureDetector whose
 * listener finishes the host Activity on a long rightward fling. It hands the detector out to
 * subclasses, which must feed it touch events.
 */
package com.selnelor.commonlib.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selnelor.commonlib.R;
import com.selnelor.commonlib.widget.MultiStateView;

/**
 * 页面的父容器
 * 可以监听向右滑动手势，关闭所在的Activity
 * 内容区域封装了内容、空、错误、加载几种状态的切换
 *
 * 涉及到多订单列表的情况下，需要redio按钮，增加mBaseSlideTabLay
 *
 * 标题栏需要定制，所以在这里也封装了一下
 */
public class BaseView extends LinearLayout implements IBaseView{

    private LinearLayout mBaseViewContainer;
    private BaseTitleView mBaseTitleView;
    /**
     * Holds the views for each state. It is null only if the layout lacks that id, and
     * showContentView(int, InitUI) checks for that case.
     */
    private MultiStateView mBaseViewSubContent;
    private LinearLayout mBaseSlideTabLay;

    /**
     * The detector only reacts to events passed to its onTouchEvent, and nothing in this class
     * passes any.
     */
    private GestureDetector mDetector;

    public BaseView(Context context) {
        super(context);
        initView();
    }


    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the root's layout params, so addView below gives the
        // size explicitly.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.view_base_container, null);
        mBaseViewContainer = (LinearLayout)container.findViewById(R.id.base_view_container);
        mBaseTitleView = (BaseTitleView)container.findViewById(R.id.base_title_view);
        mBaseViewSubContent = (MultiStateView)container.findViewById(R.id.base_view_sub_content);
        mBaseSlideTabLay = (LinearLayout)container.findViewById(R.id.base_slide_tablay);
        addView(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The listener reads the display width right away, so the context must be an Activity, or
        // the listener's constructor throws ClassCastException.
        mDetector = new GestureDetector(getContext(), new BaseViewGestureListener(getContext()));
    }



    /**
     * 右滑关闭所在的Activity
     */
    private class BaseViewGestureListener implements GestureDetector.OnGestureListener{

        private Context mContext;
        private int mFlingWidth;
        public BaseViewGestureListener(Context context){
            this.mContext  =context;
            // This is one third of the display width in pixels; on a 1080-pixel-wide display it is
            // 360.
            mFlingWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth() / 3;
        }

        /**
         * This is the minimum horizontal fling speed, in pixels per second as GestureDetector
         * reports it.
         */
        private static final float VELOCITY_X = 500.0f;


        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEventDown, MotionEvent motionEventMove, float velocityX, float velocityY) {
            //只监听向右的滑动
            if (motionEventMove.getX() - motionEventDown.getX() > mFlingWidth && Math.abs(velocityX) > VELOCITY_X) {

                //finsh 所在的Activity
                ((Activity) BaseView.this.getContext()).finish();

            }
            // Returning false leaves the event unconsumed, even when the Activity is finishing.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }
    }

    /**
     * 给子类获取控制对象
     */
    public GestureDetector getDetector(){
        return this.mDetector;
    }

    public GestureDetector getmDetector(){
        return this.mDetector;
    }

    public LinearLayout getBaseSlidingTab(){
        return this.mBaseSlideTabLay;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it to the whole tab row.
     */
    public void showBaseSlidingTabVisible(int visible){
        this.mBaseSlideTabLay.setVisibility(visible);
    }

    public void showmBaseSlidingTabVisible(int visible){
        this.mBaseSlideTabLay.setVisibility(visible);
    }

    public void setSlidingView(View slidingView, LinearLayout.LayoutParams layout){
        // Views are appended to the tab row in call order, each with the given params.
        this.mBaseSlideTabLay.addView(slidingView, layout);
    }
    public BaseTitleView getBaseTitleView(){
        return this.mBaseTitleView;
    }

    /**
     * 设置Title Layout的View为可见或者隐藏
     */
    @Override
    public void setTitleVisible(int visibility){
        // This hides the whole title container, so a title view set later stays hidden until
        // visibility is restored here.
        mBaseTitleView.setVisibility(visibility);
    }

    /*************  上面是标题部分，下面是每个状态子View的处理   ****************************/


    @Override
    public void showContentView(int layoutId, InitUI initUI){
        // Content is installed and shown before initUI runs, so the callback can find the inflated
        // views; if the sub-content container is missing, only the callback runs.
        if(mBaseViewSubContent != null){
            addContentView(layoutId);
            showContent();
        }
        if(initUI != null){
            initUI.initUi();
        }
    }


    @Override
    public void showContentView(InitUI initUI){
        // The current state and content stay unchanged; this overload is for content that was
        // already added.
        if(initUI != null){
            initUI.initUi();
        }
    }

    @Override
    public void addContentView(int layoutId) {
        // Neither this method nor its overloads below call setViewState themselves; the matching
        // show method does the switching.
        mBaseViewSubContent.setViewForState(layoutId, MultiStateView.ViewState.CONTENT);
    }

    public void addContentView(View contentView) {
        mBaseViewSubContent.setViewForState(contentView, MultiStateView.ViewState.CONTENT);
    }



    public void addEmptyView(int layoutId) {
        mBaseViewSubContent.setViewForState(layoutId, MultiStateView.ViewState.EMPTY);
    }

    public void addEmptyView(View emptyView) {
        mBaseViewSubContent.setViewForState(emptyView, MultiStateView.ViewState.EMPTY);
    }

    public void addErrorView(int layoutId) {
        mBaseViewSubContent.setViewForState(layoutId, MultiStateView.ViewState.ERROR);

    }

    public void addErrorView(View errorView) {
        mBaseViewSubContent.setViewForState(errorView, MultiStateView.ViewState.ERROR);
    }

    public void addLoadingView(int layoutId) {
        mBaseViewSubContent.setViewForState(layoutId, MultiStateView.ViewState.LOADING);
    }

    public void addLoadingView(View loadingView) {
        mBaseViewSubContent.setViewForState(loadingView, MultiStateView.ViewState.LOADING);
    }

    /**
     * 获取每个状态下的View
     */
    public View getContentView() {
        return mBaseViewSubContent.getContentView();
    }

    public View getEmptyView() {
        return mBaseViewSubContent.getEmptyView();
    }

    public View getErrorView() {
        return mBaseViewSubContent.getErrorView();
    }

    public View getLoadingView() {
        return mBaseViewSubContent.getLoadingView();
    }



    /**
     * 具体显示某个状态的View
     */
    public void showContent() {
        mBaseViewSubContent.setViewState(MultiStateView.ViewState.CONTENT);
    }

    public void showEmpty() {
        mBaseViewSubContent.setViewState(MultiStateView.ViewState.EMPTY);
    }

    public void showError() {
        mBaseViewSubContent.setViewState(MultiStateView.ViewState.ERROR);
    }

    public void showLoading() {
        mBaseViewSubContent.setViewState(MultiStateView.ViewState.LOADING);
    }


    /************* 标题部分入口  **********************/
    public void setTitleView(View titleView) {
        // Delegates to the nested BaseTitleView, whose getTitleView throws IllegalStateException
        // until this has been called.
        this.mBaseTitleView.setTitleView(titleView);
    }

    public View getTitleView(){
        return this.mBaseTitleView.getTitleView();
    }

}
