/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.selnelor.ui;

import android.app.Activity;

public class MapActivity extends Activity
{
}
