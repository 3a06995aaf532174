/*
 * Base fragment whose subclasses supply a tag string and back handling.
 */
package com.selnelor.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class WmhFragment extends Fragment {

	public abstract String tag();
	
	public abstract void goBack();
}
