/*
 * Static bridge between the Unity game and the Matrix SDK: it launches the login screen, payment,
 * quit dialog, anti-addiction query and real-name registration. Each one builds a
 * ContainerActivity intent tagged with a function_code and hands it to Matrix together with a
 * callback. Results go back to Unity through UnitySendMessage to named game objects. qihoo360Pay
 * writes the display price into the shared PRICE field before invoking payment, and the pay
 * callback reads PRICE on success, so it reports the price of the most recent qihoo360Pay call.
 */
package com.calbetor.pay.qihoo360pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.payment.QihooPayInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qihoo360SDK {

	/**
	 * Serves as the request code when Qihoo360Activity is started and as the result code that the
	 * login screen sets, so the caller matches both against this value.
	 */
	public static int QIHOO360_ACCOUNT = 2;

	/**
	 * Price as text in whole units, written by qihoo360Pay and read by mPayCallback; for example
	 * an amount of "600" is stored as "6.0".
	 */
	public static String PRICE = "0";

	
	private static IDispatcherCallback mRealNameRegisterCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d("BSFB", "[Android] Finish real name register.");
		}
	};
	
	/**
	 * Maps error_code to Unity: 0 sends PaySuccess with "price,QIHOOPAY", -1 sends PayFailure
	 * "1003", and -2, 1 and every other code send PayFailure "1002". Empty data sends nothing, and
	 * JSON that cannot be parsed is only printed.
	 */
	private static IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			if (TextUtils.isEmpty(data)) {
				return;
			} else {
				try {
					JSONObject jsonRes = new JSONObject(data);
					// optInt returns 0 when error_code is absent, so a JSON object without that
					// key takes the success branch.
					int errorCode = jsonRes.optInt("error_code");
					switch (errorCode) {
					case 0:
						// For example, PRICE "19.99" gives the message "19.99,QIHOOPAY".
						String callback = PRICE + "," + "QIHOOPAY";
						UnityPlayer.UnitySendMessage("GlobalPanel(Clone)",
								"PaySuccess", callback);
						break;
					case -1:
						Log.i("BSFB", "### [Android] Pay cancle...");
						UnityPlayer.UnitySendMessage("GlobalPanel(Clone)",
								"PayFailure", "1003");
						break;
					case -2:
						String errorMsg = jsonRes.optString("error_msg");
						Log.i("BSFB", "### [Android] Pay error:" + errorMsg);
						UnityPlayer.UnitySendMessage("GlobalPanel(Clone)",
								"PayFailure", "1002");
						break;
					case 1:
						UnityPlayer.UnitySendMessage("GlobalPanel(Clone)",
								"PayFailure", "1002");
						break;
					default:
						UnityPlayer.UnitySendMessage("GlobalPanel(Clone)",
								"PayFailure", "1002");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Only which == 2 sends QIHOO_360QUIT to Unity; a missing key defaults to -1 and is ignored,
	 * and any parse exception is caught and printed.
	 */
	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject jObj = new JSONObject(data);
				int which = jObj.optInt("which", -1);
				switch (which) {
				case 2:
					// logout requested
					UnityPlayer.UnitySendMessage("GlobalPanel(Clone)",
							"QIHOO_360QUIT", "");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * The "event" extra decides in Qihoo360Activity between login ("1" or anything else) and
	 * account switch ("2"). The token comes back to mActivity's onActivityResult with request code
	 * QIHOO360_ACCOUNT.
	 */
	public static void qihoo360Login(Activity mActivity, String event) {
		Log.i("BSFB", "### [Android] 360 Login - " + event);
		Intent intent = new Intent(mActivity, Qihoo360Activity.class);
		intent.putExtra("event", event);
		mActivity.startActivityForResult(intent, QIHOO360_ACCOUNT);
	}

	public static void qihoo360Pay(Activity mActivity, Handler mHandler,
			String orderInfo) {
		Log.i("BSFB", "[Android] 360Pay order");
		final QihooPayInfo payInfo = getQihooPayInfo(orderInfo);
		// The amount is parsed as a number and divided by 100, so "600" gives 6.0 and "1999" gives
		// 19.99. A non-numeric amount throws NumberFormatException here, before Matrix is called.
		double price = Double.valueOf(payInfo.getMoneyAmount()) / 100;
		PRICE = String.valueOf(price);

		// do pay
		Intent intent = getPayIntent(mActivity, payInfo);
		intent.putExtra("function_code", 1025);
		Matrix.invokeActivity(mActivity, intent, mPayCallback);
	}

	public static void qihoo360Logout(Activity mActivity) {
		Intent intent = getQuitIntent(mActivity);
		Matrix.invokeActivity(mActivity, intent, mQuitCallback);
	}

	public static void qihoo360GameLimited(final Activity mActivity,
			final String qihooUserID, String accessToken, String onlineTime) {
		// onlineTime is parsed up front, so a non-numeric value throws before the query starts;
		// the final copy is what the callback later passes to gameLimited.
		final int time = Integer.valueOf(onlineTime);

		Intent intent = getAntiAddictionIntent(mActivity, qihooUserID,
				accessToken);
		// The callback reads content.ret[0].status. 0 applies the time limit and opens real-name
		// registration, 1 applies the limit only, and 2 sends OnLineLevelBy360 "0". A non-zero
		// error_code or any other status sends nothing, and missing keys throw a JSONException
		// that is caught and printed.
		Matrix.execute(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d("BSFB", "### [Andorid] Qihoo360GameLimited:" + data);
				if (!TextUtils.isEmpty(data)) {
					JSONObject resultJson;
					try {
						resultJson = new JSONObject(data);
						int errorCode = resultJson.getInt("error_code");
						if (errorCode == 0) {
							JSONArray retData = resultJson.getJSONObject(
									"content").getJSONArray("ret");
							Log.d("BSFB", "ret data = " + retData);
							int status = retData.getJSONObject(0)
									.getInt("status");
							Log.d("BSFB", "status = " + status);
							// 未实名注册
							if (status == 0) {
								gameLimited(mActivity, time);
								Log.i("BSFB", "[Qihoo360 account type] - UnrealName register.");
								// 弹出实名注册窗口
								qihooRealNameRegister(mActivity, qihooUserID);
							} else if (status == 1) {//未成年
								Log.i("BSFB", "[Qihoo360 account type] - Immaturity.");
								gameLimited(mActivity, time);
							} else if (status == 2) {//成年
								Log.i("BSFB", "[Qihoo360 account type] - Adult.");
								UnityPlayer.UnitySendMessage("WebAddictionBy360(Clone)", "OnLineLevelBy360", "0");
							}
						} else {
							Log.i("BSFB", "[Qihoo360 account type] - Other error.");
							// do nothing
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public static void qihooRealNameRegister(Activity activity,
			String qihooUserId) {
		Intent intent = getRealNameRegisterIntent(activity, qihooUserId);
		Matrix.invokeActivity(activity, intent, mRealNameRegisterCallback);
	}

	/**
	 * time is in seconds. From 10800 up to 17999 it shows the halved-earnings toast and sends
	 * level "1"; from 18000 on it shows the zero-earnings toast and sends "2"; below 10800 nothing
	 * happens. The ranges do not overlap, so at most one branch fires. For example, 12000 shows
	 * 200 minutes and sends "1".
	 */
	public static void gameLimited(Activity activity, int time) {
		Log.i("BSFB", "### [gameLimited] Time:" + time);
		if (time >= 60 * 60 * 3 && time < 60 * 60 * 5) {
			Toast.makeText(
					activity,
					"您的在线时长已达到"
							+ (time / 60)
							+ "分钟，"
							+ "游戏收益将减半" + "."
							+ "请合理安排游戏时间" + ".", Toast.LENGTH_LONG)
					.show();
			UnityPlayer.UnitySendMessage("WebAddictionBy360(Clone)",
					"OnLineLevelBy360", "1");
		}
		if (time >= 60 * 60 * 5) {
			Toast.makeText(
					activity,
					"您的在线时长已达到"
							+ (time / 60)
							+ "分钟，"
							+ "游戏收益将为0" + "."
							+ "请合理安排游戏时间" + ".", Toast.LENGTH_LONG)
					.show();
			UnityPlayer.UnitySendMessage("WebAddictionBy360(Clone)",
					"OnLineLevelBy360", "2");
		}

	}

	/**
	 * Sends the token and user id to the SDK; the reply is parsed by the callback in
	 * qihoo360GameLimited.
	 */
	private static Intent getAntiAddictionIntent(Activity mActivity,
			String qihooUserID, String accessToken) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserID);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private static Intent getRealNameRegisterIntent(Activity activity,
			String qihooUserId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private static Intent getQuitIntent(Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * A non-empty orderInfo needs at least 11 fields separated by "&", in the order listed below,
	 * or the array access throws ArrayIndexOutOfBoundsException. split drops trailing empty
	 * fields, so an empty last field also shortens the array, and a value containing "&" shifts
	 * every later field. An empty string returns an unfilled QihooPayInfo.
	 */
	private static QihooPayInfo getQihooPayInfo(String orderInfo) {
		QihooPayInfo pay = new QihooPayInfo();
		// orderInfo "accessToken&qihoo_user_id&money&exchange_rate&product_name&product_id&notify_uri&app_name&app_user_name&app_user_id&app_order_id";
		if (!orderInfo.equals("")) {
			String[] params = orderInfo.split("&");
			// 用户凭证access_token
			pay.setAccessToken(params[0]);
			// 用户id
			pay.setQihooUserId(params[1]);
			// 支付金额(人民币)
			pay.setMoneyAmount(params[2]);
			// 兑换比例
			pay.setExchangeRate(params[3]);
			// 商品名称
			pay.setProductName(params[4]);
			
			//[5] 商品的id
			pay.setProductId(params[5]);
			
			//回调
			pay.setNotifyUri(params[6]);
			
			//商户应用名称
			pay.setAppName(params[7]);
			
			//商户应用所在平台的用户的 username
			pay.setAppUserName(params[8]);
			
			//商户应用所在平台的用户appuserid id
			pay.setAppUserId(params[9]);
			
			//商户订单号，唯一
			pay.setAppOrderId(params[10]);
		}
		return pay;
	}

	/**
	 * Copies the parsed order into the bundle. The access token and exchange rate from
	 * getQihooPayInfo are not among these extras, and app_ext_1 and app_ext_2 hold whatever
	 * QihooPayInfo has, because getQihooPayInfo never sets them.
	 */
	private static Intent getPayIntent(Activity activity, QihooPayInfo pay) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", true);
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());
		bundle.putString("app_ext_2", pay.getAppExt2());
		bundle.putString("app_order_id", pay.getAppOrderId());
		bundle.putInt("function_code", 1025);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
}
