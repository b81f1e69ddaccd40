// Stand-in for the 360 game-center SDK: the callback that receives an SDK screen's answer as JSON.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {

	void onFinished(String data);
}
