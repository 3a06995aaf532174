/*
 * Activity whose onCreate only calls the base class and sets no content view.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.os.Bundle;

public class GiftRecordDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
