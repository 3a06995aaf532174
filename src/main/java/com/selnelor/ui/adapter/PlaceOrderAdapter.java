/*
 * Backs the order-placement list by turning one list of Row subclasses into eight kinds of row:
 * goods, price lines, store, discount choices and dividers. getItemViewType picks each row's kind
 * by instanceof, and getView sends it to a matching getXxxView. Each of those inflates a layout
 * once and caches its child views in a holder kept as the view's tag. Taps on discount rows go to
 * OnChildViewClickListener with the row kind, the Row, its position and the tapped layout. The
 * spinner row instead reports to OnRadioDiscountSelectClickListener, flips its own selecState and
 * redraws the list. Rows are held by reference, so whoever changes the list must call
 * notifyDataSetChanged.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.pay.DiscountInfoEntity;
import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.pay.PriceEntity;
import com.selnelor.entity.pay.SelectDisocuntEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderAdapter extends BaseAdapter {
    /*
     * 列表的元素变量子
     */
    public static final int TYPE_GOODS = 0;

    /**
     * Row kinds returned by getItemViewType; the values run without gaps from 0 to 7, which
     * getViewTypeCount depends on.
     */
    public static final int TYPE_DISCOUNT_MULTI = 1;

    public static final int TYPE_DISCOUNT_RADIO = 2;

    public static final int TYPE_PRICE = 3;

    public static final int TYPE_STORE = 4;

    public static final int TYPE_EMPTY = 5;

    public static final int TYPE_SELECT_RADIO_TYPE = 6;

    public static final int TYPE_SELECT_RADIO = 7;


    /**
     * One past the highest kind, so getViewTypeCount reports 8 slots for kinds 0..7; the ListView
     * recycler needs every value from getItemViewType to be below this, so a new kind must be
     * placed under it.
     */
    private final int MAX_TYPE = TYPE_SELECT_RADIO + 1;

    /**
     * The two values of DiscountRadioItem.selecState; the tap handler in getDiscountRadioView
     * switches between them.
     */
    public static final int RADIO_SELECT_BUTTON_NORMAL = 1;
    public static final int RADIO_SELECT_STATED_SELLECTED = 2;

    /** 定义子布局对象 **/
    public static abstract class Row {
    }

    /**
     * Goods row drawn by getGoodsView from the entity's logo, name, quantity and unit price.
     */
    public static class GoodsItem extends Row {
        public GoodsItem(GoodsEntity goodsEntity) {
            this.goodsEntity = goodsEntity;
        }

        GoodsEntity goodsEntity;
    }

    /**
     * Price line drawn by getPriceView; whether it shows as a deduction depends on its info text.
     */
    public static class PriceItem extends Row {
        public PriceItem(PriceEntity priceEntity) {
            this.priceEntity = priceEntity;
        }

        public PriceEntity priceEntity;
    }

    /**
     * Discount row drawn by getDiscountMultiView; isEnableClickable sets the enabled state of both
     * the row layout and its status text.
     */
    public static class DiscountItem extends Row {
        public DiscountItem(DiscountInfoEntity discountInfoEntity) {
            this.discountInfoEntity = discountInfoEntity;
        }

        public boolean isEnableClickable = true;

        public DiscountInfoEntity discountInfoEntity;

        boolean isCountedAdd;
    }

    /**
     * Spinner row holding the discount options; selecState starts as one of the RADIO_SELECT_*
     * values and is flipped in place when the row's button is tapped.
     */
    public static class DiscountRadioItem extends Row {
        public DiscountRadioItem(ArrayList<DiscountInfoEntity> discountInfoEntity, int selecState) {
            this.discountInfoEntity = discountInfoEntity;
            this.selecState = selecState;
        }

        public int selecState;
        public ArrayList<DiscountInfoEntity> discountInfoEntity;
    }

    // 选择红包或积分
    public static class SelectDiscountTypeItem extends Row {

        /**
         * selectType -1 shows the prompt, 1 shows the red-packet label and 2 shows the points
         * label, as chosen in getSelectDiscountTypeView.
         */
        public SelectDiscountTypeItem(ArrayList<DiscountInfoEntity> discountInfoEntity, int selectType, boolean isEnable) {
            this.discountInfoEntity = discountInfoEntity;
            this.selectType = selectType;
            this.isEnable = isEnable;
        }

        /**
         * isEnable alone picks between the enabled prompt and the disabled text; the row layout is
         * clickable only when both isEnable and isEnaleClick are true.
         */
        private boolean isEnable = true;
        public boolean isEnaleClick = true;
        public int selectType;
        public ArrayList<DiscountInfoEntity> discountInfoEntity;
    }

    // 选择红包或积分
    public static class SelectDiscountItem extends Row {

        /**
         * One discount choice row; like SelectDiscountTypeItem, its layout is enabled only when
         * both isEnable and isEnableClick are true.
         */
        public SelectDiscountItem(SelectDisocuntEntity entity, boolean isEnable) {
            this.entity = entity;
            this.isEnable = isEnable;
        }

        public boolean isEnable = true;
        public boolean isEnableClick = true;
        public SelectDisocuntEntity entity;
    }


    public static class StoreItem extends Row {
        public StoreItem(StoreEntity storeEntity) {
            this.storeEntity = storeEntity;
        }

        StoreEntity storeEntity;
    }

    /**
     * Divider row; getItemViewType also maps any Row subclass it does not test for to TYPE_EMPTY,
     * so such rows are drawn as dividers too.
     */
    public static class EmptyItem extends Row {

    }

    /*
     * 定义成员变量
     */
    private List<Row> mItems;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Receives taps from TYPE_SELECT_RADIO_TYPE, TYPE_SELECT_RADIO and TYPE_DISCOUNT_MULTI rows;
     * only the TYPE_SELECT_RADIO handler checks it for null before calling.
     */
    private OnChildViewClickListener mChildClickListener;
    private OnRadioDiscountSelectClickListener mRadioDiscountSelectListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private View.OnClickListener mOnClickListener;

    /*
     * 定义构造参数
     */
    public PlaceOrderAdapter(Context context, List<Row> items) {
        mContext = context;
        // The caller's list is kept as is, so adding or removing rows changes what getCount and
        // getItem see at once.
        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and shift when rows are inserted
        // or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public int getItemViewType(int position) {

        // The checks run in order and the first match wins; for example a PriceItem fails the
        // GoodsItem and DiscountItem tests and gets TYPE_PRICE (3), while an EmptyItem fails every
        // test and falls through to TYPE_EMPTY.
        return getItem(position) instanceof GoodsItem ? TYPE_GOODS : getItem(position) instanceof DiscountItem
                ? TYPE_DISCOUNT_MULTI : getItem(position) instanceof PriceItem ? TYPE_PRICE
                : getItem(position) instanceof StoreItem ? TYPE_STORE : getItem(position) instanceof DiscountRadioItem
                        ? TYPE_DISCOUNT_RADIO : getItem(position) instanceof SelectDiscountTypeItem
                                ? TYPE_SELECT_RADIO_TYPE : getItem(position) instanceof SelectDiscountItem
                                        ? TYPE_SELECT_RADIO : TYPE_EMPTY;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports as disabled, so the ListView sends no item clicks and shows no
        // selection; interaction happens only through the listeners set on child views inside each
        // row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView recycles only views of the same kind, so the convertView passed to each helper
        // already carries that helper's holder class in its tag.
        int type = getItemViewType(position);
        View view = null;
        switch (type) {
        case TYPE_GOODS:
            view = getGoodsView(position, convertView, parent);
            break;
        case TYPE_DISCOUNT_MULTI:
            view = getDiscountMultiView(position, convertView, parent);
            break;
        case TYPE_DISCOUNT_RADIO:
            view = getDiscountRadioView(position, convertView, parent);
            break;
        case TYPE_PRICE:
            view = getPriceView(position, convertView, parent);
            break;
        case TYPE_STORE:
            view = getStoreView(position, convertView, parent);
            break;
        case TYPE_SELECT_RADIO_TYPE:
            view = getSelectDiscountTypeView(position, convertView, parent);
            break;
        case TYPE_SELECT_RADIO:
            view = getSelectDiscountView(position, convertView, parent);
            break;
        case TYPE_EMPTY:
            view = getEmptyView(position, convertView, parent);
            break;
        }
        // Each value getItemViewType can return has a case above, so the returned view is set for
        // every row.
        return view;
    }

    /**
     * Binds the row for choosing between red packet and points, then forwards taps on its layout
     * as TYPE_SELECT_RADIO_TYPE.
     */
    private View getSelectDiscountTypeView(final int position, View convertView, ViewGroup parent) {
        final SelectDiscountTypeViewHolder holder;
        if (convertView == null) {
            holder = new SelectDiscountTypeViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_discount_type, parent, false);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_select_discount_type);
            holder.tv_please_select = (TextView) convertView.findViewById(R.id.tv_please_select);
            holder.tv_selected_type = (TextView) convertView.findViewById(R.id.tv_select_type);

            convertView.setTag(holder);
        } else {
            holder = (SelectDiscountTypeViewHolder) convertView.getTag();
        }

        final SelectDiscountTypeItem selectItem = ((SelectDiscountTypeItem) getItem(position));

        // Example: isEnable true with isEnaleClick false leaves the prompt text enabled but makes
        // the layout unclickable.
        holder.itemLayout.setEnabled(selectItem.isEnable && selectItem.isEnaleClick);
        holder.tv_please_select.setEnabled(selectItem.isEnable);
        holder.tv_please_select.setText(selectItem.isEnable ? R.string.pay_choose : R.string.pay_preferential_way_diabled);

        // Only -1, 1 and 2 are handled; for any other selectType both labels keep whatever
        // visibility and text the recycled view last had.
        if (selectItem.selectType == -1) {
            holder.tv_selected_type.setVisibility(View.GONE);
            holder.tv_please_select.setVisibility(View.VISIBLE);

        } else if (selectItem.selectType == 1) {

            holder.tv_selected_type.setVisibility(View.VISIBLE);
            holder.tv_please_select.setVisibility(View.GONE);
            holder.tv_selected_type.setText("红包");

        }else if (selectItem.selectType == 2) {

            holder.tv_selected_type.setVisibility(View.VISIBLE);
            holder.tv_please_select.setVisibility(View.GONE);
            holder.tv_selected_type.setText("积分");
        }

        // The listener is set again on every bind, so the selectItem and position it captures
        // always belong to the row now shown, even in a recycled view.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChildClickListener.onChildViewClick(TYPE_SELECT_RADIO_TYPE, selectItem, position, holder.itemLayout);

            }
        });

        return convertView;
    }

    /**
     * Binds one discount choice row with its name and an enabled or disabled status text, and
     * forwards taps on the layout as TYPE_SELECT_RADIO.
     */
    private View getSelectDiscountView(final int position, View convertView, ViewGroup parent) {
        final SelectDiscountViewHolder holder;
        if (convertView == null) {
            holder = new SelectDiscountViewHolder();

            convertView = mInflater.inflate(R.layout.item_select_discount, parent, false);
            holder.itemLaout = (RelativeLayout) convertView.findViewById(R.id.rl_item_select_discount);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_disount_type);
            holder.statusTv = (TextView) convertView.findViewById(R.id.tv_discount_status);

            convertView.setTag(holder);

        } else {
            holder = (SelectDiscountViewHolder) convertView.getTag();
        }

        final SelectDiscountItem discountItem = ((SelectDiscountItem) getItem(position));

        final SelectDisocuntEntity discountEntity = discountItem.entity;

        holder.typeTv.setText(discountEntity.getDiscountName());

        // A layout disabled this way does not fire the click listener set below.
        holder.itemLaout.setEnabled(discountItem.isEnable && discountItem.isEnableClick);

        holder.statusTv.setEnabled(discountItem.isEnable);
        holder.statusTv.setText(discountItem.isEnable ? R.string.pay_choose : R.string.pay_deductible_disabled);

        holder.itemLaout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mChildClickListener != null) {
                    mChildClickListener.onChildViewClick(TYPE_SELECT_RADIO, discountItem, position,
                            holder.itemLaout);
                }
            }
        });

        return convertView;
    }

    /**
     * 商品的view
     */
    private View getGoodsView(final int position, View convertView, ViewGroup parent) {
        GoodItemViewHolder goodHolder;
        if (convertView == null) {
            goodHolder = new GoodItemViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_config_good_info, parent, false);
            goodHolder.countTv = (TextView) convertView.findViewById(R.id.tv_good_count);
            goodHolder.goodNameTv = (TextView) convertView.findViewById(R.id.tv_good_name);
            goodHolder.priceTv = (TextView) convertView.findViewById(R.id.tv_good_price);
            goodHolder.logoIv = (NetworkImageView) convertView.findViewById(R.id.iv_good_logo);

            convertView.setTag(goodHolder);
        } else {
            goodHolder = (GoodItemViewHolder) convertView.getTag();
        }

        final GoodsItem goodItem = ((GoodsItem) getItem(position));

        // The default and error images are set before the URL, so a recycled row shows the
        // placeholder while the new logo loads or if loading fails.
        goodHolder.logoIv.setDefaultImageResId(R.drawable.activity_default);
        goodHolder.logoIv.setErrorImageResId(R.drawable.activity_default);
        // The request goes through the shared Volley ImageLoader from WMHImageLoader, using the
        // URL that UrlUtils builds from the entity's logo URL.
        goodHolder.logoIv.setImageUrl(UrlUtils.getImageUrl(goodItem.goodsEntity.getLogoUrl()), WMHImageLoader
                .getInstance(mContext).getImageLoader());

        // Quantity and unit price are shown with fixed label and currency prefixes in front of the
        // entity's values.
        goodHolder.countTv.setText("购买数量：" + goodItem.goodsEntity.getNum());
        goodHolder.goodNameTv.setText(goodItem.goodsEntity.getName());
        goodHolder.priceTv.setText("¥" + goodItem.goodsEntity.getSinglePrice());

        return convertView;
    }

    /**
     * 综合优惠的view
     */
    private View getDiscountMultiView(final int position, View convertView, ViewGroup parent) {
        final DiscountMultiItemViewHolder discountHolder;
        if (convertView == null) {
            discountHolder = new DiscountMultiItemViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_config_discount_multi, parent, false);
            discountHolder.discountTypeTv = (TextView) convertView.findViewById(R.id.tv_discount_multi_name);
            discountHolder.discountStatusTv = (TextView) convertView.findViewById(R.id.tv_discount_choose);
            discountHolder.configRl = (RelativeLayout) convertView.findViewById(R.id.rl_item_order_config);

            convertView.setTag(discountHolder);
        } else {
            discountHolder = (DiscountMultiItemViewHolder) convertView.getTag();
        }

        final DiscountItem discountItem = ((DiscountItem) getItem(position));

        // Because the listener below is attached whatever the flag says, this enabled state is
        // what stops taps when isEnableClickable is false.
        discountHolder.configRl.setEnabled(discountItem.isEnableClickable);

        discountHolder.discountStatusTv.setEnabled(discountItem.isEnableClickable);

        discountHolder.configRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mChildClickListener.onChildViewClick(TYPE_DISCOUNT_MULTI, discountItem, position, discountHolder.configRl);
            }
        });

        discountHolder.discountTypeTv.setText(discountItem.discountInfoEntity.getName());

        return convertView;
    }

    /**
     * 单选优惠的view
     */
    private View getDiscountRadioView(int position, View convertView, ViewGroup parent) {
        final DiscountRadioItemViewHolder priceHolder;
        if (convertView == null) {
            priceHolder = new DiscountRadioItemViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_config_discount_radio, parent, false);
            priceHolder.discountSpinner = (Spinner) convertView.findViewById(R.id.spinner_select_discount);
            priceHolder.tv_select_discount_type = (TextView) convertView.findViewById(R.id.tv_select_discount_type);
            convertView.setTag(priceHolder);
        } else {
            priceHolder = (DiscountRadioItemViewHolder) convertView.getTag();
        }

        final DiscountRadioItem item = ((DiscountRadioItem) getItem(position));
        // RADIO_SELECT_BUTTON_NORMAL shows the choose prompt; any other state shows the cancel
        // label.
        if (item.selecState == RADIO_SELECT_BUTTON_NORMAL) {
            priceHolder.tv_select_discount_type.setText("请选择");
        } else {
            priceHolder.tv_select_discount_type.setText("取消");
        }
        final ArrayList<DiscountInfoEntity> countInfs = item.discountInfoEntity;
        // A new adapter is made on every bind, so the spinner always lists the current item's
        // options even in a recycled view.
        DiscountSelectAdapter adapter = new DiscountSelectAdapter(mContext, countInfs);
        priceHolder.discountSpinner.setAdapter(adapter);
        priceHolder.tv_select_discount_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner reports -1 when it has no selection, and the bounds check then skips
                // the tap entirely.
                int selectPos = priceHolder.discountSpinner.getSelectedItemPosition();
                if (selectPos >= 0 && countInfs.size() > selectPos) {
                    DiscountInfoEntity infoEntity = countInfs.get(selectPos);
                    // Without a radio listener the tap does nothing: the state is not flipped and
                    // the list is not redrawn.
                    if (mRadioDiscountSelectListener != null) {
                        // The listener gets the chosen option's type and the state from before the
                        // flip; for example state 1 is reported, then becomes 2, and after
                        // notifyDataSetChanged the label changes to cancel.
                        mRadioDiscountSelectListener.onRadioDiscountSelectClick(infoEntity.getType(), item.selecState);
                        if (item.selecState == RADIO_SELECT_BUTTON_NORMAL) {
                            item.selecState = RADIO_SELECT_STATED_SELLECTED;
                        } else if (item.selecState == RADIO_SELECT_STATED_SELLECTED) {
                            item.selecState = RADIO_SELECT_BUTTON_NORMAL;
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 价格view
     */
    private View getPriceView(final int position, View convertView, ViewGroup parent) {
        final PriceItemViewHolder priceHolder;
        if (convertView == null) {
            priceHolder = new PriceItemViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_config_price, parent, false);
            priceHolder.priceCountTv = (TextView) convertView.findViewById(R.id.tv_price_count);
            priceHolder.priceInfoTv = (TextView) convertView.findViewById(R.id.tv_price_info);

            convertView.setTag(priceHolder);
        } else {
            priceHolder = (PriceItemViewHolder) convertView.getTag();
        }

        final PriceItem priceItem = ((PriceItem) getItem(position));

        String price = priceItem.priceEntity.getInfo();
        // The info text must not be null, since equals is called on it; for example info X with
        // price 5 becomes the label X followed by the deduction suffix, shown with -¥5.
        if (!price.equals(mContext.getResources().getString(R.string.goods_amount))) {
            price = price + "抵扣";

            priceHolder.priceCountTv.setText("-¥" + priceItem.priceEntity.getPrice());
        } else {
            priceHolder.priceCountTv.setText("¥" + priceItem.priceEntity.getPrice());
        }

        priceHolder.priceInfoTv.setText(price);

        return convertView;
    }

    /**
     * 门店view
     */
    private View getStoreView(int position, View convertView, ViewGroup parent) {
        StoreItemViewHolder storeHolder;
        if (convertView == null) {
            storeHolder = new StoreItemViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_config_store_info, parent, false);
            storeHolder.storeAddressTv = (TextView) convertView.findViewById(R.id.tv_store_address);
            storeHolder.storeNameTv = (TextView) convertView.findViewById(R.id.tv_store_name);
            storeHolder.storePhoneTv = (TextView) convertView.findViewById(R.id.tv_store_phone);

            convertView.setTag(storeHolder);
        } else {
            storeHolder = (StoreItemViewHolder) convertView.getTag();
        }

        final StoreItem storeItem = ((StoreItem) getItem(position));

        // Address and phone get fixed label prefixes; StringBuilder is a CharSequence, so it goes
        // straight to setText.
        storeHolder.storeAddressTv.setText(new StringBuilder("地址：").append(storeItem.storeEntity.getAddress()));
        storeHolder.storeNameTv.setText(storeItem.storeEntity.getName());
        storeHolder.storePhoneTv.setText(new StringBuilder("电话：").append(storeItem.storeEntity.getTel()));

        return convertView;
    }

    /**
     * 分割线
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_config_divide, parent, false);
            return convertView;
        }
        return convertView;
    }

    /**
     * 设置listview点击事件
     */
    public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener) {
        mChildClickListener = onChildViewClickListener;
    }

    public void setOnRadioDiscountSelectListener(OnRadioDiscountSelectClickListener radioDiscountSelectListener) {
        mRadioDiscountSelectListener = radioDiscountSelectListener;
    }

    /**
     * type is the kind of the tapped row, so row can be cast to the matching Row subclass;
     * childView is that row's clickable layout.
     */
    public interface OnChildViewClickListener {
        public void onChildViewClick(int type, Row row, int pos, View childView);
    }

    /**
     * Holders cache each layout's findViewById results and are stored as the row view's tag by the
     * matching getXxxView.
     */
    class StoreItemViewHolder {
        TextView storeNameTv;
        TextView storePhoneTv;
        TextView storeAddressTv;
    }

    class PriceItemViewHolder {
        TextView priceCountTv;
        TextView priceInfoTv;
    }

    class DiscountMultiItemViewHolder {
        TextView discountTypeTv;
        TextView discountStatusTv;
        RelativeLayout configRl;
    }

    class DiscountRadioItemViewHolder {
        Spinner discountSpinner;
        TextView tv_select_discount_type;
    }

    class GoodItemViewHolder {
        TextView countTv;
        TextView goodNameTv;
        TextView priceTv;
        NetworkImageView logoIv;
    }

    class EmptyItemViewHolder {

    }

    class SelectDiscountTypeViewHolder {
        RelativeLayout itemLayout;
        TextView tv_please_select;
        TextView tv_selected_type;
    }

    class SelectDiscountViewHolder {
        RelativeLayout itemLaout;
        TextView typeTv;
        TextView statusTv;
    }

    /**
     * type comes from the DiscountInfoEntity chosen in the spinner; selecState is the row's state
     * before this tap flips it.
     */
    public interface OnRadioDiscountSelectClickListener {
        public void onRadioDiscountSelectClick(int type, int selecState);
    }
}
