/*
 * Declares an empty class with no fields or methods.
 */
package com.selnelor.ui.adapter;

public class ImageBanner {
}
