/*
 * Holds a store's ID and name and has no accessors.
 */
package com.selnelor.entity.gift;

public class CartEntity {
    private String storeId; //商户ID
    private String storeName; //商户名称
}
