/*
 * Declares no members, so its instances carry no data.
 */
package com.selnelor.entity.pay.test;

public class CopyOfPrePayEntity2 {

}
