/*
 * Shows one store's page: reads the StoreEntity passed as the "item" extra and swaps a
 * StoreFragment for that store into the frame layout. This activity is handed to showContentView
 * as its InitUI callback, and its initUi does the swap.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.StoreFragment;

public class StoreHomeActivity extends BaseActivity implements IBaseView.InitUI {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_frame_layout, this);
    }

    @Override
    protected void configBar() {
       redStatus();
    }

    @Override
    public void initUi() {
        StoreEntity storeEntity= getIntent().getParcelableExtra("item");
        // The numeric store id is turned into a string for newInstance, and the second argument is
        // passed empty.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, StoreFragment.newInstance(String.valueOf(storeEntity.getStoreId()),""))
                .commit();
    }
}
