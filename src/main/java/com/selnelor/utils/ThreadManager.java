/*
 * Lazily builds one shared background pool with 3 core threads, up to 5, and a 5000 ms keep-alive.
 * execute creates its ThreadPoolExecutor on first use or after shutdown. remove drops queued
 * tasks. Both synchronize on the ThreadPool, so creating, submitting and clearing never
 * interleave.
 */
package com.selnelor.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台线程池
 */
public class ThreadManager {

	private static ThreadPool mNormalPool;

	public static synchronized ThreadPool getNormalPool() {
		if (mNormalPool == null) {
			mNormalPool = new ThreadPool(3, 5, 5000L);
		}
		return mNormalPool;
	}

	public static class ThreadPool {

		private ThreadPoolExecutor mPool;
		private final int mCorePoolSize;
		private final int mMaximumPoolSize;
		private final long mKeepAliveTime;

		private ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mCorePoolSize = corePoolSize;
			mMaximumPoolSize = maximumPoolSize;
			mKeepAliveTime = keepAliveTime;
		}

		public synchronized void execute(Runnable run) {
			if (run == null) {
				return;
			}
			// A null or shut-down executor is replaced, so the pool rebuilds itself on demand; a
			// null Runnable was already ignored above.
			if (mPool == null || mPool.isShutdown()) {
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
						TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			}
			mPool.execute(run);
		}

		/**
		 * 移除所有还在排队、尚未执行的任务
		 */
		public synchronized void remove() {
			if (mPool != null) {
				mPool.getQueue().clear();
			}
		}
	}
}
