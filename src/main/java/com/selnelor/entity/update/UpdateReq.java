/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.selnelor.entity.update;

public class UpdateReq {
}
