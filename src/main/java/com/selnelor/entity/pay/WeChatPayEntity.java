/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.selnelor.entity.pay;

public class WeChatPayEntity {

}
