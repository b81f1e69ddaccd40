/*
 * Checks Qihoo360SDK and Qihoo360Activity under Robolectric. Each test sets the JSON that the
 * Matrix stub returns for a function code and calls the plug-in as the game's scripts would. It
 * then reads the intents started, the latest toast and the UnitySendMessage lines logged under the
 * tag Unity. Matrix.ANSWERS is shared static state, so every test puts the default answers back
 * afterwards.
 */
package com.calbetor.pay.qihoo360pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;

import com.kfgame.bsfb.R;
import com.kfgame.bsfb.UnityPlayerNativeActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Qihoo360SDKTest {

	/**
	 * In the pay test the amount 600 becomes PRICE 6.0, and each field is checked against its
	 * intent extra.
	 */
	private static final String ORDER = "tok&u1&600&10&Gem&p1&http://notify&app&name&a1&o1";

	/**
	 * A copy of the default answers, taken when each test instance is built, before any test body
	 * changes the static map.
	 */
	private final Map<Integer, String> shipped = new HashMap<Integer, String>(Matrix.ANSWERS);
	private UnityPlayerNativeActivity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clearing before putAll also drops answers a test added under new keys, which put alone
		// would leave behind for the next test.
		Matrix.ANSWERS.clear();
		Matrix.ANSWERS.putAll(shipped);
	}

	private List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	// the game's script starts the login screen; the result goes back to the game's activity
	private Qihoo360Activity login(String event) {
		Qihoo360SDK.qihoo360Login(game, event);
		Intent started = shadowOf(game).getNextStartedActivity();
		Qihoo360Activity screen = Robolectric.buildActivity(Qihoo360Activity.class, started).setup().get();
		// Only a finished screen has a result to hand back. When sign-in does not succeed, the
		// screen stays open and the game receives nothing.
		if (screen.isFinishing()) {
			shadowOf(game).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		return screen;
	}

	private int sdkFunction(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so calling this twice reads two
		// different intents. A code of 0 means the intent carried no function_code.
		return shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0);
	}

	@Test
	public void loginHandsTheTokenToTheGame() {
		Qihoo360Activity screen = login("1");
		// The login screen, not the game, starts the sign-in intent, so its code is read from the
		// screen.
		assertEquals(257, sdkFunction(screen));
		assertTrue(screen.isFinishing());
		assertEquals("登录", ((Button) screen.findViewById(R.id.qihoo360_login)).getText().toString());
		assertEquals("[GlobalPanel(Clone).QIHOO_360LOGIN(stand-in-token)]", messages().toString());
	}

	@Test
	public void cancelledLoginKeepsTheScreenAndItsButtonSignsIn() {
		// With errno -1 the screen does not finish and no token is sent.
		Matrix.ANSWERS.put(257, "{\"errno\":-1}");
		Qihoo360Activity screen = login("1");
		assertFalse(screen.isFinishing());
		// Putting the default answer back before the click lets the button's retry succeed.
		Matrix.ANSWERS.put(257, shipped.get(257));
		screen.findViewById(R.id.qihoo360_login).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("stand-in-token", shadowOf(screen).getResultIntent().getStringExtra("authorization"));
	}

	@Test
	public void answerWithoutTokenShowsAToast() {
		// errno 0 with no access_token in data gives the failure toast instead of a result.
		Matrix.ANSWERS.put(257, "{\"errno\":0,\"data\":{}}");
		Qihoo360Activity screen = login("1");
		assertFalse(screen.isFinishing());
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAccountAsksTheSdkAndHandsTheTokenToTheGame() {
		Matrix.ANSWERS.put(258, "{\"errno\":0,\"data\":{\"access_token\":\"switched\"}}");
		Qihoo360Activity screen = login("2");
		assertEquals(258, sdkFunction(screen));
		assertEquals("[GlobalPanel(Clone).QIHOO_360LOGIN(switched)]", messages().toString());
	}

	@Test
	public void firstBackPressShowsAToastAndKeepsTheScreen() {
		Matrix.ANSWERS.put(257, "{\"errno\":-1}");
		Qihoo360Activity screen = login("1");
		// onKeyDown returns true, so the first back press is consumed and only shows a toast.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void payAsksTheSdkWithTheOrderAndReportsUnpaid() {
		Qihoo360SDK.qihoo360Pay(game, new Handler(), ORDER);
		// After the call, the static PRICE holds the amount divided by 100, so 600 gives 6.0.
		assertEquals("6.0", Qihoo360SDK.PRICE);
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(1025, pay.getIntExtra("function_code", 0));
		assertEquals("u1", pay.getStringExtra("qihoo_user_id"));
		assertEquals("600", pay.getStringExtra("amount"));
		assertEquals("Gem", pay.getStringExtra("product_name"));
		assertEquals("p1", pay.getStringExtra("product_id"));
		assertEquals("http://notify", pay.getStringExtra("notify_uri"));
		assertEquals("app", pay.getStringExtra("app_name"));
		assertEquals("name", pay.getStringExtra("app_user_name"));
		assertEquals("a1", pay.getStringExtra("app_user_id"));
		assertEquals("o1", pay.getStringExtra("app_order_id"));
		// The default 1025 answer has error_code 1, which reaches the game as PayFailure(1002).
		assertEquals("[GlobalPanel(Clone).PayFailure(1002)]", messages().toString());
	}

	@Test
	public void payOutcomesReachTheGame() {
		Matrix.ANSWERS.put(1025, "{\"error_code\":-1}");
		Qihoo360SDK.qihoo360Pay(game, new Handler(), ORDER);
		Matrix.ANSWERS.put(1025, "{\"error_code\":-2,\"error_msg\":\"busy\"}");
		Qihoo360SDK.qihoo360Pay(game, new Handler(), ORDER);
		Matrix.ANSWERS.put(1025, "{\"error_code\":0}");
		Qihoo360SDK.qihoo360Pay(game, new Handler(), ORDER);
		Matrix.ANSWERS.put(1025, "{\"error_code\":4009}");
		Qihoo360SDK.qihoo360Pay(game, new Handler(), ORDER);
		// Traced per answer: -1 gives 1003, -2 gives 1002, 0 gives PaySuccess with the price, and
		// 4009 gives 1002.
		assertEquals("[GlobalPanel(Clone).PayFailure(1003), GlobalPanel(Clone).PayFailure(1002), "
				+ "GlobalPanel(Clone).PaySuccess(6.0,QIHOOPAY), "
				+ "GlobalPanel(Clone).PayFailure(1002)]", messages().toString());
	}

	@Test
	public void logoutReportsQuitOnlyWhenThePlayerChoseIt() {
		Qihoo360SDK.qihoo360Logout(game);
		assertEquals(2050, sdkFunction(game));
		// The default answer, which 2, sends nothing to the game. which 1 sends QIHOO_360QUIT with
		// an empty message.
		Matrix.ANSWERS.put(2050, "{\"which\":1}");
		Qihoo360SDK.qihoo360Logout(game);
		assertEquals("[GlobalPanel(Clone).QIHOO_360QUIT()]", messages().toString());
	}

	@Test
	public void antiAddictionFollowsTheAccountStatus() {
		Qihoo360SDK.qihoo360GameLimited(game, "u1", "tok", "12000");
		// One call starts two intents: first code 260, then the status query 2052 carrying the
		// user id and token.
		assertEquals(260, sdkFunction(game));
		Intent query = shadowOf(game).getNextStartedActivity();
		assertEquals(2052, query.getIntExtra("function_code", 0));
		assertEquals("u1", query.getStringExtra("qihoo_user_id"));
		assertEquals("tok", query.getStringExtra("access_token"));
		Matrix.ANSWERS.put(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":1}]}}");
		Qihoo360SDK.qihoo360GameLimited(game, "u1", "tok", "12000");
		assertEquals(2052, sdkFunction(game));
		// Under status 1, the query is the last intent started.
		assertNull(shadowOf(game).getNextStartedActivity());
		Matrix.ANSWERS.put(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2}]}}");
		Qihoo360SDK.qihoo360GameLimited(game, "u1", "tok", "12000");
		Matrix.ANSWERS.put(2052, "{\"error_code\":1}");
		Qihoo360SDK.qihoo360GameLimited(game, "u1", "tok", "12000");
		// The four answers (status 0, status 1, status 2 and error_code 1) together produce
		// exactly these three messages, in this order.
		assertEquals("[WebAddictionBy360(Clone).OnLineLevelBy360(1), WebAddictionBy360(Clone).OnLineLevelBy360(1), "
				+ "WebAddictionBy360(Clone).OnLineLevelBy360(0)]", messages().toString());
	}

	@Test
	public void onlineTimeLimitHasTwoLevels() {
		// Just under three hours shows no toast. One second under five hours gives the
		// half-earnings toast and level 1, and exactly five hours gives the zero-earnings toast
		// and level 2. Seconds are shown as whole minutes: 17999 seconds reads as 299.
		Qihoo360SDK.gameLimited(game, 3 * 3600 - 1);
		assertNull(ShadowToast.getTextOfLatestToast());
		Qihoo360SDK.gameLimited(game, 5 * 3600 - 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的在线时长已达到299分钟，游戏收益将减半"));
		Qihoo360SDK.gameLimited(game, 5 * 3600);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的在线时长已达到300分钟，游戏收益将为0"));
		assertEquals("[WebAddictionBy360(Clone).OnLineLevelBy360(1), WebAddictionBy360(Clone).OnLineLevelBy360(2)]",
				messages().toString());
	}
}
