/*
 * Static helpers that build and size Android dialogs: loading boxes, tip and confirm boxes, a
 * self-closing message box, a forced-update prompt, a bottom list picker and a plain AlertDialog,
 * plus the listener interfaces and bean they report through. Most builders inflate a layout into a
 * Dialog, wire buttons that dismiss the dialog before calling the supplied listener, then set
 * width, height, dim, gravity and soft-input mode on the window attributes. Some methods show the
 * dialog themselves while others only return it, so callers must check which before calling
 * show(). Several methods cast the Context to Activity and need one.
 */
package com.selnelor.commonlib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.commonlib.R;
import com.selnelor.commonlib.base.view.MyItemDialogListener;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ Description dialog封装类
 */
@SuppressLint("NewApi")
public class BaseDialog {

	private static final String TAG = "BaseDialog";
	/**
	 * Default width fraction used by createDialogById when widthRate is 0; on a 1080 px wide
	 * display it gives (int)(1080 * 0.96) = 1036 px.
	 */
	public static final float WIDTHRATE = 0.96f;

	private static List<String> mAreaList;

	private static List<String> mCitys;

	/**
	 * Field kinds an edit dialog can target, passed back through
	 * onDialogSaveOnClickListener.saveClick.
	 */
	public enum EDITDIALOG {
		BIRTHDAY, SEX, SCHOOL, SCHOOLTIME, NATIVEPLACE, BEGIN_TIME, END_TIME, BID_END_TIME, INVITE_NUM, BANK, ALL, REGISTRATIONDEADLINE_TIME, PUBLISH_AGE
	}

	/**
	 * Walks up getParent() to the outermost Activity so the dialog attaches to the top-level
	 * window. The cast happens before the try block, so a non-Activity context throws
	 * ClassCastException to the caller. The dialog is returned unshown, or null if layout setup
	 * fails.
	 */
	public static Dialog createProgressDialog(Context context, String msg,
			DialogInterface.OnCancelListener onCancelListener) {
		while (((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		try {
			dialog.setContentView(R.layout.dialog_loading_black);
			Window window = dialog.getWindow();
			TextView textView = (TextView) dialog
					.findViewById(R.id.dlg_content_text);
			// A null message falls back to the default loading text; an empty string is shown as
			// empty.
			msg = msg == null ? "正在加载..." : msg;
			textView.setText(msg);
			dialog.setCanceledOnTouchOutside(false);
			if (onCancelListener != null) {
				dialog.setOnCancelListener(onCancelListener);
			}
			LayoutParams params = window.getAttributes();
			// A square window of 100 dp per side, converted to pixels so it keeps the same
			// physical size on any screen density.
			params.width = DimenUtils.dip2px(context, 100);
			params.height = params.width;
			params.dimAmount = 0.3f;
			params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}
	
	/**
	 * Same as the first overload, but the caller chooses touch-outside cancellation. A null msg
	 * keeps the layout's own text, and the window is three quarters of the screen width with
	 * wrapped height.
	 */
	public static Dialog createProgressDialog(Context context, String msg,
                                              DialogInterface.OnCancelListener onCancelListener, boolean canceledOnTouchOutside) {
		Context activity = context;
		while (((Activity) activity).getParent() != null) {
			activity = ((Activity) activity).getParent();
		}
		Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		try {
			dialog.setContentView(R.layout.dialog_loading_black);
			Window window = dialog.getWindow();
			TextView textView = (TextView) dialog
					.findViewById(R.id.dlg_content_text);
			if(null != msg){				
				textView.setText(msg);
			}
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			if (onCancelListener != null) {
				dialog.setOnCancelListener(onCancelListener);
			}
			LayoutParams params = window.getAttributes();
			// Metrics are read from the original context, while the dialog itself is attached to
			// the top-level parent Activity.
			DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
			// Multiplying before dividing keeps integer precision: 1080 * 3 = 3240, and 3240 / 4 =
			// 810 px, whereas 3/4 evaluated first would give 0.
			params.width = dMetrics.widthPixels * 3/4;
			params.height = LayoutParams.WRAP_CONTENT;
			params.dimAmount = 0.3f;
			params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}
	
	
	/**
	 * Two-button tip dialog that is shown immediately; empty strings keep the layout's default
	 * texts. Each button dismisses the dialog first and then calls its listener if one was given,
	 * so the listener can open another dialog without this one still on screen.
	 */
	public static Dialog showTipsDialog(final Context c,
			final IOnDialogClick confirmListener,
			final IOnDialogClick cancelListener, String tipsContentString,
			String confirmTexString, String cancleTextString) {
		final Dialog d = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.dialog_tips_view_no_title);
		TextView tv_tips_content = (TextView) d
				.findViewById(R.id.tv_tip_content);
		if(!TextUtils.isEmpty(tipsContentString))
		{
			tv_tips_content.setText(tipsContentString);
		}
		
		Button btn_ok = (Button) d.findViewById(R.id.dialog_btn_ok_sure);
		Button btn_cancel = (Button) d.findViewById(R.id.dialog_btn_cancel);
		if(!TextUtils.isEmpty(confirmTexString))
		{
			btn_ok.setText(confirmTexString);
		}
		
		if(!TextUtils.isEmpty(cancleTextString))
		{
			btn_cancel.setText(cancleTextString);
		}
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}				
			}
		});

		Window window = d.getWindow();

		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.dimAmount = 0.5f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.gravity = Gravity.CENTER;
		params.windowAnimations = R.style.dialogWindowAnimBottom;
		window.setAttributes(params);
		d.show();
		return d;
	}
	
	
	
