/*
 * ActivityListRequest parcels these by ordinal, so reordering changes decoded values.
 */
package com.selnelor.entity.activity;

public enum EStatus {
    /**
     * 不能更改顺序
     */
    SURE, CANCEL, EXPIRED, NOTEXPIRED;
}
