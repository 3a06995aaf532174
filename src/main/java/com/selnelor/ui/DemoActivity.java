/*
 * Lets the user choose which server the app connects to. The radio buttons map to server ids 0
 * (outside), 1 (demo), 2 (test) and 3 (myself). Picking one of the first three saves the id to
 * preferences and copies it into SelneLorApp.serverId at once. Picking myself only reveals the IP
 * and port fields, which are saved when the user leaves. Both the toolbar back button and the
 * hardware back key go through onBack, which keeps the screen open if the custom fields are empty.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.UrlUtils;

public class DemoActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	boolean isMyself = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_demo);

		((ImageButton) findViewById(R.id.my_setting_left_action_btn)).setOnClickListener(this);

		int serverId = PrefManager.getInstance(getApplicationContext()).getServerId();
		// The saved id picks the initial radio button. The group listener is attached only after
		// this switch, so the initial check writes nothing back. An id outside 0–3 leaves no
		// button checked.
		switch (serverId) {
			case 0:
				((RadioButton) findViewById(R.id.outside)).setChecked(true);
				// INVISIBLE hides the custom IP and port fields but keeps their space in the
				// layout.
				findViewById(R.id.myself_layout).setVisibility(View.INVISIBLE);
				break;
			case 1:
				((RadioButton) findViewById(R.id.demo)).setChecked(true);
				findViewById(R.id.myself_layout).setVisibility(View.INVISIBLE);
				break;
			case 2:
				((RadioButton) findViewById(R.id.test)).setChecked(true);
				findViewById(R.id.myself_layout).setVisibility(View.INVISIBLE);
				break;

			case 3:
				((RadioButton) findViewById(R.id.myself)).setChecked(true);
				// For the custom server, the fields are prefilled with the IP and port saved
				// earlier.
				findViewById(R.id.myself_layout).setVisibility(View.VISIBLE);
				((EditText) findViewById(R.id.myIp)).setText(PrefManager.getInstance(
						getApplicationContext()).getMyIp());
				((EditText) findViewById(R.id.myport)).setText(PrefManager.getInstance(
						getApplicationContext()).getMyPort());
				break;
			default:
				break;
		}

		((RadioGroup) findViewById(R.id.radio)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.outside:
						// The id is written to preferences and then read back into the static
						// SelneLorApp.serverId, so it takes effect without a restart.
						PrefManager.getInstance(DemoActivity.this.getApplicationContext()).setServerId(0);
						SelneLorApp.serverId = PrefManager.getInstance(DemoActivity.this
								.getApplicationContext()).getServerId();
						DemoActivity.this.findViewById(R.id.myself_layout).setVisibility(View.INVISIBLE);
						break;
					case R.id.demo:
						PrefManager.getInstance(DemoActivity.this.getApplicationContext()).setServerId(1);
						SelneLorApp.serverId = PrefManager.getInstance(DemoActivity.this
								.getApplicationContext()).getServerId();
						DemoActivity.this.findViewById(R.id.myself_layout).setVisibility(View.INVISIBLE);
						break;
					case R.id.test:
						PrefManager.getInstance(DemoActivity.this.getApplicationContext()).setServerId(2);
						SelneLorApp.serverId = PrefManager.getInstance(DemoActivity.this
								.getApplicationContext()).getServerId();
						DemoActivity.this.findViewById(R.id.myself_layout).setVisibility(View.INVISIBLE);
						break;
					case R.id.myself:
						// Nothing is saved here; the id changes to 3 only when onBack succeeds, so
						// leaving by any other path keeps the previous server.
						DemoActivity.this.findViewById(R.id.myself_layout).setVisibility(View.VISIBLE);
						((EditText) DemoActivity.this.findViewById(R.id.myIp)).setText(PrefManager
								.getInstance(DemoActivity.this.getApplicationContext()).getMyIp());
						((EditText) DemoActivity.this.findViewById(R.id.myport)).setText(
								PrefManager.getInstance(DemoActivity.this.getApplicationContext()).getMyPort());
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_setting_left_action_btn:
				onBack();
				break;
			default:
				break;
		}
	}

	private void onBack() {
		// Only the custom server needs checking on exit, because the other choices were already
		// saved when they were picked.
		if (R.id.myself == ((RadioGroup) findViewById(R.id.radio)).getCheckedRadioButtonId()) {
			String ip = ((EditText) findViewById(R.id.myIp)).getText().toString();
			String port = ((EditText) findViewById(R.id.myport)).getText().toString();
			// Only emptiness is checked, so a value such as a single space passes and is saved.
			if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
				Toast.makeText(getApplicationContext(), "请设置正确的IP和Port", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Save to preferences, then update SelneLorApp.serverId and the static UrlUtils
				// fields, so the running process uses the new server without re-reading
				// preferences.
				PrefManager.getInstance(getApplicationContext()).setServerId(3);
				PrefManager.getInstance(getApplicationContext()).saveMyIp(ip);
				PrefManager.getInstance(getApplicationContext()).saveMyPort(port);
				// The id is read back after saving, matching how the radio listener sets the
				// static field.
				SelneLorApp.serverId = PrefManager.getInstance(getApplicationContext()).getServerId();
				UrlUtils.MY_IP = ip;
				UrlUtils.MY_PORT = port;
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;

		// The back key is consumed on ACTION_DOWN and sent to onBack, so the default finish is
		// skipped and empty custom fields keep the screen open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBack();
			isHandle = true;
		} else {
			// All other keys get the default handling.
			isHandle = super.onKeyDown(keyCode, event);
		}

		return isHandle;
	}

	/**
	 * Radio changes are handled by the anonymous listener in onCreate, so this callback has
	 * nothing to do.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