	/**
	 * Shared sizing for several tip dialogs: three quarters of the screen width, wrapped height,
	 * centered, dim 0.5. It edits the dialog's window attributes and writes them back; it does not
	 * show anything.
	 */
	public static void initDialog(Context c, Dialog dialog) {
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dMetrics = c.getResources().getDisplayMetrics();
		params.width = dMetrics.widthPixels * 3/4;
		params.height = LayoutParams.WRAP_CONTENT;
		params.dimAmount = 0.5f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	/**
	 * Variant with a lighter 0.3 dim, where the direction picks the gravity: 0 pins the dialog to
	 * the bottom edge and any other value centers it.
	 */
	public static void initDialog(Context c, Dialog dialog, int diretion) {
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		DisplayMetrics dMetrics = c.getResources().getDisplayMetrics();
		params.width = dMetrics.widthPixels * 3/4;
		params.height = LayoutParams.WRAP_CONTENT;
		params.dimAmount = 0.3f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		if (diretion == 0) {
			params.gravity = Gravity.BOTTOM;
		} else {
			params.gravity = Gravity.CENTER;
		}
		window.setAttributes(params);
	}

	/**
	 * @param @param  c 上下文
	 * @param @param  msg 消息内容
	 * @param @param  listener 按钮点击监听接口
	 * @param @return
	 * @return Dialog
	 * @Description 提示dialog
	 */
	public static Dialog showTipsDialog(final Context c, String msg, final IOnDialogClick listener) {
		// A null or empty message is logged and replaced, so the dialog never appears blank.
		if(TextUtils.isEmpty(msg)){
			WMHLog.e(TAG, "showTipsDialog---->>message is null!!");
			msg = "server code error!!!";
		}
		// Failures in layout or view lookup are caught and printed, and the dialog object is still
		// returned, possibly unshown.
		final Dialog d = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar);
		try {
			d.setContentView(R.layout.dialog_tips_view);
			TextView tv_msg = (TextView) d.findViewById(R.id.tv_msg);
			tv_msg.setText(msg);
			Button ok_sure = (Button) d.findViewById(R.id.ok_sure);
			ok_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed only when a listener is supplied, and dismissal
					// comes before the listener runs.
					if (listener != null) {
						d.dismiss();
						listener.onClick(v);
					}
				}
			});
			initDialog(c, d);
			d.setCanceledOnTouchOutside(false);
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}


	/**
	 * Year choices from 60 years before the current year up to it inclusive: for a current year Y
	 * that is Y-60 through Y, 61 strings in ascending order.
	 */
	private static List<String> getYearList() {
		List<String> years = new ArrayList<String>();
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = thisYear - 60; i <= thisYear; i++) {
			years.add(String.valueOf(i));
		}
		return years;
	}
	
	/**
	 * Builds the box through createDialogById, which first sizes it at 0.96 of the screen width,
	 * then overrides it to wrap content. It shows the message under a fixed title and schedules
	 * its own dismissal after showTimeLength milliseconds.
	 */
	public static void showDialogToast(final Context c, final String message, final int showTimeLength){
		final Dialog dialog = createDialogById(c, R.layout.dialogtoast, 0, 0);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		((TextView)(dialog.findViewById(R.id.tv_title))).setText("提示");
		((TextView)(dialog.findViewById(R.id.tv_msg))).setText(message);
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, normally the UI thread; the delay is counted from posting, just before show().
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The user may already have closed the dialog, so only a dialog that is still
				// showing is dismissed.
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		}, showTimeLength);
		dialog.show();
	}
	/**
	 * @param c 上下文
	 * @param positiveText 确定按钮内容
	 * @param imgSrc 图片资源
	 * @param title 标题
	 * @param msg 加重消息
	 * @param listener 按钮点击监听接口
	 * @return Dialog 提示dialog
	 */
	public static Dialog showImgTextDialog(final Context c, String positiveText,
			String title, int imgSrc, String msg,
			final IOnDialogClick listener) {
		// A null context yields null instead of a dialog.
		if(c == null)
			return null;
		final Dialog d = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar);
		try {
			d.setContentView(R.layout.dialog_tips_view);
			TextView tvTitle = (TextView) d.findViewById(R.id.title);
			ImageView ivImg = (ImageView) d.findViewById(R.id.iv_msg);
			TextView tv_msg = (TextView) d.findViewById(R.id.tv_msg);
			ivImg.setImageResource(imgSrc);
			Button ok_sure = (Button) d.findViewById(R.id.ok_sure);

			// An empty title hides the title view entirely rather than leaving a blank line.
			if (TextUtils.isEmpty(title)) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}
			tv_msg.setText(msg);
			if (!TextUtils.isEmpty(positiveText)) {
				ok_sure.setText(positiveText);
			}
			ok_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					listener.onClick(v);
				}
			});
			// Cancelling with the back key also forwards a back press to the host, which requires
			// c to be an Activity.
			d.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					((Activity) c).onBackPressed();
				}
			});
			initDialog(c, d);
			d.setCanceledOnTouchOutside(false);
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**简单提示框
     * @param c
     * @param msg
     * @return
     */
    public static Dialog showTipsDialog(final Context c,String msg){
		// Small fixed square status box of 85 dp that neither the back key nor an outside touch
		// can close. The caller must keep the returned dialog to dismiss it; null is returned only
		// for a null context.
		if(c==null)
			return null;
		Dialog d = new Dialog(c,android.R.style.Theme_Translucent_NoTitleBar);
		try {
			d.setContentView(R.layout.dialog_tips_order);
			TextView tv_content = (TextView) d.findViewById(R.id.tv_content);
			if(!TextUtils.isEmpty(msg)){
				tv_content.setText(msg);
			}
			Window window = d.getWindow();

			LayoutParams params = window.getAttributes();
			params.width = DimenUtils.dip2px(c, 85);
			params.height = params.width;
			params.dimAmount = 0.5f;
			params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			d.setCanceledOnTouchOutside(false);
			d.setCancelable(false);
			d.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return d;
	}
    
    /**
     * 自定义view及样式
     * @param context
     * @param viewId view的布局
     * @param animationStyle 动画
     * @param widthRate dialog的宽度比例
     * @return Dialog
     */
    public static Dialog createDialogById(Context context,int viewId, int animationStyle, float widthRate)
    {
        // animationStyle is passed to the Dialog constructor as its theme; 0 selects the library's
        // own dialog style.
        Dialog dialog = new Dialog(context,animationStyle==0? R.style.dialog:animationStyle);
        dialog.setContentView(viewId);
        // The width comes from the Activity's default display, so context must be an Activity; for
        // example, a widthRate of 0.5 on a 720 px display gives 360 px. Height is left as the
        // theme sets it, and the dialog is returned unshown.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); 
        LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值 
        if(widthRate==0){
           p.width = (int) (d.getWidth() * WIDTHRATE);//宽度设置为屏幕的0.96
        }else{
        	p.width = (int) (d.getWidth() * widthRate);//宽度按给定比例设置
        }
        dialog.getWindow().setAttributes(p); 
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    /**
     * @param @param  c 上下文
     * @param @param  leftListener 确定按钮监听
     * @param @param  rightListener 取消按钮监听
     * @param @param  tipsContentString 提示语
     * @param @param  confirmTexString 确定按钮文字
     * @param @param  cancleTextString 取消按钮文字
     * @param @param  isTouchCancleAction  为true时不可取消
     * @param @return
     * @return Dialog 提示对话框
     * @Description 提示对话框
     */
    public static Dialog createTipsDialog(final Context c,
			final IOnDialogClick leftListener,
			final IOnDialogClick rightListener, String tipsContentString,
			String confirmTexString, String cancleTextString,boolean isTouchCancleAction) {
		// Like the six-argument showTipsDialog, but returned unshown and with a fixed window of
		// 260 by 136 dp.
		final Dialog d = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.dialog_tips_view_no_title);
		// When isTouchCancleAction is true, the back key cannot cancel the dialog; touch-outside
		// cancellation is not changed here.
		d.setCancelable(!isTouchCancleAction);
		TextView tv_tips_content = (TextView) d
				.findViewById(R.id.tv_tip_content);
		if(!TextUtils.isEmpty(tipsContentString))
		{
			tv_tips_content.setText(tipsContentString);
		}
		
		Button btn_ok = (Button) d.findViewById(R.id.dialog_btn_ok_sure);
		Button btn_cancel = (Button) d.findViewById(R.id.dialog_btn_cancel);
		if(!TextUtils.isEmpty(confirmTexString))
		{
			btn_ok.setText(confirmTexString);
		}
		
		if(!TextUtils.isEmpty(cancleTextString))
		{
			btn_cancel.setText(cancleTextString);
		}
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (leftListener != null) {
					leftListener.onClick(v);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (rightListener != null) {
					rightListener.onClick(v);
				}				
			}
		});

		Window window = d.getWindow();

		LayoutParams params = window.getAttributes();
		params.width = UIUtils.dip2Px(260);
		params.height = UIUtils.dip2Px(136);
		params.dimAmount = 0.5f;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.gravity = Gravity.CENTER;
		params.windowAnimations = R.style.dialogWindowAnimBottom;
		window.setAttributes(params);
		return d;
	}
    
    /**
     * 强制更新提示dialog
     * @param c
     * @param msg
     * @param listener
     * @return dialog
     */
    public static Dialog showForceUpdateDialog(final Context c, String msg, final IOnDialogClick listener){
		// Builds the update prompt but does not show it; the caller does.
		if(c==null){
			return null;
		}
		final Dialog d = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar);
    	String updateAppPleaseTxt;
    	String updateTxt;
    	String updateVersionTxt;
		// An empty message falls back to a string resource; the title and button texts always come
		// from resources.
		if(TextUtils.isEmpty(msg)){
			updateAppPleaseTxt = c.getResources().getString(R.string.updateapppleasetxt);
		}else{
			updateAppPleaseTxt = msg;
		}
		updateTxt = c.getResources().getString(R.string.updatetxt);
		updateVersionTxt = c.getResources().getString(R.string.updateversiontxt);
		try {
			d.setContentView(R.layout.dialog_tips_view);
			TextView title = (TextView) d.findViewById(R.id.title);
			title.setText(updateVersionTxt);
			TextView tv_msg = (TextView) d.findViewById(R.id.msg);
			tv_msg.setText(updateAppPleaseTxt);
			Button ok_sure = (Button) d.findViewById(R.id.ok_sure);
			ok_sure.setTextColor(c.getResources().getColor(R.color.color_ff3366));
			if (updateTxt != null) {
				ok_sure.setText(updateTxt);
			}
			ok_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					listener.onClick(v);
				}
			});
			// Cancelling with the back key forwards onBackPressed to the host Activity, so leaving
			// the prompt also leaves that screen.
			d.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					((Activity) c).onBackPressed();
				}
			});
			// Direction 1 centers the prompt and uses the lighter 0.3 dim.
			initDialog(c, d, 1);
			d.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
    }

    
    /**dialog点击监听
     * 
     *
     */
	public interface IOnDialogClick {
		public void onClick(View v);
	}

	/**
	 * Used by showDialog; see there for which button triggers which callback.
	 */
	public interface DialogClick{
		public void onSure();

		public void onCancel();
	}

	  /**
	   * onOk receives its values as MessBean varargs.
	   */
	  public interface IDoubleDialogClick {
	        public void onOk(MessBean... inputText);

	        public void onCancel();
	    }

	/**
	 * Makes the window background transparent and sets full screen width with wrapped height. If
	 * contentLen exceeds 90% of the screen height, the height is capped there; for example, a 2000
	 * px tall screen caps at 1800 px. It changes the attributes object obtained from getAttributes
	 * in place.
	 */
	private static void setDialogStyle(Context context,Dialog dialog,int contentLen) {		
		// 1.透明背景
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		// 2.设置宽高，最高为屏幕的0.9
		WindowManager.LayoutParams lp = window.getAttributes();
		int screenW = ((android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int maxHeight = (int) (((android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()* 0.9);
		lp.width  = screenW;
		lp.height = LayoutParams.WRAP_CONTENT;
		if(contentLen>maxHeight){
			lp.height = maxHeight;
		}
	}
	
	/**
	 * 显示底部弹出列表对话框
	 * 
	 * @param defaultStr
	 *            底部按钮文字，为空时不显示
	 * @param canceledOnTouchOutside
	 *            是否能够屏幕关闭对话框
	 * @param cancelable
	 *            是否能够返回键关闭对话框
	 */
	public static Dialog showBottomItemDialog(Context context,String[] words,String defaultStr,boolean canceledOnTouchOutside,boolean cancelable,MyItemDialogListener listener){
		// Builds a plain no-title dialog, fills it with the list layout, moves it to the bottom
		// edge with a slide style, sizes it and shows it. The listener gets either the tapped word
		// with its index or onBottomBtnClick, and the dialog dismisses itself after either.
		Dialog dialog = buildDialog(context, cancelable, canceledOnTouchOutside);
		int height = assignBottomListDialogView(context,dialog,words,defaultStr,listener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_style);
		//窗口大小设置
		setDialogStyle(context,dialog,height);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 创建dialog
	 * 
	 * @param cancelable
	 *            是否能够返回键关闭对话框
	 * @param canceledOnTouchOutside
	 *            是否能够屏幕关闭对话框
	 * @return
	 */
	private static Dialog buildDialog(Context context,boolean cancelable, boolean canceledOnTouchOutside) { 
		// requestWindowFeature must be called before any content is set, which is why building and
		// filling the dialog are separate steps.
		final Dialog dialog = new Dialog(context); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable); 
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside); 
		return dialog; 
	}
	
	/**
	 * 显示自定义的列表对话框样式
	 */
	private static int assignBottomListDialogView(final Context context,final Dialog dialog,final String[] words,String defaultString,final MyItemDialogListener listener) {	
		View mView = View.inflate(context,R.layout.dialog_ios_alert_bottom,null);
		android.widget.Button bottomButton = (Button) mView.findViewById(R.id.btn_bottom);
		// A null or empty defaultString hides the bottom button, so only a list item or
		// cancellation can close the dialog.
		if(TextUtils.isEmpty(defaultString)){
			bottomButton.setVisibility(View.GONE);
		}else{
			bottomButton.setVisibility(View.VISIBLE);
			bottomButton.setText(defaultString);
			bottomButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismissal, while the dialog is still showing.
					listener.onBottomBtnClick();
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		
		ListView lv = (ListView) mView.findViewById(R.id.lv);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// A null or empty array yields an empty list, so getView is never asked to index
				// into it.
				if(words==null || words.length==0) return 0;
				return words.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh Button is inflated for every row and convertView is not reused, so each
				// row gets its own click listener bound to its position.
				Button button = (Button) View.inflate(context,R.layout.item_btn_bottomalert,null);
				button.setText(words[position]);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClick(words[position], position);
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				
				return button;
			}
		});
		
		dialog.setContentView(mView);
		return 0;
	}

	// 创建弹窗
	public static AlertDialog showDialog(Context ctx, String title, String message, String p, String n, final DialogClick dialogClick) {
		// The button labelled p is registered as the negative button and calls onSure, while n is
		// the positive button and calls onCancel. Each dismisses the dialog first, and the dialog
		// is already shown when it is returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(p, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogClick.onSure();
					}
				});
		builder.setPositiveButton(n, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogClick.onCancel();
					}
		});
		AlertDialog  dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A text pair; the one-argument constructor sets only mess and leaves content null.
	 */
	public static class MessBean {

		public MessBean(String content) {
			this.mess = content;
		}

		public MessBean(String mess, String content) {
			this.mess = mess;
			this.content = content;
		}

		String mess;

		public String getMess() {
			return mess;
		}

		public void setMess(String mess) {
			this.mess = mess;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		String content;
	}

	/**
	 * Reports a saved edit with its EDITDIALOG kind and the year, month and day as strings.
	 */
	public interface onDialogSaveOnClickListener {
		public void saveClick(BaseDialog.EDITDIALOG type, String year, String month, String day);
	}



}
