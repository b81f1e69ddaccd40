/*
 * Runs one whole session under Robolectric against the Matrix stub: sign-in, the anti-addiction
 * query, one payment and logout. It then prints every UnitySendMessage line logged under the tag
 * Unity, in order.
 */
package com.calbetor.pay.qihoo360pay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;

import com.kfgame.bsfb.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start: plays the game's scripts against the plug-in and prints what the game receives.
// mvn -q test -Dtest=Qihoo360SDKExample
@RunWith(RobolectricTestRunner.class)
public class Qihoo360SDKExample {

	@Test
	public void run() {
		UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		Qihoo360SDK.qihoo360Login(game, "1");
		Intent started = shadowOf(game).getNextStartedActivity();
		Qihoo360Activity screen = Robolectric.buildActivity(Qihoo360Activity.class, started).setup().get();
		// Robolectric does not deliver activity results on its own. The login screen's result code
		// and intent are therefore handed back to the game's onActivityResult by hand, and only
		// then does the token reach the game.
		shadowOf(game).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Qihoo360SDK.qihoo360GameLimited(game, "10001", "stand-in-token", "12000");
		// The order is fields joined by &. The pay test in Qihoo360SDKTest shows where they land:
		// the second is the user id and the third is the amount. The fifth through eleventh are
		// product name, product id, notify URI, app name, user name, app user id and order id.
		Qihoo360SDK.qihoo360Pay(game, new Handler(),
				"stand-in-token&10001&600&10&Gems&gem_60&http://localhost/notify&BSFB&player&20001&order-1");
		Qihoo360SDK.qihoo360Logout(game);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println(item.msg);
		}
	}
}
