/*
 * Process-wide singleton holding a list of StoreEntity records and their activation state. Callers
 * fill it with add or addAll, mark stores active with update, then query via active or
 * getActiveStoreList.
 */
package com.selnelor.utils;

import com.selnelor.entity.store.StoreEntity;

import java.util.ArrayList;

public class DurableUtils {

    private static DurableUtils intance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DurableUtils getIntance() {
        if (intance == null) {
            synchronized (DurableUtils.class) {
                intance = new DurableUtils();
            }
        }
        return intance;
    }

    /**
     * A store counts as activated only when getActived() equals the string "1".
     */
    private ArrayList<StoreEntity> mStoreEntitys = new ArrayList<StoreEntity>();

    // 列表非空且没有已激活的门店时返回 true
    public boolean active() {
        int size = size();
        if (size == 0) {
            return false;
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Calling equals on the literal means a null actived value counts as inactive.
                if ("1".equals(mStoreEntitys.get(i).getActived())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the live list, so caller changes alter this singleton's state.
     */
    public synchronized ArrayList<StoreEntity> getExciteStoreList() {
        return mStoreEntitys;
    }

    public int size() {
        return mStoreEntitys.size();
    }

    /**
     * Returns false and skips the entity when its store id already exists.
     */
    public synchronized boolean add(StoreEntity entity) {
        int size = size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (entity.getStoreId().equals(mStoreEntitys.get(i).getStoreId())) {
                    return false;
                }
            }
        }
        return mStoreEntitys.add(entity);

    }

    /**
     * Marks only the first matching store; returns false when no id matches.
     */
    public boolean update(long storeId) {
        for (int i = 0; i < size(); i++) {
            StoreEntity entity = mStoreEntitys.get(i);
            if (storeId == entity.getStoreId()) {
                entity.setActived("1");
                return true;
            }
        }
        return false;
    }

    public boolean update(int index) {
        // -1 is treated as "not found"; other out-of-range indexes make ArrayList.get throw.
        if (index == -1) {
            return false;
        }
        mStoreEntitys.get(index).setActived("1");
        return true;
    }

    public ArrayList<StoreEntity> getActiveStoreList() {
        ArrayList<StoreEntity> mActiveStoreList = new ArrayList<StoreEntity>();
        for (int i = 0; i < size(); i++) {
            StoreEntity entity = mStoreEntitys.get(i);
            if ("1".equals(entity.getActived())) {
                mActiveStoreList.add(entity);

            }

        }
        return mActiveStoreList;
    }


    /**
     * Replaces all contents without add's duplicate-id check.
     */
    public synchronized boolean addAll(ArrayList<StoreEntity> list) {
        clear();
        return mStoreEntitys.addAll(list);
    }

    public synchronized void clear() {
        if (size() > 0) {
            mStoreEntitys.clear();
        }

    }
}
