/*
 * Base activity with shared helpers for subclasses. It shows toasts, and it has a confirm dialog
 * that, on OK, opens this app's page in system settings so the user can grant permissions there.
 * The static arrays group permission names by contact, storage and location. PERMISSIONS_ALL joins
 * all three groups.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WmhActivity extends FragmentActivity {
	/**
	 * Request codes a caller can pass to showRequestPermissionsDlg, which forwards them to
	 * startActivityForResult.
	 */
	public final int REQUEST_CONTACT = 500;
	public final int REQUEST_STORAGE = 501;

	public static String PERMISSIONS_CONTACT[] = {
			"android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS" };
	public static String PERMISSIONS_STORAGE[] = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	public static String PERMISSIONS_LOCATION[] = {
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION" };
	/**
	 * The storage, contact and location groups together, in that order.
	 */
	public static String PERMISSIONS_ALL[] = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION" };

	/**
	 * notice fills the dialog body. requestCode is used only when OK is tapped, and Cancel just
	 * dismisses the dialog.
	 */
	public void showRequestPermissionsDlg(String notice,
			final int requestCode) {

		final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_confirm);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					requestSetPermissions(requestCode);
					break;
				case R.id.btn_dlg_cancel:
					dialog.dismiss();
					break;
				}
			}
		};

		// The back key may dismiss the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		TextView textView = (TextView) dialog
				.findViewById(R.id.dlg_content_text);
		textView.setText(notice);
		Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
		okBtn.setOnClickListener(clickListener);
		okBtn.setText(R.string.permissions_setting_dlg_ok_btn);

		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
		cancelBtn.setOnClickListener(clickListener);
		cancelBtn.setText(R.string.permissions_setting_dlg_cancel_btn);

		dialog.show();
	}

	/**
	 * Opens the application details settings so the user can grant permissions
	 */
	private void requestSetPermissions(int requestCode) {
		// Opens the system screen listing this app's details and permissions.
		Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		// 设置为来源包名
		Uri localUri = Uri.fromParts("package", getPackageName(), null);
		// 设置跳转Uri
		localIntent.setData(localUri);
		// requestCode comes back to this activity's onActivityResult when the settings screen
		// returns.
		startActivityForResult(localIntent, requestCode);
	}
	
	public void showMsg(int resId) {
		showMsg(getString(resId));
	}
	
	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	class WmhReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	}
}
