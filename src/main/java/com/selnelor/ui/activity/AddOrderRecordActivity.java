/*
 * Builds the add-appointment screen. initUi binds the store and project rows, the 30-minute switch
 * and the add button, and sends their clicks to onClick. onCreate reads a "store" extra holding
 * JSON, shows its "name" field and converts the same JSON into a StoreEntity kept on orderEntity.
 * Picking a project needs that store to be set; otherwise a toast asks for a store first.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.bill.OrderEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.switchButton.SwitchButton;
import com.selnelor.wmchat.util.L;

/**
 * 添加预约
 *
 */
public class AddOrderRecordActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    private View layout_add_order_select_store, layout_add_order_select_project;
    private TextView add_order_select_store, add_order_select_project;
    SwitchButton switchButton = null;

    /**
     * The order being built; the project row checks only whether its store is set.
     */
    private OrderEntity orderEntity=new OrderEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity as the InitUI callback for the inflated layout.
        showContentView(R.layout.activity_add_order_record,this);
        setTitleView(initTitleBar());
        String store=getIntent().getStringExtra("store");
        // An empty string skips the prefill, leaving the store unset, so tapping the project row
        // shows the toast.
        if(!store.isEmpty()){
            // The extra is parsed twice, once for the label and once for the entity.
            add_order_select_store.setText(JSONObject.parseObject(store).getString("name"));
            orderEntity.setStore(JSONObject.toJavaObject(JSONObject.parseObject(store),StoreEntity.class));
        }
    }

    @Override
    public void initUi() {
        Button btn_add_order = (Button) findViewById(R.id.btn_add_order);
        btn_add_order.setOnClickListener(this);
        switchButton= (SwitchButton) findViewById(R.id.switch_30_minutes);
        add_order_select_store = (TextView) findViewById(R.id.add_order_select_store);
        add_order_select_project = (TextView) findViewById(R.id.add_order_select_project);
        layout_add_order_select_store = findViewById(R.id.layout_add_order_select_store);
        layout_add_order_select_project= findViewById(R.id.layout_add_order_select_project);
        layout_add_order_select_store.setOnClickListener(this);
        layout_add_order_select_project.setOnClickListener(this);
    }

    //初始化title bar
    private View initTitleBar() {
        View view;
        view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setText("添加预约");
        ImageView ivPageBackArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        ivPageBackArrow.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_order:
                // The add button only logs the switch state.
                L.e("switchButton:",switchButton.isChecked()+"");
                break;
            case R.id.layout_add_order_select_store:
                break;
            case R.id.layout_add_order_select_project:
                // A non-null store from the extra lets the project row pass; without one the user
                // gets the long toast.
                if (orderEntity.getStore()!=null){

                }else {
                    Toast.makeText(this, "请先选择门店", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.page_back_arrow:
                // The back arrow closes the screen without keeping the order.
                finish();
                break;
        }
    }
}
