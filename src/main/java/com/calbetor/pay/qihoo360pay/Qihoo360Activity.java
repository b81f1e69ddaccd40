/*
 * Hosts the login screen that Qihoo360SDK.qihoo360Login starts for a result. On creation it
 * initialises Matrix once, then at once starts either the SDK login or the account switch, chosen
 * by the "event" extra; its button starts the login again. The inherited callbacks return the
 * token and close the screen, and the back key must be pressed twice within two seconds to end the
 * whole process.
 */
package com.calbetor.pay.qihoo360pay;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kfgame.bsfb.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class Qihoo360Activity extends SdkUserBaseActivity {

	private Button qihoo360_login;
	/**
	 * Static, so it is shared by every instance; the first back press sets it and a posted
	 * runnable clears it two seconds later.
	 */
	private static boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qihoo360_login);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final String event = getIntent().getStringExtra("event");
		// Only a fresh start initialises Matrix; a recreated activity gets a non-null saved state
		// and skips this.
		if (savedInstanceState == null) {
			Matrix.init(this);
		}
		qihoo360_login = findViewById(R.id.qihoo360_login);
		qihoo360_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qihoo360Login();
			}
		});
		// "2" selects account switching; "1" and every other value fall back to plain login.
		if (event.equals("1")) {
			qihoo360Login();
		} else if (event.equals("2")) {
			qihoo360SwitchAccount();
		}else{
			qihoo360Login();
		}
	}

	private void qihoo360Login() {
		doSdkLogin(false);
	}

	private void qihoo360SwitchAccount() {
		doSdkSwitchAccount(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次后退键退出应用程序", Toast.LENGTH_SHORT).show();
				// A second back press within 2000 ms still finds isExit true and takes the else
				// branch, which finishes and ends the process.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				this.finish();
				System.exit(0);
			}

		}
		// Returning true for every key, not only back, consumes it, so the default back handling
		// never closes this screen.
		return true;
	}

}
