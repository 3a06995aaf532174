/*
 * Builds an order-confirmation screen from one of three Intent extras (checked cart items, a
 * package, or a single free goods item), lists the items, takes a delivery address, places the
 * order and hands off to payment. onCreate sets the purchase type from the first extra it finds,
 * checking cart, then package, then free goods. initUi then turns package and free-goods input
 * into ShoppingCartItem rows, so the adapter and the price display work from selectedList.
 * addressUuid is the shared state: loadDefaultAddress and onActivityResult set it, and for free
 * goods they also start a freight lookup. submit posts a PlaceOrderReq built from type and
 * addressUuid, and a parsed OrderInfo goes to prepareToPay, which opens the payment screen.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddressReq;
import com.selnelor.entity.CsGoodsFree;
import com.selnelor.entity.CustomerAddress;
import com.selnelor.entity.PartnerItem;
import com.selnelor.entity.ShoppingCartItem;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单页面<br/>
 * 购买方式：<br/>
 * 1.从购物车勾选后提交 {@link #selectedList 有值}<br/>
 * 2.套餐提交时 {@link #product 有值}
 * 3.免费领商品提交时 {@link #goods 有值}
 */
public class OrderFormForCartActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    /**
     * Passed to AddressManagerActivity and matched again in onActivityResult to tell the address
     * pick apart from other results.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 1;
    //购买方式
    private static final int TYPE_CART=0,TYPE_NFC=1,TYPE_FREE=2;
    //bundle的key
    private static final String KEY_LIST="list",KEY_GOODS="goods",KEY_PRODUCT="product";

    /**
     * 启动OrderFormForCartActivity界面
     * @param context 上下文
     * @param seletedCartItems 途经购物车提交订单
     */
    public static void startActivity(Context context, ArrayList<ShoppingCartItem> seletedCartItems){
        // Each overload sets only its own key, so onCreate can tell the purchase type from which
        // of the three extras is present.
        Intent intent = new Intent(context,OrderFormForCartActivity.class);
        intent.putExtra(KEY_LIST, seletedCartItems);
        context.startActivity(intent);
    }

    /**
     * 启动OrderFormForCartActivity界面
     * @param context 上下文
     * @param product 套餐
     */
    public static void startActivity(Context context, PartnerItem product){
        Intent intent = new Intent(context,OrderFormForCartActivity.class);
        intent.putExtra(KEY_PRODUCT,product);
        context.startActivity(intent);
    }

    /**
     * 启动OrderFormForCartActivity界面
     * @param context 上下文
     * @param goods 免费领单个商品
     */
    public static void startActivity(Context context, CsGoodsFree.Goods goods){
        Intent intent = new Intent(context,OrderFormForCartActivity.class);
        intent.putExtra(KEY_GOODS,goods);
        context.startActivity(intent);
    }

    /**
     * For cart purchases this holds the items passed in; for package and free goods initUi
     * replaces it with converted rows, and the adapter, changePrice and submit all read it.
     */
    private ArrayList<ShoppingCartItem> selectedList;//购物车勾选后商品 从购物车提交时
    private PartnerItem product;//套餐
    private CsGoodsFree.Goods goods;//免费领的单个商品

    /**
     * Defaults to 0, which equals TYPE_CART, until onCreate assigns it from the extras.
     */
    private int type;//购买方式
    private MyAdapter adapter;
    private TextView nameAndPhone;
    private TextView address;
    private TextView mTvPay;
    private RecyclerView recyclerView;
    /**
     * Null until the default address loads or the user picks one. submit is blocked while it is
     * empty and an address is required. A non-empty value also makes a late default-address
     * response skip filling the view.
     */
    private String addressUuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //第一步，获取三种数据中的一种
        selectedList = (ArrayList<ShoppingCartItem>) getIntent().getSerializableExtra(KEY_LIST);
        product = (PartnerItem) getIntent().getSerializableExtra(KEY_PRODUCT);
        goods = (CsGoodsFree.Goods) getIntent().getSerializableExtra(KEY_GOODS);
        //第二步，确定购物方式
        if(selectedList!=null){
            type = TYPE_CART;
        }else if(product!=null){
            type = TYPE_NFC;
        }else if(goods!=null){
            type=TYPE_FREE;
        }
        // With none of the three extras the activity finishes before the title bar or layout is
        // set.
        if(selectedList==null&&product==null&&goods==null){
            finish();
            return;
        }
        initTitleBar();
        showContentView(R.layout.activity_order_form_for_cart, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        final ImageView backArrow = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title_name);
        title.setText("订单确认");
        backArrow.setOnClickListener(this);
        setTitleView(titleView);
    }

    @Override
    public void initUi() {
        // This runs before the package and free-goods conversion below, so for those types
        // selectedList is still null and shouldSelectAddress decides from goods and product. When
        // no address is needed the block is hidden and nameAndPhone and address stay unassigned.
        View expressionView = findViewById(R.id.expressionView);
        if(shouldSelectAddress()) {
            nameAndPhone = (TextView) findViewById(R.id.nameAndPhone);
            address = (TextView) findViewById(R.id.address);
            nameAndPhone.setText("请选择收货人信息");
            address.setText("");
            expressionView.setVisibility(View.VISIBLE);
            //选择地址
            findViewById(R.id.expressionClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressManagerActivity.startActivityForResult(OrderFormForCartActivity.this,REQUEST_CODE_SELECT_ADDRESS);
                }
            });
            // The load is asynchronous; its result writes to nameAndPhone and address, which are
            // only assigned in this branch.
            loadDefaultAddress();
        }else{
            expressionView.setVisibility(View.GONE);
        }

        mTvPay = (TextView) findViewById(R.id.tv_pay_money);
        mTvPay.setTextColor(getResources().getColor(R.color.color_d43c33));
        //设置提交订单按钮监听
        TextView submit=(TextView) findViewById(R.id.tv_submit_order);
        submit.setOnClickListener(this);


        recyclerView =  (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        //套餐或免费领商品转换成ShoppingCartItem类型
        if(type==TYPE_NFC){
            // A null product list becomes empty, so the loop and setNewData work with zero rows.
            // Each package row gets goodType 6, one of the values shouldSelectAddress treats as
            // needing an address.
            List<PartnerItem.Product> products = product.getProductList();
            if(products==null) products=new ArrayList<>();
            selectedList = new ArrayList<>(products.size());
            for (PartnerItem.Product p :products){
                ShoppingCartItem item = new ShoppingCartItem();
                item.setProductPic(p.getProductPic());
                item.setProductName(p.getProductName());
                item.setPrice(p.getUnitPrice());
                item.setGoodsNum(p.getCount());
                item.setGoodType(6);
                item.setStatus("0");
                selectedList.add(item);
            }
        }else if(type==TYPE_FREE){
            // Free goods become one row with quantity 1 at the goods' price, marked the same way
            // as package rows.
            selectedList = new ArrayList<>(1);
            ShoppingCartItem item = new ShoppingCartItem();
            item.setProductPic(goods.getProductPic());
            item.setProductName(goods.getProductName());
            item.setPrice(goods.getPrice());
            item.setGoodsNum(1);
            item.setGoodType(6);
            item.setStatus("0");
            selectedList.add(item);
        }
        // The null check only matters for cart purchases, where selectedList comes straight from
        // the Intent.
        if(selectedList!=null) adapter.setNewData(selectedList);

        // Runs after the conversion, so the cart total and the placeholder texts are in place
        // before any freight result arrives.
        changePrice();
    }

    /**
     * 获取默认地址
     */
    @SuppressLint("StaticFieldLeak")
    private void loadDefaultAddress() {
        // The POST runs on the thread pool. An IOException is printed and yields null, and
        // onPostExecute then does nothing, leaving the prompt text and a null addressUuid. When
        // responseFilter returns true, handling stops there. A default address with no contact or
        // no mobile is not shown, so the user has to pick one.
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                String requestJson = new Gson().toJson(request);
                String json = null;
                try {
                    json = BaseNetwork.syncPost(UrlUtils.getDefaultAddressUrl(),requestJson,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            @SuppressLint("SetTextI18n")
            protected void onPostExecute(String json) {
                if(S.isNotEmpty(json)){
                    if(responseFilter(json)) return;
                    CustomerAddress address =  new GsonUtil<CustomerAddress>() {}.deal(json);
                    if(address!=null){
                        if(TextUtils.isEmpty(address.getContanct())){
                            return;
                        }else if(TextUtils.isEmpty(address.getMobile())){
                            return;
                        }
                        // An address the user has already picked takes precedence over the default.
                        if(!TextUtils.isEmpty(addressUuid)){
                            return;
                        }
                        nameAndPhone.setText(address.getContanct() + "        " + address.getMobile());
                        OrderFormForCartActivity.this.address.setText(address.getProvinceName() + " "
                                + address.getCityName() + " "
                                + address.getAreaName() + " " + address.getAddress());
                        // Storing the uuid lets submit pass the address check. A freight lookup
                        // follows only for free goods, since changePrice shows a waiting text only
                        // for that type.
                        addressUuid = address.getAddressUuid();
                        //获取邮费
                        if(type==TYPE_FREE){
                            loadEmsPrice();
                        }
                        return;
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 加载邮费
     */
    @SuppressLint("StaticFieldLeak")
    private void loadEmsPrice(){
        // Sends the current addressUuid, read when the background work runs, to the freight URL.
        // On success the freight replaces the waiting text in mTvPay; on failure the text stays as
        // it was.
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                AddressReq request = new AddressReq(mContext);
                request.setAddressUuid(addressUuid);
                String requestJson = new Gson().toJson(request);
                String json = null;
                try {
                    json = BaseNetwork.syncPost(UrlUtils.getAddressPriceUrl(), requestJson,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String json) {
                if(S.isNotEmpty(json)){
                    if(responseFilter(json)) return;
                    CustomerAddress address =  new GsonUtil<CustomerAddress>() {}.deal(json);
                    if(address!=null){
                        mTvPay.setText("运费："+S.getPriceString(address.getFreight()));
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 计算价格并显示
     */
    private void changePrice() {
        // Package orders show a fixed label, and free goods show a waiting text until loadEmsPrice
        // answers. Cart orders sum goodsNum × finalPrice over enabled rows only: rows of 2 × 9.5
        // and 1 × 3.0, plus one disabled row, give 22.0. An empty or null list shows the price for
        // 0.
        if(type==TYPE_NFC){
            mTvPay.setText("按套餐计价");
        }else if(type==TYPE_FREE){
            mTvPay.setText("正在获取运费");
        }else{
            if (S.isNotEmpty(selectedList)) {
                double total = 0;
                for (ShoppingCartItem item : selectedList) {
                    if (item.isEnable()) {
                        total += item.getGoodsNum() * item.getFinalPrice();
                    }
                }
                mTvPay.setText(S.getPriceString(total));
            }else{
                mTvPay.setText(S.getPriceString(0d));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.tv_submit_order:
                //判断有没有选择地址
                if(shouldSelectAddress()){
                    if(TextUtils.isEmpty(addressUuid)){
                        showToast("请选择收货地址");
                        return;
                    }
                }
                submit();

                break;
        }
    }

    /**
     * Returns true if any row has goodType 6 or 15. With a null or empty list it returns true when
     * free goods are present, or when the package has a non-empty product list. So a package whose
     * product list is empty needs no address.
     */
    private boolean shouldSelectAddress() {
        boolean shoppingAddress = false;
        if(S.isNotEmpty(selectedList)){
            for (ShoppingCartItem item : selectedList){
                if(item.getGoodType()==6||item.getGoodType()==15){
                    shoppingAddress=true;
                    break;
                }
            }
        }else{
            if(goods!=null||(product!=null&&S.isNotEmpty(product.getProductList()))){
                shoppingAddress=true;
            }
        }
        return shoppingAddress;
    }

    /**
     * 提交
     * 购买方式 根据此变量 {@link #type} 来决定提交哪些参数
     */
    @SuppressLint("StaticFieldLeak")
    private void submit() {
        // onPreExecute runs on the main thread before the request. For cart orders it joins the
        // row uuids with commas, so rows a, b and c give "a,b,c".
        new AsyncTask<Void,Void,String>(){
            private String goodsUuid;
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
                //如果购物车勾选了多个，整合UUID
                if(type==TYPE_CART) {
                    StringBuilder builder = new StringBuilder(selectedList
                            .get(0).getUuid());
                    for(int i=1;i<selectedList.size();i++){
                        builder.append(",").append(selectedList.get(i).getUuid());
                    }
                    goodsUuid = builder.toString();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                PlaceOrderReq request = new PlaceOrderReq(mContext);
                // The goods type sent is 12 for packages, 13 for free goods and 9 for the cart. A
                // null package code is sent as an empty string, and the cart sends the joined uuid
                // string.
                if(type==TYPE_NFC){
                    request.setGoodsType(12);//NFC
                    request.setAction(product.getCode()==null?"":product.getCode());
                }else if(type==TYPE_FREE){
                    request.setGoodsType(13);//免费领
                    request.setGoodsId(goods.getId());
                }else{
                    request.setGoodsType(9);
                    request.setCartUuid(goodsUuid);
                }
                request.setAddressUuid(addressUuid);
                String requestJson = new Gson().toJson(request);
                String json = null;
                try {
                    json = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), requestJson,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String json) {
                // The dialog is dismissed first in every outcome. A null response or one that does
                // not parse to OrderInfo shows the network toast, while a response that
                // responseFilter handles shows no toast.
                dismissLoadingDialog();
                if(S.isNotEmpty(json)){
                    if(responseFilter(json)) return;
                    OrderInfo orderInfo =  new GsonUtil<OrderInfo>() {}.deal(json);
                    if(orderInfo!=null){
                        prepareToPay(orderInfo);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT)
                        .show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 准备支付
     * @param orderInfo 订单信息
     */
    private void prepareToPay(OrderInfo orderInfo) {
        // The entity describes the order to the payment screen: id 0, and a name, type and logo
        // picked by purchase type, with the type matching the goodsType sent in submit.
        GoodsEntity goods = new GoodsEntity();
        goods.setId(0L);
        if(type==TYPE_NFC){
            goods.setName("套餐购买");
            goods.setType(12);
            goods.setLogoUrl(product.getBannerPic());
        }else if(type==TYPE_FREE){
            goods.setName("[免费领]"+this.goods.getProductName());
            goods.setType(13);
            goods.setLogoUrl(this.goods.getProductPic());
        }else{
            goods.setType(9);
            goods.setName("购物车结算");
            goods.setLogoUrl("");
        }
        goods.setOrderInfo(orderInfo);
        goods.setStoreName("示例门店");
        goods.setPayTypes(null);
        WXPayEntryActivity.pay(mContext,goods,14);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with a non-null "data" address updates the view. Setting
        // addressUuid here also stops a later default-address response from overwriting the user's
        // choice, and free goods fetch the freight again for the new address.
        if(requestCode==REQUEST_CODE_SELECT_ADDRESS){
            if(resultCode==RESULT_OK){
                CustomerAddress address = (CustomerAddress) data.getSerializableExtra("data");
                if(address!=null){
                    nameAndPhone.setText(address.getContanct() + "        " + address.getMobile());
                    this.address.setText(address.getProvinceName() + " "
                            + address.getCityName() + " "
                            + address.getAreaName() + " " + address.getAddress());
                    addressUuid = address.getAddressUuid();
                    //获取邮费
                    if(type==TYPE_FREE){
                        loadEmsPrice();
                    }
                }
            }
        }
    }

    /**
     * Each row loads its image with Glide bound to this activity, using the same placeholder for
     * loading and errors. It then shows the name and the text "price × count", where
     * S.getSearchText marks the price part with colorPrice.
     */
    private class MyAdapter extends BaseQuickAdapter<ShoppingCartItem, BaseViewHolder>{
        private String colorPrice = "#D43C33";
        public MyAdapter() {
            super(R.layout.item_goods_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShoppingCartItem item) {
            ImageView icon = helper.getView(R.id.icon);
            Glide.with(OrderFormForCartActivity.this)
                    .load(UrlUtils.getImageUrl(item.getProductPic()))
                    .error(R.drawable.shape_default_image)
                    .placeholder(R.drawable.shape_default_image)
                    .centerCrop()
                    .into(icon);
            helper.setText(R.id.name,item.getProductName());
            String price = S.getPriceString(item.getFinalPrice());
            helper.setText(R.id.goodsPrice, S.getSearchText(price+" × "+item.getGoodsNum(),
                    price,colorPrice));
        }
    }


}
