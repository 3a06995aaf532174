/*
 * ViewHolder that memoizes child views by id and offers setters for text, text color, Glide images
 * and click listeners. Each setter returns this, so calls can be chained.
 */
package com.selnelor.commonlib.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * BaseRecyclerView 使用的 ViewHolder，缓存子视图并提供常用的设置方法
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Context mContext;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public RecyclerViewHolder setTextColor(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is resolved as a resource id through ContextCompat against the holder's
        // context, so a raw color int must not be passed here.
        view.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String url, int placeholderRes, int errorRes) {
        ImageView view = getView(viewId);
        // Glide shows placeholderRes while loading and errorRes if the load fails.
        Glide.with(mContext).load(url).placeholder(placeholderRes).error(errorRes).into(view);
        return this;
    }

    /**
     * 设置点击监听，tag 放在视图上供监听器取用
     */
    public RecyclerViewHolder setOnClickListener(int viewId, Object tag, View.OnClickListener listener) {
        View view = getView(viewId);
        // The tag lets one shared listener tell which item was clicked, through v.getTag().
        view.setTag(tag);
        view.setOnClickListener(listener);
        return this;
    }
}
