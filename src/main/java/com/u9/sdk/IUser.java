package com.u9.sdk;

/**
 * The user side of a channel plug-in: the game reaches it through U9SDK.getInstance().getUser().
 */
public interface IUser {

	void initSDK();

	void login();

	void logout();

	/**
	 * Channel extras by code: 1001 exit, 11 role data (JSON), 17 switch account, 20 the game
	 * server's login answer (the token).
	 */
	void extFunc(int code, String data);
}
