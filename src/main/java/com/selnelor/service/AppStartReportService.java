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
		// Anything other than APP_START, or a logged-out user, stops the service without
		// reporting.
		int cmd = intent.getIntExtra(EXTRA_CMD, -1);
		if (APP_START == cmd && PrefManager.getInstance(UIUtils.getContext()).isLogined()) {
			report();
		} else {
			stopSelf();
		}
	}

	/**
	 * Runs on its own thread. stopSelf follows the upload in upLocation.
	 */
	private void report() {
		final String loaction = PrefManager.getInstance(UIUtils.getContext()).getLocation();
		final AppStartReportRequest req = new AppStartReportRequest(UIUtils.getContext());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					double lt = 0, lg = 0;
					// The stored value is "latitude,longitude", e.g. "31.2,121.5" gives lt=31.2,
					// lg=121.5. An empty string sends 0,0.
					if (!TextUtils.isEmpty(loaction)) {
						String[] str = convertStrToArray(loaction);
						lt = TextUtils.isEmpty(str[0]) ? 0 : Double.valueOf(str[0]);
						lg = TextUtils.isEmpty(str[1]) ? 0 : Double.valueOf(str[1]);
					}
					req.setLatitude(lt);
					req.setLongitude(lg);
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
		// Limit 2 splits only at the first comma. "1,2,3" gives ["1", "2,3"].
		return str.split(",", 2);
	}
}
