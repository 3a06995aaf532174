/*
 * Shows a firing alarm over the lock screen and lets the user snooze or dismiss it by tapping, by
 * the volume, camera or focus keys, or by broadcast. onCreate reloads the alarm, sets the window
 * flags, builds the layout and registers the receiver that onDestroy unregisters. Snoozing saves
 * the next alert time, posts an ongoing notification keyed by the alarm id and stops the
 * AlarmKlaxon service. Dismissing cancels that notification and stops the service. Both end by
 * finishing the activity, and the back key is ignored.
 */
package com.selnelor.deskclock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;

import java.util.Calendar;

/**
 * Alarm Clock alarm alert: full screen version which shows over the lock
 * screen.
 */
public class AlarmAlertFullScreen extends Activity {

	/**
	 * Minutes used when the snooze_duration preference is unset; it is parsed with
	 * Integer.parseInt, so a stored value must be a plain integer.
	 */
	private static final String DEFAULT_SNOOZE = "10";
	/**
	 * Default for volume_button_setting, read in onCreate; 2 makes the keys handled in
	 * dispatchKeyEvent dismiss the alarm.
	 */
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	protected static final String SCREEN_OFF = "screen_off";

	protected Alarm mAlarm;
	private int mVolumeBehavior;

	private ImageView image;

	// Receives the alarm killed, snooze and dismiss broadcasts
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Snooze and dismiss act on every broadcast. The remaining registered action,
		// alarm_killed, only finishes the activity when its extra has this alarm's id, and then
		// skips cancelling the notification and stopping the service.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.selnelor.deskclock.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.selnelor.deskclock.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
				if (alarm != null && mAlarm.id == alarm.id) {
					dismiss(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");
		// Reloads the alarm by id when it is still stored, so later fields come from the stored
		// alarm, not the intent copy.
		Alarm stored = Alarms.getAlarm(getContentResolver(), mAlarm.id);
		if (stored != null) {
			mAlarm = stored;
		}
		final String vol = PreferenceManager.getDefaultSharedPreferences(this).getString("volume_button_setting", DEFAULT_VOLUME_BEHAVIOR);
		// Parsed once here, so a change to the preference only takes effect when the activity is
		// created again.
		mVolumeBehavior = Integer.parseInt(vol);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Window win = getWindow();

		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// Turn on the screen unless launched with the screen-off extra.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		updateLayout();
		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.selnelor.deskclock.ALARM_SNOOZE");
		filter.addAction("com.selnelor.deskclock.ALARM_DISMISS");
		registerReceiver(mReceiver, filter);
	}

	private void updateLayout() {

		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(inflater.inflate(R.layout.order_alarm_layout, null));

		// 延时响铃提醒
		RelativeLayout delayLayout = (RelativeLayout) findViewById(R.id.order_alarm_delay_layout);
		delayLayout.requestFocus();
		delayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				snooze();
			}
		});

		image = (ImageView) findViewById(R.id.order_alarm_image);
		// The image's drawable must be an AnimationDrawable or this cast fails; onDestroy stops
		// the same animation.
		AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
		animationDrawable.start();

		// 取消提醒
		findViewById(R.id.order_alarm_delete_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss(false);
			}
		});

		// 提醒文字
		TextView remindTv = (TextView) findViewById(R.id.order_alarm_remind_text);
		// Fills the reminder string with the alarm's time text.
		remindTv.setText(getString(R.string.order_alarm_remind_text, mAlarm.strTime));
	}

	private void snooze() {
		RelativeLayout delayLayout = (RelativeLayout) findViewById(R.id.order_alarm_delay_layout);
		// onResume disables this area once the alarm no longer exists. From then on, any snooze
		// request, whether from a tap, a key or a broadcast, dismisses instead.
		if (!delayLayout.isEnabled()) {
			dismiss(false);
			return;
		}
		final String snooze = PreferenceManager.getDefaultSharedPreferences(this).getString("snooze_duration", DEFAULT_SNOOZE);
		final int minutes = Integer.parseInt(snooze);
		// With the default 10 minutes this is now plus 10 * 1000 * 60 = 600000 ms.
		final long alertTime = System.currentTimeMillis() + minutes * 1000 * 60;

		// 保存延时提醒时间点
		Alarms.saveSnoozeAlert(this, mAlarm.id, alertTime);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alertTime);
		String label = getString(R.string.alarm_notify_snooze_label, mAlarm.getLabelOrDefault(this));

		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("cancel_snooze");
		intent.putExtra("alarm_id", mAlarm.id);
		// Tapping the notification broadcasts cancel_snooze with the alarm id to AlarmReceiver.
		// The request code is the alarm id, so each alarm gets its own pending intent.
		PendingIntent broadcast = PendingIntent.getBroadcast(this, mAlarm.id, intent, 0);

		NotificationManager nm = getNotificationManager();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setVibrate(null);
		builder.setAutoCancel(false);
		builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);
		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.stat_notify_alarm));
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(broadcast);
		builder.setContentText(getString(R.string.alarm_notify_snooze_text));
		builder.setWhen(System.currentTimeMillis());
		builder.setTicker(label);
		builder.setContentTitle(label);
		
		final Notification n = builder.build();
		// Flags are added after build; ONGOING_EVENT keeps the notification from being swiped
		// away.
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// Posted under the alarm id, the same id that dismiss cancels.
		nm.notify(mAlarm.id, n);

		String displayTime = getString(R.string.alarm_alert_snooze_set, minutes);

		Log.v("AlarmAlertFullScreen", " AlarmAlertFullScreen" + displayTime);
		BaseToast.showToast(displayTime);

		Intent intentService = new Intent();
		intentService.setClass(this, AlarmKlaxon.class);
		stopService(intentService);

		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService("notification");
	}

	/**
	 * killed is true only for the alarm_killed broadcast, and then only the activity closes.
	 * Otherwise the snooze notification for this alarm is cancelled and AlarmKlaxon is stopped
	 * first.
	 */
	private void dismiss(boolean killed) {
		if (!killed) {
			NotificationManager nm = getNotificationManager();
			nm.cancel(mAlarm.id);
			Intent intent = new Intent();
			intent.setClass(this, AlarmKlaxon.class);
			stopService(intent);
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("AlarmAlertFullScreen", "AlarmAlert.OnNewIntent()");
		// Replaces the alarm with the intent's copy and skips the stored reload that onCreate
		// does; onResume, which follows, then checks that the alarm still exists.
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the alarm was deleted while the alert is showing, disable snoozing
		ContentResolver contentResolver = getContentResolver();
		Alarm alarm = Alarms.getAlarm(contentResolver, mAlarm.id);
		if (alarm == null) {
			RelativeLayout delayLayout = (RelativeLayout) findViewById(R.id.order_alarm_delay_layout);
			delayLayout.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("AlarmAlertFullScreen", "AlarmAlert.onDestroy()");
		// No longer care if the alarm is firing.
		unregisterReceiver(mReceiver);
		AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
		animationDrawable.stop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume, camera and focus keys are consumed on both press and release, so they never
		// reach the system. They act only on release, so one press acts once: setting 1 snoozes, 2
		// dismisses, and any other value does nothing.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			if (up) {
				switch (mVolumeBehavior) {
				case 1:
					snooze();
					break;

				case 2:
					dismiss(false);
					break;

				default:
					break;
				}
			}
			return true;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Don't allow back to dismiss.
	}
}
