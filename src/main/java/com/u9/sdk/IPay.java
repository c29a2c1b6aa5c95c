package com.u9.sdk;

/**
 * The pay side of a channel plug-in: the game reaches it through U9SDK.getInstance().getPay().
 */
public interface IPay {

	void pay(PayParams pp);
}
