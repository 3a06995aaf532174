package com.selnelor.entity.bill;

/**
 * Has no fields or methods; it serves only as a named type.
 */
public class StoreBillGiftCardPo {
}
