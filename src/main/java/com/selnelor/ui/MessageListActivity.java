/*
 * Activity that sets no content view, because its onCreate only calls the base class.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.os.Bundle;

public class MessageListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
