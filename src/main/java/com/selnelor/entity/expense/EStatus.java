/*
 * Two confirmation outcomes, SURE and CANCEL, used as ExpenseConfirmRequest's status.
 */
package com.selnelor.entity.expense;

/**
 * 比单确认状态
 *
 */
public enum EStatus {
    SURE, CANCEL;    //确认，取消
}
