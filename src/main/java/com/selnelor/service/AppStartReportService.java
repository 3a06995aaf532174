/*
 * Handles a start-up command by uploading the stored location of a logged-in user. onHandleIntent
 * accepts only APP_START while a login is present; otherwise it stops at once. report reads the
 * saved location and builds the request on the service thread. It then parses and uploads on a new
 * thread, which calls stopSelf after the upload call returns.
 */
package com.selnelor.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.AppStartReportRequest;
import com.selnelor.session.UpdateSession;
import com.selnelor.utils.PrefManager;

public class AppStartReportService extends IntentService {
	private final String TAG = AppStartReportService.class.getSimpleName();
	public static final int APP_START = 2000;
	public static final String EXTRA_CMD = "cmd";
	private static final long APP_START_DELAY = 1000;

	public AppStartReportService() {
		super("AppStartReportService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra gives -1, which never matches APP_START.
		int cmd = intent.getIntExtra(EXTRA_CMD, -1);
		if (APP_START == cmd && PrefManager.getInstance(UIUtils.getContext()).isLogined()) {
			report();
		} else {
			stopSelf();
		}
	}

	private void report() {
		final String loaction = PrefManager.getInstance(UIUtils.getContext()).getLocation();
		final AppStartReportRequest req = new AppStartReportRequest(UIUtils.getContext());
		// Runs on its own thread, so onHandleIntent returns before the upload finishes.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					double latitude = 0, longitude = 0;
					// The stored value is "latitude,longitude", e.g. "31.2,121.5" gives latitude=31.2,
					// longitude=121.5. An empty string sends 0,0.
					if (!TextUtils.isEmpty(loaction)) {
						String[] latLng = convertStrToArray(loaction);
						// Any parse failure or missing second part throws and is caught below. For
						// example, "31.2" splits to one element, so reading latLng[1] throws and
						// nothing is uploaded.
						latitude = TextUtils.isEmpty(latLng[0]) ? 0 : Double.valueOf(latLng[0]);
						longitude = TextUtils.isEmpty(latLng[1]) ? 0 : Double.valueOf(latLng[1]);
					}
					req.setLatitude(latitude);
					req.setLongitude(longitude);
					upLocation(req);
				} catch (Exception e) {
					LogUtils.e("wwz_log", "requestReport: requestReport failed! json error! obj="
							+ req.toString());
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}

	private void upLocation(AppStartReportRequest req) {
		UpdateSession service = new UpdateSession();
		service.upLocation(req);
		stopSelf();
	}

	public static String[] convertStrToArray(String str) {
		// The limit of 2 keeps any further commas in the second part. For example, "31.2,121.5,9"
		// gives ["31.2", "121.5,9"], and that second part then fails Double.valueOf.
		return str.split(",", 2);
	}
}
