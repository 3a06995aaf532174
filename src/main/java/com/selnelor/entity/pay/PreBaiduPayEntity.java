/*
 * Declares a type with no fields or methods, so instances carry no data.
 */
package com.selnelor.entity.pay;

public class PreBaiduPayEntity {
}
