/*
 * Base activity that runs the SDK login or account switch and turns its JSON result into an
 * activity result. Both callbacks follow the same path: check for cancel, parse the token, then
 * either return it in an "authorization" extra with result code QIHOO360_ACCOUNT and finish, or
 * show a toast. Qihoo360Activity calls doSdkLogin or doSdkSwitchAccount only after its
 * Matrix.init.
 */
package com.calbetor.pay.qihoo360pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.kfgame.bsfb.UnityPlayerNativeActivity;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;

public class SdkUserBaseActivity extends Activity{
	
	protected String mAccessToken = null;
	protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
	
	/**
	 * A cancel leaves the screen open with no result. A reply without data.access_token shows a
	 * toast and also keeps the screen open, so the user can press the login button again. On
	 * success, mAccessToken keeps the token for this instance.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data)) {// account cancled login.
			} else {
				// parse the access token
				mAccessToken = parseAccessTokenFromLoginResult(data);
				if (!TextUtils.isEmpty(mAccessToken)) {
					// hand the access token back to the caller and close the login screen
					Intent intent = new Intent(SdkUserBaseActivity.this, UnityPlayerNativeActivity.class);
					intent.putExtra("authorization", mAccessToken);
					// The result code is QIHOO360_ACCOUNT rather than RESULT_OK, so the caller
					// must check for that value in onActivityResult.
					SdkUserBaseActivity.this.setResult(Qihoo360SDK.QIHOO360_ACCOUNT,intent);
					SdkUserBaseActivity.this.finish();
				} else {
					String errMsg = "get access_token failed!";
					Toast.makeText(SdkUserBaseActivity.this, errMsg,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Same handling as mLoginCallback, but started through Matrix.invokeActivity by
	 * doSdkSwitchAccount rather than Matrix.execute.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data)) {// account cancled login.
			} else {
				// parse the access token
				mAccessToken = parseAccessTokenFromLoginResult(data);
				if (!TextUtils.isEmpty(mAccessToken)) {
					// hand the access token back to the caller and close the login screen
					Intent intent = new Intent(SdkUserBaseActivity.this, UnityPlayerNativeActivity.class);
					intent.putExtra("authorization", mAccessToken);
					SdkUserBaseActivity.this.setResult(Qihoo360SDK.QIHOO360_ACCOUNT,intent);
					SdkUserBaseActivity.this.finish();
				} else {
					String errMsg = "get access_token failed!";
					Toast.makeText(SdkUserBaseActivity.this, errMsg,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	protected void doSdkLogin(boolean isLandScape) {
		Intent intent = getLoginIntent(isLandScape);
		Matrix.execute(this, intent, mLoginCallback);
	}
	
	protected void doSdkSwitchAccount(boolean isLandScape) {
		Intent intent = getSwitchAccountIntent(isLandScape);
		Matrix.invokeActivity(this, intent, mAccountSwitchCallback);
	}
	
	/**
	 * isLandScape is passed through as screen_orientation; Qihoo360Activity always passes false.
	 */
	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("screen_orientation",
				isLandScape);
		intent.putExtra("function_code",
				257);
		intent.putExtra("show_autologin_switch",
				true);
		intent.putExtra("login_bg_transparent",
				true);
		intent.putExtra("login_show_close_icon",
				true);
		return intent;
	}
	
	private Intent getSwitchAccountIntent(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("screen_orientation",
				isLandScape);
		intent.putExtra("function_code",
				258);
		intent.putExtra("login_bg_transparent",
				true);
		intent.putExtra("show_autologin_switch",
				true);
		intent.putExtra("login_show_close_icon",
				true);
		return intent;
	}
	
	/**
	 * errno of -1, or a missing errno (which defaults to -1), counts as cancel. Unparseable data
	 * returns false, so it goes on to token parsing, which yields null and the failure toast.
	 */
	private boolean isCancelLogin(String data) {
		 try {
			JSONObject jsonObj = new JSONObject(data);
			int errno = jsonObj.optInt("errno", -1);
			if (-1 == errno) {//cancle login
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * A missing "data" object, a missing access_token or invalid JSON is caught and yields null,
	 * which both callbacks treat as failure.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken = null;
		try {
			JSONObject json = new JSONObject(loginRes);
			JSONObject data = json.getJSONObject("data");
			accessToken = data.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

}
