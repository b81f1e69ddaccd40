// Stand-in for the Unity engine: a plain view, and UnitySendMessage logs what the game would
// receive under the tag "Unity" as gameObject.methodName(message).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// No scene receives the message, unlike Unity, which delivers it to the named object.
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
