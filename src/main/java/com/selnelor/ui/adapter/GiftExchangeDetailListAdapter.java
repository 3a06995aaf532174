/*
 * Renders a read-only exchange detail as a flat list of receiver, store title, gift and score
 * rows. getItemViewType picks the row kind by instanceof and getView hands off to a builder that
 * reuses a view holder stored in the view's tag. ScoreItem and ExchangeResult rows share the score
 * layout; ExchangeResult text is shown as is, ScoreItem text through a format string. Title rows
 * hide their top separator at position 0 or 1, depending on whether the UserInfoEntity given to
 * the constructor marks the user as a store member. Every row is disabled, so the list fires no
 * item clicks.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.ReceiverEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftExchangeDetailListAdapter extends BaseAdapter {
    public abstract static class Row {
    }

    public static class GiftItem extends Row {
        public GiftCartEntity giftCartEntity;

        public GiftItem(GiftCartEntity cart) {
            giftCartEntity = cart;
        }
    }

    public static class TitleItem extends Row {
        public StoreStockEntity stockEntity;

        public TitleItem(StoreStockEntity stock) {
            this.stockEntity = stock;
        }
    }

    /**
     * The constructor's argument is kept as the score string and later passed as the argument to
     * gift_need_score_format.
     */
    public static class ScoreItem extends Row {
        public String score;

        public ScoreItem(String store) {
            score = store;
        }
    }

    public static class ReceiverItem extends Row {
        public ReceiverEntity receiverEntity;

        public ReceiverItem(ReceiverEntity receiver) {
            receiverEntity = receiver;
        }
    }

    /**
     * Its text fills the score layout unformatted.
     */
    public static class ExchangeResult extends Row {
        public String result;

        public ExchangeResult(String str) {
            result = str;
        }
    }

    /**
     * Four values, 0 to 3, match what getItemViewType can return; ExchangeResult reuses TYPE_SCORE
     * and needs no fifth pool.
     */
    private final int MAX_TYPE = 4;
    private final int TYPE_RECEIVER = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_ITEM = 2;
    private final int TYPE_SCORE = 3;
    private Context mContext;
    private ArrayList<Row> mItems;
    private LayoutInflater mInflater;
    /**
     * Read only by getTitleView, so it must be non-null whenever the list holds a TitleItem.
     */
    private UserInfoEntity mUserInfo;
    private String mScoreFmt;

    public GiftExchangeDetailListAdapter(Context context, ArrayList<Row> items, UserInfoEntity userInfo) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mUserInfo = userInfo;
        // Used by gift rows with String.format; score rows pass their string to getString with the
        // same resource instead.
        mScoreFmt =  context.getString(R.string.gift_need_score_format);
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
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list shows no selection and fires no item clicks.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    /**
     * Rows not matched as gift, title or receiver fall through to TYPE_SCORE. getScoreView shows
     * an ExchangeResult's text as it is and casts any other row to ScoreItem.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof GiftItem) ? TYPE_ITEM :
                (getItem(position) instanceof TitleItem) ? TYPE_TITLE :
                        (getItem(position) instanceof ReceiverItem) ? TYPE_RECEIVER :
                                TYPE_SCORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The switch covers every value getItemViewType returns, so view is never left null.
        View view = null;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                view = getGiftView(position, convertView, parent);
                break;
            case TYPE_TITLE:
                view = getTitleView(position, convertView, parent);
                break;
            case TYPE_RECEIVER:
                view = getReceiverView(position, convertView, parent);
                break;
            case TYPE_SCORE:
                view = getScoreView(position, convertView, parent);
                break;
        }
        return view;
    }

    private View getReceiverView(int position, View convertView, ViewGroup parent) {
        ReceiverItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new ReceiverItemHolder();
            convertView = mInflater.inflate(R.layout.gift_exchange_detail_receiver_item, parent, false);
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.receiver_name_text);
            itemHolder.phoneText = (TextView) convertView.findViewById(R.id.receiver_phone_text);
            itemHolder.addressText = (TextView) convertView.findViewById(R.id.receiver_addr_text);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ReceiverItemHolder) convertView.getTag();
        }
        ReceiverItem item = (ReceiverItem) getItem(position);
        // The receiver name is wrapped in gift_contact_name_fmt, while the phone is shown as is.
        itemHolder.nameText.setText(mContext.getString(R.string.gift_contact_name_fmt, item.receiverEntity.getReceiver()));
        itemHolder.phoneText.setText(item.receiverEntity.getMobile());
        // Example: province "P", city "C", empty area and detail "D" build "PCD", which then fills
        // gift_contact_addr_fmt; a null or blank area is skipped.
        StringBuffer buffer = new StringBuffer();
        buffer.append(item.receiverEntity.getProvince()).append(item.receiverEntity.getCity());
        if (!TextUtils.isEmpty(item.receiverEntity.getArea())) {
            buffer.append(item.receiverEntity.getArea());
        }
        buffer.append(item.receiverEntity.getDetailAddress());
        itemHolder.addressText.setText(mContext.getString(R.string.gift_contact_addr_fmt, buffer));
        return convertView;
    }

    private View getScoreView(int position, View convertView, ViewGroup parent) {
        ScoreItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new ScoreItemHolder();
            convertView = mInflater.inflate(R.layout.gift_exchange_detail_score_item, parent, false);
            itemHolder.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ScoreItemHolder) convertView.getTag();
        }
        // This check has to come first, because an ExchangeResult would fail the ScoreItem cast
        // below; it returns early with the raw text.
        if (getItem(position) instanceof ExchangeResult) {
            itemHolder.scoreText.setText(((ExchangeResult) getItem(position)).result);
            return convertView;
        }
        ScoreItem scoreItem = (ScoreItem) getItem(position);
        itemHolder.scoreText.setText(mContext.getString(R.string.gift_need_score_format, scoreItem.score));
        return convertView;
    }


    private View getTitleView(int position, View convertView, ViewGroup parent) {
        TitleItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new TitleItemHolder();
            convertView = mInflater.inflate(R.layout.gift_exchange_detail_title_item, parent, false);
            itemHolder.storeText = (TextView) convertView.findViewById(R.id.store_name_text);
            itemHolder.spaceView = convertView.findViewById(R.id.space_view);
            itemHolder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (TitleItemHolder) convertView.getTag();
        }
        TitleItem titleItem = (TitleItem) getItem(position);
        itemHolder.storeText.setText(titleItem.stockEntity.getName());
        // Position of the title that is drawn without a separator: 0 for a store member, 1
        // otherwise; e.g. for a non-member a title at position 0 still shows spacer and divider.
        int pos = 0;
        if(!mUserInfo.isStoreMember()){
            pos = 1;
        }
        // Both branches set visibility because a recycled view may still carry the other state.
        if (pos == position) {
            itemHolder.spaceView.setVisibility(View.GONE);
            itemHolder.dividerView.setVisibility(View.GONE);
        } else {
            itemHolder.spaceView.setVisibility(View.VISIBLE);
            itemHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Same binding as the confirm list's gift row, but with the detail layout.
     */
    private View getGiftView(int position, View convertView, ViewGroup parent) {
        GiftItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new GiftItemHolder();
            convertView = mInflater.inflate(R.layout.gift_exchange_detail_list_item, parent, false);
            itemHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.gift_logo);
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
            itemHolder.introText = (TextView) convertView.findViewById(R.id.gift_intro);
            itemHolder.scoreText = (TextView) convertView
                    .findViewById(R.id.gift_score);
            itemHolder.numberText = (TextView) convertView.findViewById(R.id.gift_number_text);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (GiftItemHolder) convertView.getTag();
        }

        GiftItem giftItem = (GiftItem) getItem(position);
        GiftCartEntity giftCartEntity = giftItem.giftCartEntity;
        itemHolder.nameText.setText(giftCartEntity.getGift().getName());
        itemHolder.logoImage.setDefaultImageResId(R.drawable.gift_default_square);
        itemHolder.logoImage.setErrorImageResId(R.drawable.gift_default_square);
        itemHolder.logoImage.setImageUrl(UrlUtils.getImageUrl(giftCartEntity.getGift().getLogoUrl()),
                WMHImageLoader.getInstance(mContext).getImageLoader());
        itemHolder.introText.setText(giftCartEntity.getGift().getIntroduce());
        // Example: a discount of 0 with a need score of 300 shows 300; only a discount above zero
        // replaces the need score.
        if (giftCartEntity.getGift().getDiscountBean() > 0) {//有结算积分，显示结算积分值
            itemHolder.scoreText.setText(
                    String.format(mScoreFmt, giftCartEntity.getGift().getDiscountBean())
            );
        } else {//没有结算积分，就显示本来的积分
            itemHolder.scoreText.setText(
                    String.format(mScoreFmt, giftCartEntity.getGift().getNeedScore())
            );
        }
        // Quantity gets an "X" prefix, e.g. 3 becomes "X3".
        itemHolder.numberText.setText("X" + giftCartEntity.getExchangeNumber());
        return convertView;
    }

    private final class TitleItemHolder {
        TextView storeText;
        View spaceView, dividerView;
    }

    private final class ScoreItemHolder {
        TextView scoreText;
    }

    private final class GiftItemHolder {
        NetworkImageView logoImage;
        TextView nameText;
        TextView introText;
        TextView scoreText;
        TextView numberText;
    }

    /**
     * Caches the three text views of the receiver layout so a recycled view skips the findViewById
     * calls.
     */
    private final class ReceiverItemHolder {
        private TextView nameText;
        private TextView phoneText;
        private TextView addressText;
    }
}
