/*
 * Loader that runs a subclass's loadData off the main thread and caches the last result. When
 * started again it redelivers that result, and it reloads only if the content changed or nothing
 * is cached.
 */
package com.selnelor.commonlib.base.network;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.selnelor.commonlib.utils.WMHLog;

/**
 * 在后台线程执行网络请求的 Loader，子类在 loadData 里发请求并返回结果。
 * 请求出错时结果为 null。
 */
public abstract class AbstractAsyncNetRequestTaskLoader<T> extends AsyncTaskLoader<T> {

    private static final String TAG = "AsyncNetRequestLoader";

    private T mData;

    public AbstractAsyncNetRequestTaskLoader(Context context) {
        super(context);
    }

    protected abstract T loadData() throws Exception;

    @Override
    public T loadInBackground() {
        try {
            return loadData();
        } catch (Exception e) {
            WMHLog.e(TAG, "loadData error: " + e);
            return null;
        }
    }

    @Override
    public void deliverResult(T data) {
        // A loader that has been reset drops late results instead of caching them.
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached data is delivered at once. A null result counts as nothing cached, so an earlier
        // failure triggers a fresh load on the next start.
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;
    }
}
