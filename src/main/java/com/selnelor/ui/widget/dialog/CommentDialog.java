/*
 * Bottom panel dialog that collects a rating and optional tag labels for three sections (store,
 * product and technician) and returns them as ReviewEntity objects. Each section has a RatingBar
 * and a row of tag chips built from a string-array resource. Both use the same index (0 store, 1
 * product, 2 technician) to pick which star field or text list to update. Submitting packs each
 * section into a ReviewEntity and passes the list to OnCommentListener.ok. Closing calls
 * OnCommentListener.dismiss instead.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.comment.EReviewContentType;
import com.selnelor.entity.comment.LabelComment;
import com.selnelor.entity.comment.ReviewEntity;
import com.selnelor.ui.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends Dialog implements DialogInterface.OnShowListener , View.OnClickListener,RatingBar.OnRatingChangeListener{


	private static final String TAG = "CommentDialog";
	private Context mContext;
	private OnCommentListener mListener;
    private boolean state = false;

    private String[] mLabel_comment_store_text;
    private String[] mLabel_comment_product_text;
    private String[] mLabel_comment_beautician_text;

    private List<LabelComment> mLabel_comment_store;
    private List<LabelComment> mLabel_comment_product;
    private List<LabelComment> mLabel_comment_beautician;
    /**
     * Texts of the chips currently selected in each section, in tap order; makeData joins them
     * into the review content.
     */
    private List<String> mText_comment_store;
    private List<String> mText_comment_product;
    private List<String> mText_comment_beautician;

    /**
     * Ratings start at 5 and are overwritten by onRatingChange, so a bar that is never touched
     * submits 5.
     */
    private float mLabel_comment_store_star = 5;
    private float mLabel_comment_product_star = 5;
    private float mLabel_comment_beautician_star = 5;

    /**
     * Replaced by a fresh list on every submit, so a list already passed to ok is not modified
     * later by this class.
     */
    private ArrayList<ReviewEntity> mReviews;

    /**
     * Controls only whether the technician row is visible; a TECHNICIAL review is still built on
     * every submit.
     */
    private Boolean mHasTechnicial = false;

	/**
	 * init runs here, before the three-argument constructor assigns mHasTechnicial; that works
	 * because the flag is read only in onCreate, which runs when the dialog is first shown.
	 */
	public CommentDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	public CommentDialog(Context context) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

    /**
     * Only this constructor sets the listener that the close and submit buttons call.
     */
    public CommentDialog(Context context,Boolean hasTechnicial,OnCommentListener listener){
        this(context);
        mHasTechnicial = hasTechnicial;
        mReviews = new ArrayList<ReviewEntity>();
        setListener(listener);
    }

	/**
	 * Loads the chip label arrays from resources and makes the window a full-width panel pinned to
	 * the bottom, animated with dialogWindowAnimBottom and dimming the screen behind it by half.
	 */
	private void init() {
        mLabel_comment_store = new ArrayList<>();
        mLabel_comment_product = new ArrayList<>();
        mLabel_comment_beautician = new ArrayList<>();
        mText_comment_store = new ArrayList<>();
        mText_comment_product = new ArrayList<>();
        mText_comment_beautician = new ArrayList<>();
        mLabel_comment_store_text = mContext.getResources().getStringArray(R.array.label_comment_store_text);
        mLabel_comment_product_text = mContext.getResources().getStringArray(R.array.label_comment_product_text);
        mLabel_comment_beautician_text = mContext.getResources().getStringArray(R.array.label_comment_beautician_text);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0.5f;
		lp.flags |= lp.FLAG_DIM_BEHIND;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);

		// An outside touch does not close the dialog; the close and submit buttons are the paths
		// that run cleanData.
		setCanceledOnTouchOutside(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOnShowListener(this);
		// The content view has to be set before the findViewById calls below can find these views.
		setContentView(R.layout.dialog_comment_detials);

        /**
         * 门店评价
         */
        LinearLayout ll_label_box_store_comment = (LinearLayout) findViewById(R.id.ll_label_box_store_comment);
        /**
         * 商品评价
         */
        LinearLayout ll_label_box_product_comment = (LinearLayout) findViewById(R.id.ll_label_box_product_comment);
        /**
         * 技师评价
         */
        LinearLayout ll_label_box_beautician_comment = (LinearLayout) findViewById(R.id.ll_label_box_beautician_comment);
        RelativeLayout rl_comment_technicial = (RelativeLayout)this.findViewById(R.id.rl_comment_technicial);
        if(mHasTechnicial)
            rl_comment_technicial.setVisibility(View.VISIBLE);
        else
            rl_comment_technicial.setVisibility(View.GONE);
        // The indices 0, 1 and 2 passed here and to setOnRatingChangeListener must match the
        // switch cases in onRatingChange, addData and removeData.
        addView(ll_label_box_store_comment,mLabel_comment_store_text,0);
        addView(ll_label_box_product_comment,mLabel_comment_product_text,1);
        addView(ll_label_box_beautician_comment,mLabel_comment_beautician_text,2);
        RatingBar rb_store_rating_bar = (RatingBar)this.findViewById(R.id.rb_store_rating_bar);
        rb_store_rating_bar.setOnRatingChangeListener(this,0);
        RatingBar rb_product_rating_bar = (RatingBar)this.findViewById(R.id.rb_product_rating_bar);
        rb_product_rating_bar.setOnRatingChangeListener(this,1);
        RatingBar rb_beautician_rating_bar = (RatingBar)this.findViewById(R.id.rb_beautician_rating_bar);
        rb_beautician_rating_bar.setOnRatingChangeListener(this,2);
        ImageView iv_close  = (ImageView)this.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        TextView tv_commint = (TextView)this.findViewById(R.id.tv_commint);
        tv_commint.setOnClickListener(this);
	}

    @Override
    public void onRatingChange(int RatingCount, float xRating) {
            switch (RatingCount){
                case 0:
                    mLabel_comment_store_star = xRating;
                    break;
                case 1:
                    mLabel_comment_product_star = xRating;
                    break;
                case 2:
                    mLabel_comment_beautician_star = xRating;
                    break;
            }
    }


    /**
     * Builds one tappable chip per string in content and appends it to linearLayout; a null layout
     * or array adds nothing. Each chip keeps its selected state as a Boolean in its view tag,
     * starting at false.
     */
    private void addView(LinearLayout linearLayout,String[] content,final int Tag) {
        if(linearLayout == null || content == null)
            return;
        for (final String aContent : content) {
            final TextView textView = new TextView(mContext);
            // Chips are 58 by 19.3 dp with a 14.6 dp left margin, converted to pixels for the
            // current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DimenUtils.dip2px(UIUtils.getContext(), 58),
                    DimenUtils.dip2px(UIUtils.getContext(), 19.3f));
            params.setMargins(DimenUtils.dip2px(UIUtils.getContext(), 14.6f), 0, 0,
                    0);
            textView.setLayoutParams(params);
            textView.setTag(false);
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.comment_label_none);
            textView.setTextColor(UIUtils.getColor(R.color.color_c8c8c8));
            textView.setText(aContent);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    // Tapping toggles the chip. A selected chip turns grey and its text leaves the
                    // section list; an unselected chip turns red with white text and its text is
                    // appended. E.g. tapping A, B, then A again leaves [B].
                    if ((Boolean) textView.getTag()) {
                        textView.setBackgroundResource(R.drawable.comment_label_none);
                        textView.setTextColor(UIUtils.getColor(R.color.color_c8c8c8));
                        textView.setTag(false);
                        // List.remove drops the first equal string, so chips with identical text
                        // share entries by value.
                        removeData(aContent,Tag);
                    } else {
                        textView.setBackgroundResource(R.drawable.comment_label_red);
                        textView.setTextColor(UIUtils.getColor(R.color.white));
                        textView.setTag(true);
                        addData(aContent,Tag);
                    }
                    LogUtils.e("wwz_log","xxx"+v.toString() +" Tag"+Tag+" text"+aContent);
                }

                /**
                 * 添加串
                 * @param text
                 * @param Tag
                 */
                private void addData(String text,int Tag){
                    switch (Tag){
                        case 0:
                            mText_comment_store.add(text);
                            break;
                        case 1:
                            mText_comment_product.add(text);
                            break;
                        case 2:
                            mText_comment_beautician.add(text);
                            break;
                    }
                }

                private void removeData(String text,int Tag){
                    switch (Tag){
                        case 0:
                            mText_comment_store.remove(text);
                            break;
                        case 1:
                            mText_comment_product.remove(text);
                            break;
                        case 2:
                            mText_comment_beautician.remove(text);
                            break;
                    }
                }
            });

            linearLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // The close and submit buttons share this handler and are told apart by view id.
        switch (v.getId()){
            case R.id.iv_close:
                // Closing discards everything selected without calling ok.
                dismiss();
                cleanData();
                mListener.dismiss();
                break;
            case R.id.tv_commint:
               mReviews = new ArrayList<ReviewEntity>();
               // Reviews are added in the order store, project, technician; the int casts truncate
               // the stars, e.g. 4.5 becomes 4.
               boolean store = makeData(EReviewContentType.STORE, (int) mLabel_comment_store_star, mText_comment_store);
               boolean project = makeData(EReviewContentType.PROJECT, (int) mLabel_comment_product_star, mText_comment_product);
               makeData(EReviewContentType.TECHNICIAL, (int)mLabel_comment_beautician_star,mText_comment_beautician);
               // makeData returns true on every path that completes, so this passes once both
               // calls return; ok gets the list before the dialog is dismissed.
               if(store && project){
                   // mReviews is handed over by reference; each submit builds a new list.
                   mListener.ok(mReviews);
                   dismiss();
                   cleanData();
               }
                break;

        }
    }
    /**
     * 生成button点击后对应数据
     */
    private synchronized boolean  makeData(EReviewContentType et,int rating,List<String> content){
        ReviewEntity entity = new ReviewEntity();
        entity.setStar(rating);
        entity.setContentType(et);
        if(content != null || content.size() > 0){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < content.size();i++){
                String ct = content.get(i);
                // The comma goes before every item but the first, so there is no trailing
                // separator.
                if(i != 0){
                    sb.append(",");
                }
                sb.append(ct);
            }
            entity.setReviewContent(sb.toString());
        }
        mReviews.add(entity);
        return true;
    }




    @Override
    public void onShow(DialogInterface dialog) {

    }

	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}

    /**
     * Clears and drops the label lists and nulls the chip label arrays; the selected-text lists
     * and star values are left untouched.
     */
    public void cleanData(){
        mLabel_comment_store.clear();
        mLabel_comment_product.clear();
        mLabel_comment_beautician.clear();
        mLabel_comment_store_text = null;
        mLabel_comment_product_text = null;
        mLabel_comment_beautician_text = null;
        mLabel_comment_store = null;
        mLabel_comment_product = null;
        mLabel_comment_beautician = null;
        System.gc();
    }

    private void setListener(OnCommentListener mListener) {
        this.mListener = mListener;
    }

    /**
     * dismiss follows the close button; ok receives the store, project and technician reviews on
     * submit.
     */
    public interface OnCommentListener{

        void dismiss();
        void ok(ArrayList<ReviewEntity> reviews);
    }
}
