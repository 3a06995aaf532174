/*
 * Shows the activity_affirm_order layout on top of WmhActivity and adds no behaviour of its own.
 */
package com.selnelor.ui;

import android.os.Bundle;

import com.selnelor.R;

public class AffirmOrderActivity extends WmhActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_order);
    }

}
