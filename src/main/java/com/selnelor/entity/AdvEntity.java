/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.selnelor.entity;

public class AdvEntity {

}
