// Stand-in for the 360 game-center SDK, a sign-in and billing service that no registry serves.
// It opens the SDK screen that an intent names, then answers at once with the JSON that the
// screen gives back for the intent's function_code, taken from ANSWERS. Payment answers unpaid.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

public class Matrix {

	public static final Map<Integer, String> ANSWERS = new HashMap<Integer, String>();

	static {
		ANSWERS.put(257, "{\"errno\":0,\"data\":{\"access_token\":\"stand-in-token\"}}");
		ANSWERS.put(258, "{\"errno\":0,\"data\":{\"access_token\":\"stand-in-token\"}}");
		ANSWERS.put(1025, "{\"error_code\":1,\"error_msg\":\"unpaid\"}");
		ANSWERS.put(2050, "{\"which\":2}");
		ANSWERS.put(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":0}]}}");
		ANSWERS.put(260, "{}");
	}

	/**
	 * Does nothing here, unlike the SDK, whose init prepares itself for the activity.
	 */
	public static void init(Activity activity) {
	}

	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		activity.startActivity(intent);
		// The callback runs at once on the caller's thread, unlike the SDK, which answers later. A
		// code with no entry gives null.
		callback.onFinished(ANSWERS.get(intent.getIntExtra("function_code", 0)));
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		execute(activity, intent, callback);
	}
}
