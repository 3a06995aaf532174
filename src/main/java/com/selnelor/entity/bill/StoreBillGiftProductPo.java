package com.selnelor.entity.bill;

/**
 * *账单赠送产品表138
 */

public class StoreBillGiftProductPo {
}
