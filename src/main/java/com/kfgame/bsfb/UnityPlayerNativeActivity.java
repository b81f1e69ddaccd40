/*
 * Hosts the game in a UnityPlayer view and, when the Qihoo360SDK sign-in screen returns, passes
 * its token to the game object GlobalPanel(Clone) as a QIHOO_360LOGIN message.
 */
package com.kfgame.bsfb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calbetor.pay.qihoo360pay.Qihoo360SDK;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		this.setContentView(mUnityPlayer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must equal QIHOO360_ACCOUNT. Any other result,
		// or a null intent, sends nothing to the game.
		if (requestCode == Qihoo360SDK.QIHOO360_ACCOUNT
				&& resultCode == Qihoo360SDK.QIHOO360_ACCOUNT && data != null) {
			// hand the login token to the game
			String token = data.getStringExtra("authorization");
			UnityPlayer.UnitySendMessage("GlobalPanel(Clone)", "QIHOO_360LOGIN", token);
		}
	}
}
