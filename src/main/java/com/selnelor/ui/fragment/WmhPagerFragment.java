/*
 * Abstract fragment base requiring subclasses to implement an onPageSelected callback.
 */
package com.selnelor.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class WmhPagerFragment extends Fragment {

	public abstract void onPageSelected();
}
