/*
 * Shows one bill's details as a list made of rows of different kinds: a header with the bill's
 * totals and payments, section titles, and line items for card recharges, card and product
 * purchases, gifted cards, products and points, and card arrearage payments. The caller builds an
 * ArrayList of Row subclasses in display order. getItemViewType maps each row's class to a type
 * constant, and getView sends the row to a builder for that type. Each builder inflates its layout
 * once, caches the TextViews in a holder stored with setTag, and refills them from the row's
 * entity whenever a view is reused. Rows are display-only and cannot be selected.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BuyCardPo;
import com.selnelor.entity.bill.PayEntity;
import com.selnelor.entity.bill.StoreBillArrearageCardPo;
import com.selnelor.entity.bill.StoreBillGiftCardPo;
import com.selnelor.entity.bill.StoreBillGiftProductPo;
import com.selnelor.entity.bill.StoreBillGiftScorePo;
import com.selnelor.entity.bill.StoreBillMemberCardRechargePo;
import com.selnelor.entity.bill.StoreBillProductPo;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

public class BillDetailListAdapter extends BaseAdapter {
	
	private final String TAG = BillDetailListAdapter.class.getSimpleName();
	
	/**
	 * Used to load the format strings and resources for every row on each bind.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, so any change the caller makes to this list shows up only
	 * after the adapter is notified.
	 */
	private ArrayList<Row> mItems;
	/**
	 * A single span instance passed to WmhTextUtils.getSpanText for every header value, giving
	 * those values the detail-title color.
	 */
	private ForegroundColorSpan mColorSpan;
	/**
	 * Loaded once in the constructor and applied to each payment method's amount in the header.
	 */
	private String mPriceFormat;

	/**
	 * ListView requires every value from getItemViewType to be below this count; the types run
	 * from 0 to 8, so a new type must raise this to match.
	 */
	private final int MAX_TYPE = 9;

    private final int TYPE_HEADER = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_MEMBER_CARD_RECHARGE = 2;
    private final int TYPE_BUY_CARD = 3;
    private final int TYPE_BUY_PRODUCT = 4;
    private final int TYPE_GIFT_CARD = 5;
    private final int TYPE_GIFT_PRODUCT = 6;
    private final int TYPE_GIFT_SCORE = 7;
    private final int TYPE_CARD_POS = 8;
	
	/**
	 * The price format and the color span are resolved here once so that binding a row does not
	 * look them up again.
	 */
	public BillDetailListAdapter(Context context, ArrayList<Row> items) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mItems = items;
		
		mPriceFormat = mContext.getString(R.string.bill_buy_price);
		mColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.data_detail_title_text));
	}
	
    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Each branch tests the row's class. The final else catches CardPosItem and any other
        // class, so a new Row subclass needs its own branch placed before it.
        Object item = getItem(position);

        if (item instanceof HeaderItem) {
            return TYPE_HEADER;
        } else if (item instanceof TitleItem) {
            return TYPE_TITLE;
        } else if (item instanceof MemberCardRechargeItem) {
            return TYPE_MEMBER_CARD_RECHARGE;
        } else if (item instanceof BuyCardItem) {
            return TYPE_BUY_CARD;
        } else if (item instanceof BuyProductItem) {
            return TYPE_BUY_PRODUCT;
        } else if (item instanceof GiftCardItem) {
            return TYPE_GIFT_CARD;
        } else if (item instanceof GiftProductItem) {
            return TYPE_GIFT_PRODUCT;
        } else if (item instanceof GiftScoreItem) {
            return TYPE_GIFT_SCORE;
        } else {
            return TYPE_CARD_POS;
        }
    }
    
    /**
     * Returning false for every position makes all rows non-clickable and non-selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_HEADER:
                view = getHeaderView(position, convertView, parent);
                break;
            case TYPE_TITLE:
                view = getTitleView(position, convertView, parent);
                break;
            case TYPE_MEMBER_CARD_RECHARGE:
                view = getMemberCardRechargeView(position, convertView, parent);
                break;
            case TYPE_BUY_CARD:
                view = getBuyCardView(position, convertView, parent);
                break;
            case TYPE_BUY_PRODUCT:
                view = getBuyProductView(position, convertView, parent);
                break;
            case TYPE_GIFT_CARD:
                view = getGiftCardView(position, convertView, parent);
                break;
            case TYPE_GIFT_PRODUCT:
                view = getGiftProductView(position, convertView, parent);
                break;
            case TYPE_GIFT_SCORE:
                view = getGiftScoreView(position, convertView, parent);
                break;
            case TYPE_CARD_POS:
                view = getCardPosView(position, convertView, parent);
                break;
            default:
                view = null;
                MyLog.e(TAG, "getView error! type=" + type);
                break;
        }

        return view;
	}

    /**
     * Builds the header from a HeaderItem. Each line is a format resource combined with a value,
     * with the value colored by mColorSpan. Money values go through WmhTextUtils.getPriceString
     * first.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder = null;

        // A new view is inflated and its TextViews are looked up only once. Reused views get their
        // holder back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_header_item, parent, false);
            holder.storeText = (TextView) convertView.findViewById(R.id.bill_store_text);
            holder.billNoText = (TextView) convertView.findViewById(R.id.bill_no_text);
            holder.dateText = (TextView) convertView.findViewById(R.id.bill_date_text);
            holder.receivableText = (TextView) convertView.findViewById(R.id.bill_receivable_text);
            holder.paidupText = (TextView) convertView.findViewById(R.id.bill_paidup_text);
            holder.arrearageText = (TextView) convertView.findViewById(R.id.bill_arrearage_text);
            holder.cashierText = (TextView) convertView.findViewById(R.id.bill_cashier_text);
            holder.cashTypeText = (TextView) convertView.findViewById(R.id.bill_cash_type_text);
            holder.cashTypeTitleText = (TextView) convertView.findViewById(R.id.bill_cash_type_title_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        HeaderItem item = (HeaderItem) getItem(position);
        BillEntity billEntity = item.billEntity;
        ArrayList<PayEntity> payMethods = item.mPayMethods;

        holder.storeText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_store_format), 
                        billEntity.getStoreName(), mColorSpan)
        );
        holder.billNoText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_no_format), 
                        billEntity.getBillNo(), mColorSpan)
        );
        holder.dateText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_date_format), 
                        billEntity.getCashDate(), mColorSpan)
        );
        holder.receivableText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_receivable_format), 
                        WmhTextUtils.getPriceString(billEntity.getReceivable()), mColorSpan)
        );
        holder.paidupText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_paidup_format), 
                        WmhTextUtils.getPriceString(billEntity.getPaidup()), mColorSpan)
        );
        holder.arrearageText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_arrearage_format), 
                        WmhTextUtils.getPriceString(billEntity.getArrearage()), mColorSpan)
        );
        holder.cashierText.setText(
                WmhTextUtils.getSpanText(mContext.getString(R.string.bill_cashier_format), 
                        billEntity.getCashierEmployeeName(), mColorSpan)
        );

        StringBuffer cashTypeBuf = new StringBuffer();

        // A null payment list hides both the payment title and its text. An empty list keeps them
        // visible with empty text. Visibility is set in both branches because a reused header may
        // still carry the previous state.
        if (payMethods != null) {
            holder.cashTypeTitleText.setVisibility(View.VISIBLE);
            holder.cashTypeText.setVisibility(View.VISIBLE);

            // One payment per line, with the name followed by three spaces and the amount
            // formatted with mPriceFormat. Two payments give "nameA   <amount>\nnameB   <amount>".
            // The newline is added only before the second and later entries, so there is no
            // trailing line break.
            for (int i = 0; i < payMethods.size(); i++) {
                PayEntity payEntity = payMethods.get(i);
                if (i != 0) {
                    cashTypeBuf.append('\n');
                }
                cashTypeBuf.append(payEntity.getName() + "   ");
                cashTypeBuf.append(
                        String.format(mPriceFormat, WmhTextUtils.getSimplePriceString(payEntity.getMoney()))
                );
            }

            holder.cashTypeText.setText(cashTypeBuf.toString());
        } else {
            holder.cashTypeTitleText.setVisibility(View.GONE);
            holder.cashTypeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A title row shows its stored string with no further formatting.
     */
    private View getTitleView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder = null;

        if (convertView == null) {
            holder = new TitleHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_title_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }

        TitleItem item = (TitleItem) getItem(position);
        holder.titleText.setText(item.title);

        return convertView;
    }

    /**
     * Shows the recharged card's project name and the recharge amount, formatted as a price and
     * placed into the recharge format string.
     */
    private View getMemberCardRechargeView(int position, View convertView, ViewGroup parent) {
        CardRechargeHolder holder = null;

        if (convertView == null) {
            holder = new CardRechargeHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_member_recharge_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_member_card_name);
            holder.rechargeText = (TextView) convertView.findViewById(R.id.recharge_text);
            convertView.setTag(holder);
        } else {
            holder = (CardRechargeHolder) convertView.getTag();
        }

        MemberCardRechargeItem item = (MemberCardRechargeItem) getItem(position);
        StoreBillMemberCardRechargePo cardRechargePo = item.cardRechargePo;

        holder.nameText.setText(cardRechargePo.getProjectName());
        holder.rechargeText.setText(
                String.format(
                        mContext.getString(R.string.bill_recharge_format), 
                        WmhTextUtils.getPriceString(cardRechargePo.getRechargeMoney())
                )
        );

        return convertView;
    }

    /**
     * Shows the bought card's project name and its receivable amount, formatted as a price and
     * placed into the buy-money format string.
     */
    private View getBuyCardView(int position, View convertView, ViewGroup parent) {
        BuyCardHolder holder = null;

        if (convertView == null) {
            holder = new BuyCardHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_buy_card_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_card_name);
            holder.buyCardText = (TextView) convertView.findViewById(R.id.bill_buy_card_text);
            convertView.setTag(holder);
        } else {
            holder = (BuyCardHolder) convertView.getTag();
        }

        BuyCardItem item = (BuyCardItem) getItem(position);
        BuyCardPo buyCardPo = item.buyCardPo;

        holder.nameText.setText(buyCardPo.getProjectName());
        holder.buyCardText.setText(
                String.format(
                        mContext.getString(R.string.bill_buy_money_format), 
                        WmhTextUtils.getPriceString(buyCardPo.getReceivable())
                )
        );

        return convertView;
    }

    /**
     * Shows a bought product's name, its quantity, and its receivable amount.
     */
    private View getBuyProductView(int position, View convertView, ViewGroup parent) {
        BuyProductHolder holder = null;

        if (convertView == null) {
            holder = new BuyProductHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_buy_product_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_product_name);
            holder.buyNumberText = (TextView) convertView.findViewById(R.id.bill_buy_number_text);
            holder.buyProductText = (TextView) convertView.findViewById(R.id.bill_buy_product_text);
            convertView.setTag(holder);
        } else {
            holder = (BuyProductHolder) convertView.getTag();
        }

        BuyProductItem item = (BuyProductItem) getItem(position);
        StoreBillProductPo billProductPo = item.billProductPo;

        holder.nameText.setText(billProductPo.getProductName());

        // Without a unit name only the number goes into the format. Otherwise the unit is appended
        // directly after the number, with no space, so an amount shown as "2" with unit "box"
        // becomes "2box".
        if (TextUtils.isEmpty(billProductPo.getUnitName())) {
            holder.buyNumberText.setText(
                    String.format(
                            mContext.getString(R.string.bill_buy_product_number_format), 
                            WmhTextUtils.getNumberString(billProductPo.getAmount())
                    )
            );
        } else {
            holder.buyNumberText.setText(
                    String.format(
                            mContext.getString(R.string.bill_buy_product_number_format), 
                            WmhTextUtils.getNumberString(billProductPo.getAmount()) + billProductPo.getUnitName()
                    )
            );
        }

        // The money line is set on every bind, regardless of which quantity branch ran above.
        holder.buyProductText.setText(
                String.format(
                        mContext.getString(R.string.bill_buy_product_money_format), 
                        WmhTextUtils.getPriceString(billProductPo.getReceivable())
                )
        );

        return convertView;
    }

    /**
     * Shows a gifted card's project name and the gifted number of times, formatted by
     * WmhTextUtils.getTimesString.
     */
    private View getGiftCardView(int position, View convertView, ViewGroup parent) {
        GiftCardHolder holder = null;

        if (convertView == null) {
            holder = new GiftCardHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_gift_card_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_gift_card_name);
            holder.giftCardText = (TextView) convertView.findViewById(R.id.bill_gift_card_text);
            convertView.setTag(holder);
        } else {
            holder = (GiftCardHolder) convertView.getTag();
        }

        GiftCardItem item = (GiftCardItem) getItem(position);
        StoreBillGiftCardPo giftCardPo = item.billGiftCardPo;

        holder.nameText.setText(giftCardPo.getProjectName());
        holder.giftCardText.setText(
                String.format(
                        mContext.getString(R.string.bill_gift_times_format),
                        WmhTextUtils.getTimesString(giftCardPo.getTimes())
                )
        );

        return convertView;
    }

    /**
     * Shows a gifted product's name and quantity, and adds the unit in the same way as purchased
     * products do. No money line is shown, since gifts have none in this row.
     */
    private View getGiftProductView(int position, View convertView, ViewGroup parent) {
        GiftProductHolder holder = null;

        if (convertView == null) {
            holder = new GiftProductHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_gift_product_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_gift_product_name);
            holder.giftProductText = (TextView) convertView.findViewById(R.id.bill_gift_product_text);
            convertView.setTag(holder);
        } else {
            holder = (GiftProductHolder) convertView.getTag();
        }

        GiftProductItem item = (GiftProductItem) getItem(position);
        StoreBillGiftProductPo giftProductPo = item.billGiftProductPo;

        holder.nameText.setText(giftProductPo.getProductName());

        // An empty or null unit name leaves just the number. A non-empty unit name is joined
        // straight onto the number.
        if (TextUtils.isEmpty(giftProductPo.getUnitName())) {
            holder.giftProductText.setText(
                    String.format(
                            mContext.getString(R.string.bill_gift_product_number_format), 
                            WmhTextUtils.getNumberString(giftProductPo.getAmount())
                    )
            );
        } else {
            holder.giftProductText.setText(
                    String.format(
                            mContext.getString(R.string.bill_gift_product_number_format), 
                            WmhTextUtils.getNumberString(giftProductPo.getAmount()) + giftProductPo.getUnitName()
                    )
            );
        }

        return convertView;
    }

    /**
     * Shows only the points gifted on the bill.
     */
    private View getGiftScoreView(int position, View convertView, ViewGroup parent) {
        GiftScoreHolder holder = null;

        if (convertView == null) {
            holder = new GiftScoreHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_gift_score_item, parent, false);
            holder.giftText = (TextView) convertView.findViewById(R.id.bill_gift_score);
            convertView.setTag(holder);
        } else {
            holder = (GiftScoreHolder) convertView.getTag();
        }

        GiftScoreItem item = (GiftScoreItem) getItem(position);
        StoreBillGiftScorePo giftScorePo = item.billGiftScorePo;

        // getScores() is passed to String.format unconverted, so the placeholder in the score
        // format resource has to accept whatever type that getter returns.
        holder.giftText.setText(String.format(mContext.getString(R.string.bill_gift_score_format), giftScorePo.getScores()));

        return convertView;
    }

    /**
     * Reached for every row that matched none of the earlier instanceof checks, and casts it to
     * CardPosItem.
     */
    private View getCardPosView(int position, View convertView, ViewGroup parent) {
        CardPosHolder holder = null;

        if (convertView == null) {
            holder = new CardPosHolder();
            convertView = mInflater.inflate(R.layout.bill_detail_card_pos_item, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.bill_card_name);
            holder.buyText = (TextView) convertView.findViewById(R.id.bill_card_pos_text);
            holder.arrearageText = (TextView) convertView.findViewById(R.id.bill_arrearage_card_pos_text);
            convertView.setTag(holder);
        } else {
            holder = (CardPosHolder) convertView.getTag();
        }

        CardPosItem item = (CardPosItem) getItem(position);
        StoreBillArrearageCardPo billArrearageCardPo = item.billArrearageCardPo;

        holder.nameText.setText(billArrearageCardPo.getCardName());
        // This format takes two arguments in order: the arrearage before this payment, then the
        // amount paid now, both formatted as prices.
        holder.buyText.setText(
                String.format(
                        mContext.getString(R.string.bill_card_pos_arrearage_money_format), 
                        WmhTextUtils.getPriceString(billArrearageCardPo.getBeforeArrearage()), 
                        WmhTextUtils.getPriceString(billArrearageCardPo.getPaidup())
                )
        );
        // Reuses the header's arrearage format string to show the arrearage left on this card.
        holder.arrearageText.setText(
                String.format(
                        mContext.getString(R.string.bill_arrearage_format), 
                        WmhTextUtils.getPriceString(billArrearageCardPo.getCardArrearage())
                )
        );

        return convertView;
    }
    
    /**
     * Marker base type with no members; the adapter tells rows apart only by their concrete
     * subclass.
     */
    public abstract static class Row {
        
    }
    
    /**
     * Caches the header layout's TextViews so a reused header view can be refilled without looking
     * them up again.
     */
    class HeaderHolder {
        TextView storeText;
        TextView billNoText;
        TextView dateText;
        TextView receivableText;
        TextView paidupText;
        TextView arrearageText;
        TextView cashTypeTitleText;
        TextView cashTypeText;
        TextView cashierText;
    }

    class TitleHolder {
        TextView titleText;
    }

    class CardRechargeHolder {
        TextView nameText;
        TextView rechargeText;
    }

    /**
     * The builder fills only nameText and buyCardText.
     */
    class BuyCardHolder {
        TextView nameText;
        TextView buyCardText;
        TextView arrearageText;
    }

    /**
     * The builder fills nameText, buyNumberText and buyProductText.
     */
    class BuyProductHolder {
        TextView nameText;
        TextView buyNumberText;
        TextView buyProductText;
        TextView arrearageText;
    }

    class GiftScoreHolder {
        TextView giftText;
    }

    class GiftCardHolder {
        TextView nameText;
        TextView giftCardText;
    }

    class GiftProductHolder {
        TextView nameText;
        TextView giftProductText;
    }

    /**
     * buyText holds the before/paid line, and arrearageText holds the remaining balance.
     */
    class CardPosHolder {
        TextView nameText;
        TextView buyText;
        TextView arrearageText;
    }
    
    /**
     * Header row. Its fields are package-private and read directly by getHeaderView.
     */
    public static class HeaderItem extends Row {
        BillEntity billEntity;
        /**
         * May be null, in which case the header hides its payment-method section.
         */
        ArrayList<PayEntity> mPayMethods;

        public HeaderItem(BillEntity billEntity, ArrayList<PayEntity> payMethods) {
            this.billEntity = billEntity;
            mPayMethods = payMethods;
        }
    }
    
    /**
     * Section heading row that holds the text to display.
     */
    public static class TitleItem extends Row {
        String title;
        
        public TitleItem(String title) {
            this.title = title;
        }
    }
    
    /**
     * Row for one member-card recharge on the bill.
     */
    public static class MemberCardRechargeItem extends Row {
        StoreBillMemberCardRechargePo cardRechargePo;

        public MemberCardRechargeItem(StoreBillMemberCardRechargePo cardRechargePo) {
            this.cardRechargePo = cardRechargePo;
        }
    }

    /**
     * Row for one card bought on the bill.
     */
    public static class BuyCardItem extends Row {
        BuyCardPo buyCardPo;

        public BuyCardItem(BuyCardPo buyCardPo) {
            this.buyCardPo = buyCardPo;
        }
    }

    /**
     * Row for one product bought on the bill.
     */
    public static class BuyProductItem extends Row {
        StoreBillProductPo billProductPo;

        public BuyProductItem(StoreBillProductPo billProductPo) {
            this.billProductPo = billProductPo;
        }
    }

    /**
     * Row for one card gifted on the bill.
     */
    public static class GiftCardItem extends Row {
        StoreBillGiftCardPo billGiftCardPo;

        public GiftCardItem(StoreBillGiftCardPo billGiftCardPo) {
            this.billGiftCardPo = billGiftCardPo;
        }
    }

    /**
     * Row for one product gifted on the bill.
     */
    public static class GiftProductItem extends Row {
        StoreBillGiftProductPo billGiftProductPo;

        public GiftProductItem(StoreBillGiftProductPo billGiftProductPo) {
            this.billGiftProductPo = billGiftProductPo;
        }
    }

    /**
     * Row for points gifted on the bill.
     */
    public static class GiftScoreItem extends Row {
        StoreBillGiftScorePo billGiftScorePo;

        public GiftScoreItem(StoreBillGiftScorePo billGiftScorePo) {
            this.billGiftScorePo = billGiftScorePo;
        }
    }

    /**
     * Row for a payment against a card's arrearage. This is also the type that any unmatched Row
     * falls back to.
     */
    public static class CardPosItem extends Row {
        StoreBillArrearageCardPo billArrearageCardPo;

        public CardPosItem(StoreBillArrearageCardPo billArrearageCardPo) {
            this.billArrearageCardPo = billArrearageCardPo;
        }
    }
	
}
