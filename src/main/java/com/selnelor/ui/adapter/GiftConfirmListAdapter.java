/*
 * Renders a flat list of Row objects as three kinds of non-clickable rows: store title headers,
 * gift lines with logo, score and quantity, and one receiver-address block. getItemViewType picks
 * the row kind by instanceof, and getView hands off to the matching builder, which reuses a view
 * holder stored in the view's tag. The receiver row switches on ReceiverItem.isEdit between an
 * editable form, whose text watchers write each change back into inputReceiver, and a read-only
 * display of selectReceiver. All of its button, area and address clicks go to the one listener
 * given to setOnClickListener; rows bound before that call carry a null listener until they are
 * drawn again.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.ReceiverEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftConfirmListAdapter extends BaseAdapter {
    /**
     * Marker base type with no members; the adapter tells rows apart only by instanceof, and any
     * subclass other than GiftItem or TitleItem is treated as a receiver row and cast to
     * ReceiverItem.
     */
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
        public boolean isEdit = false;

        public TitleItem(StoreStockEntity stockEntity) {
            this.stockEntity = stockEntity;
        }
    }

    public static class ReceiverItem extends Row {
        public ReceiverEntity selectReceiver;
        public ReceiverEntity inputReceiver;
        /**
         * Chooses what getReceiverView binds: true shows the editable inputReceiver, false shows
         * selectReceiver, which then has to be non-null because its getters are called directly.
         */
        public boolean isEdit = true;// true:edit state; false:select state

        /**
         * The form starts from a fresh entity with only the mobile field prefilled from uid;
         * selectReceiver stays null until the caller assigns it.
         */
        public ReceiverItem(String uid) {
            inputReceiver = new ReceiverEntity();
            inputReceiver.setMobile(uid);
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2 here), because
     * ListView keeps one recycling pool per view type and a reused view must match its holder
     * class.
     */
    private final int MAX_TYPE = 3;
    private final int TYPE_ITEM = 0;
    private final int TYPE_TITLE = 1;
    private final int TYPE_RECEIVER = 2;
    private Context mContext;
    /**
     * Held by reference, so the caller owns the list and must call notifyDataSetChanged after
     * changing it.
     */
    private ArrayList<Row> mItems;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;
    /**
     * Read once here; gift rows pass the score number to it through String.format.
     */
    private String mScoreFmt;

    public GiftConfirmListAdapter(Context context, ArrayList<Row> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = list;
        mScoreFmt = context.getString(R.string.gift_need_score_format);
    }

    /**
     * Stored only; it is attached to the receiver row's views each time that row is bound in
     * getReceiverView.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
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
        // Every row is disabled, so the list fires no item clicks and shows no selection;
        // interaction happens only through the views wired to mOnClickListener.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    /**
     * Example: a TitleItem yields 1, a GiftItem 0, and anything else 2, which getView sends to
     * getReceiverView.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof GiftItem) ? TYPE_ITEM :
                (getItem(position) instanceof TitleItem) ? TYPE_TITLE : TYPE_RECEIVER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        }
        return view;
    }

    private View getTitleView(int position, View convertView, ViewGroup parent) {
        TitleItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new TitleItemHolder();
            convertView = mInflater.inflate(R.layout.gift_confirm_title_item, parent, false);
            itemHolder.storeText = (TextView) convertView.findViewById(R.id.store_name_text);
            itemHolder.spaceView = convertView.findViewById(R.id.space_view);
            itemHolder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (TitleItemHolder) convertView.getTag();
        }
        TitleItem titleItem = (TitleItem) getItem(position);
        itemHolder.storeText.setText(titleItem.stockEntity.getName());
        // Only the row at position 0 drops its top spacer and divider, so a list that starts with
        // a title has no gap above it; both branches set visibility because a recycled view may
        // carry the other state.
        if (0 == position) {
            itemHolder.spaceView.setVisibility(View.GONE);
            itemHolder.dividerView.setVisibility(View.GONE);
        } else {
            itemHolder.spaceView.setVisibility(View.VISIBLE);
            itemHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private View getGiftView(int position, View convertView, ViewGroup parent) {
        GiftItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new GiftItemHolder();
            convertView = mInflater.inflate(R.layout.gift_confirm_list_item, parent, false);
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
        // Placeholder and error images are set on every bind so that a recycled view shows the
        // default square while the new logo loads or if it fails.
        itemHolder.logoImage.setDefaultImageResId(R.drawable.gift_default_square);
        itemHolder.logoImage.setErrorImageResId(R.drawable.gift_default_square);
        // Setting the URL on every bind makes a reused view load this row's logo rather than keep
        // the previous row's image.
        itemHolder.logoImage.setImageUrl(UrlUtils.getImageUrl(giftCartEntity.getGift().getLogoUrl()),
                WMHImageLoader.getInstance(mContext).getImageLoader());
        itemHolder.introText.setText(giftCartEntity.getGift().getIntroduce());
        // Example: a discount of 0 with a need score of 500 falls to the else branch and formats
        // 500; only a value above zero takes this branch.
        if (giftCartEntity.getGift().getDiscountBean() > 0) {//有结算积分，显示结算积分值
            itemHolder.scoreText.setText(
                    String.format(mScoreFmt, giftCartEntity.getGift().getDiscountBean())
            );
        } else {//没有结算积分，就显示本来的积分
            itemHolder.scoreText.setText(
                    String.format(mScoreFmt, giftCartEntity.getGift().getNeedScore())
            );
        }
        // Quantity is shown with an "X" prefix, e.g. an exchange number of 2 becomes "X2".
        itemHolder.numberText.setText("X" + giftCartEntity.getExchangeNumber());
        return convertView;
    }

    private View getReceiverView(int position, View convertView, ViewGroup parent) {
        ReceiverItemHolder itemHolder;
        if (null == convertView) {
            itemHolder = new ReceiverItemHolder();
            convertView = mInflater.inflate(R.layout.gift_confirm_receiver_item, parent, false);
            itemHolder.selectAddrBtn = (Button) convertView.findViewById(R.id.address_select_btn);
            itemHolder.newAddrBtn = (Button) convertView.findViewById(R.id.address_new_btn);
            itemHolder.inputView = convertView.findViewById(R.id.address_input_layout);
            itemHolder.nameEdit = (EditText) convertView.findViewById(R.id.contact_name_edit);
            itemHolder.phoneEdit = (EditText) convertView.findViewById(R.id.contact_phone_edit);
            itemHolder.areaText = (TextView) convertView.findViewById(R.id.contact_area_text);
            itemHolder.detailAddrEdit = (EditText) convertView.findViewById(R.id.contact_detail_address_edit);
            itemHolder.selectView = convertView.findViewById(R.id.address_select_layout);
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.contact_text);
            itemHolder.phoneText = (TextView) convertView.findViewById(R.id.contact_phone_text);
            itemHolder.addrLayout = convertView.findViewById(R.id.contact_address_layout);
            itemHolder.addrText = (TextView) convertView.findViewById(R.id.address_select_text);
            itemHolder.arrowImage = (ImageView) convertView.findViewById(R.id.address_select_arrow_iamge);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ReceiverItemHolder) convertView.getTag();
        }
        // Rebound on every call, since a recycled view may have been built before
        // setOnClickListener was called.
        itemHolder.newAddrBtn.setOnClickListener(mOnClickListener);
        itemHolder.selectAddrBtn.setOnClickListener(mOnClickListener);
        ReceiverItem receiverItem = (ReceiverItem) getItem(position);
        if (receiverItem.isEdit) {
            final ReceiverEntity receiverEntity = receiverItem.inputReceiver;
            itemHolder.newAddrBtn.setVisibility(View.INVISIBLE);
            itemHolder.selectAddrBtn.setVisibility(View.VISIBLE);
            itemHolder.selectView.setVisibility(View.GONE);
            itemHolder.inputView.setVisibility(View.VISIBLE);
            // The old watchers must come off before setText: setText fires afterTextChanged, so a
            // watcher still attached from an earlier bind would write this row's text into that
            // earlier entity, and watchers would pile up with each rebind.
            itemHolder.nameEdit.removeTextChangedListener(itemHolder.nameWatcher);
            itemHolder.phoneEdit.removeTextChangedListener(itemHolder.phoneWatcher);
            itemHolder.detailAddrEdit.removeTextChangedListener(itemHolder.detailWatcher);
            itemHolder.nameEdit.setText(receiverEntity.getReceiver());
            // Each watcher captures this bind's entity and copies the whole field text into it
            // after every edit; keeping it in the holder lets the next bind remove it.
            itemHolder.nameEdit.addTextChangedListener(itemHolder.nameWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    receiverEntity.setReceiver(s.toString());
                }
            });
            itemHolder.phoneEdit.setText(receiverEntity.getMobile());
            itemHolder.phoneEdit.addTextChangedListener(itemHolder.phoneWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    receiverEntity.setMobile(s.toString());
                }
            });
            // Area is appended only when non-empty, so a null or blank area adds nothing; e.g.
            // province "P", city "C" and empty area show "PC".
            if (TextUtils.isEmpty(receiverEntity.getArea())) {
                itemHolder.areaText.setText(receiverEntity.getProvince() + receiverEntity.getCity());
            } else {
                itemHolder.areaText.setText(receiverEntity.getProvince() + receiverEntity.getCity() + receiverEntity.getArea());
            }

            // Tapping the area text goes to the shared listener; telling it apart from the buttons
            // is up to that listener, by view id.
            itemHolder.areaText.setOnClickListener(mOnClickListener);
            itemHolder.detailAddrEdit.setText(receiverEntity.getDetailAddress());
            itemHolder.detailAddrEdit.addTextChangedListener(itemHolder.detailWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    receiverEntity.setDetailAddress(s.toString());
                }
            });
        } else {
            // Select mode reads selectReceiver without a null check, so the caller must set it
            // before clearing isEdit.
            final ReceiverEntity receiverEntity = receiverItem.selectReceiver;
            // The whole address block, its text and its arrow all route to the same listener, so a
            // tap anywhere on the selected address reaches it.
            itemHolder.addrLayout.setOnClickListener(mOnClickListener);
            itemHolder.addrText.setOnClickListener(mOnClickListener);
            itemHolder.arrowImage.setOnClickListener(mOnClickListener);
            itemHolder.selectAddrBtn.setOnClickListener(mOnClickListener);
            // The two buttons swap with INVISIBLE rather than GONE, so the hidden one keeps its
            // space and the layout does not shift between modes.
            itemHolder.selectAddrBtn.setVisibility(View.INVISIBLE);
            itemHolder.newAddrBtn.setVisibility(View.VISIBLE);
            itemHolder.inputView.setVisibility(View.GONE);
            itemHolder.selectView.setVisibility(View.VISIBLE);
            itemHolder.nameText.setText(receiverEntity.getReceiver());
            itemHolder.phoneText.setText(receiverEntity.getMobile());
            // Province, city, area (skipped when empty) and detail address are joined without
            // separators and the result fills the gift_contact_addr_fmt string.
            String addr = mContext.getString(R.string.gift_contact_addr_fmt,
                    (receiverEntity.getProvince() +
                            receiverEntity.getCity() +
                            (TextUtils.isEmpty(receiverEntity.getArea()) ? "" : receiverEntity.getArea()) +
                            receiverEntity.getDetailAddress()));
            itemHolder.addrText.setText(addr);
        }
        return convertView;
    }

    private final class TitleItemHolder {
        TextView storeText;
        View spaceView, dividerView;
    }

    private final class GiftItemHolder {
        NetworkImageView logoImage;
        TextView nameText;
        TextView introText;
        TextView scoreText;
        TextView numberText;
    }

    /**
     * Holds the views of both modes, since one inflated layout serves edit and select states, plus
     * the watchers it installed so a later bind can detach them.
     */
    private final class ReceiverItemHolder {
        private Button selectAddrBtn;
        private Button newAddrBtn;
        private EditText nameEdit;
        private EditText phoneEdit;
        private EditText detailAddrEdit;
        private TextView areaText;
        private TextWatcher nameWatcher;
        private TextWatcher phoneWatcher;
        private TextWatcher detailWatcher;

        private View inputView;
        private View selectView;

        private TextView nameText;
        private TextView phoneText;
        private View addrLayout;
        private TextView addrText;
        private ImageView arrowImage;
    }
}
