package com.u9.sdk;

/**
 * What the game hears from the SDK: result codes (3 no network, 10 logged out from the channel,
 * 402 paid, with the amount) and login results.
 */
public interface IU9SDKListener {

	void onResult(int code, String msg);

	void onLoginResult(LoginResult result);
}
