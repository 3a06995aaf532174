/*
 * Declares an empty support Fragment with no view or behaviour.
 */
package com.selnelor.ui.fragment;

import android.support.v4.app.Fragment;

public class GiftDetailStockFragment extends Fragment {
}
