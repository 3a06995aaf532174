/*
 * Keeps a static list of IStoreListener objects and calls onStoreChange on each when update()
 * runs, so any code can announce a store change to every registered listener.
 */
package com.selnelor.utils;

import java.util.ArrayList;

public class StoreManager {
    private static final String TAG = "StoreManager";

    private static ArrayList<IStoreListener> sListener = new ArrayList<IStoreListener>();

    /**
     * Null is ignored. A listener added twice is stored twice and notified twice per update.
     */
    public static void addListener(IStoreListener listener) {
        if (listener == null) {
            return;
        }
        sListener.add(listener);
    }

    public static void removeListener(IStoreListener listener) {
        if (listener == null) {
            return;
        }
        sListener.remove(listener);
    }

    public static void clear() {
        if (size() == 0) {
            return;
        }
        sListener.clear();
    }

    public static int size() {
        return sListener.size();
    }

    public static void update() {
        // size() is re-read on every pass, so the loop uses the list's current length.
        for (int i = 0; i < size(); i++) {
            sListener.get(i).onStoreChange();
        }
    }

    // 监听接口
    public interface IStoreListener {
        void onStoreChange();
    }
}
