/*
 * Downloads an APK from a URL on a background thread into a file under the APK root, while a
 * dialog that cannot be dismissed shows the percentage, and then starts installation or reports
 * failure. update builds and shows the dialog and binds its views to fields before starting the
 * thread, because the Handler callbacks touch those views. The download thread shares progress and
 * mApkFile with the Handler, which runs on the thread that created this object, and signals it
 * only through three message codes.
 */
package com.selnelor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	public static final String TAG = "UpdateManager";
	/**
	 * Three distinct, consecutive what codes starting at 65 537.
	 */
	private static final int DOWN_UPDATE = (1 << 16) + 1;
	private static final int DOWN_OVER = DOWN_UPDATE + 1;
	protected static final int DOWN_ERROR = DOWN_UPDATE + 2;

	private ProgressBar mProgress;
	private TextView mProgressText;
	private TextView mButton;
	private Dialog mDialog;

	private int progress;
	private Thread downLoadThread;
	private boolean interceptFlag = false;

	private Context mContext;
	private int mVersionCode;
	private String apkUrl;
	private File mApkFile;

	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(apkUrl);

				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length. In that case
				// progress is never recomputed and keeps its earlier value.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				mApkFile = FileUtils.createFile(
						com.selnelor.commonlib.utils.PathUtils.getApkRoot(),
						"wmhoperobot.apk");
				fos = new FileOutputStream(mApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					if (numread > 0) {
						count += numread;
					}
					if (length > 0) {
						// The float cast avoids integer division: 512 of 2048 bytes gives 25.
						progress = (int) (((float) count / length) * 100);
					}
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream. The last DOWN_UPDATE is still sent first,
					// so the bar shows its final value before DOWN_OVER arrives.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

			} catch (Exception e) {
				// Any failure, including a bad URL or a file that cannot be created, posts
				// DOWN_ERROR, whose handler deletes any partial file.
				mHandler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			} finally {
				// The streams and the connection are released whether the loop ends normally or by
				// exception.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/* 下载完成安装新的apk */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloading();
				break;
			case DOWN_OVER:
				mProgressText.setText("100%");
				if(mApkFile!= null){
					dowloadComplete(mApkFile);
				}else{
					dowloadError(mApkFile);
				}
				break;
			case DOWN_ERROR:
				dowloadError(mApkFile);
				break;
			}
		};
		
		private void downloading(){
			mProgress.setProgress(progress);
			mProgressText.setText(progress + "%");
		}
		
		private void dowloadError(File file){
			// Deletes the partial download, then turns the button into an OK that finishes the
			// host Activity, so mContext must be an Activity.
			if (file != null && file.exists()) {
				file.delete();
			}
			mProgress.setVisibility(View.GONE);
			mProgressText.setText(mContext.getResources().getString(R.string.downloadfailtxt));
			mButton.setText(mContext.getResources().getString(R.string.ok));
			mDialog.setCancelable(true);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)mContext).finish();
				}
			});
		}
		
		// Installation starts at once, and the button starts it again with the same file if the
		// first prompt is dismissed.
		private void dowloadComplete(final File file){
			StringUtils2.install((Activity)mContext,file);
			mProgress.setVisibility(View.GONE);
			mProgressText.setText(mContext.getResources().getString(R.string.downloadapkfinishtxt));
			mButton.setText(mContext.getResources().getString(R.string.installtxt));
			mDialog.setCancelable(true);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringUtils2.install((Activity)mContext, file);
				}
			});
		}
	};
	
	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Only this constructor sets apkUrl, which the download thread reads.
	 */
	public UpdateManager(Context context, String apkUrl, int versionCode) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.mVersionCode = versionCode;
	}

	public void update(DialogInterface.OnDismissListener odl) {
		mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.setContentView(R.layout.dlg_update_download);
		mProgress = (ProgressBar) mDialog.findViewById(R.id.update_progress_bar);
		mProgressText = (TextView) mDialog.findViewById(R.id.update_progress_text);
		mButton = (TextView) mDialog.findViewById(R.id.update_btn);
		// The dialog stays non-cancelable until success or failure makes it cancelable.
		mDialog.setCancelable(false);
		mDialog.setOnDismissListener(odl);
		mDialog.show();
		downloadApk();
	}
	
	public Dialog getUpdateDialog(){
		return mDialog;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* 下载.apk文件 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
}
