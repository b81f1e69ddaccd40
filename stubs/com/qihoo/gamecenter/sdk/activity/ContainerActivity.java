// Stand-in for the 360 game-center SDK: the SDK screen that its intents name; a bare activity.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Empty here, unlike the SDK's activity, which shows its own screens.
 */
public class ContainerActivity extends Activity {
}
