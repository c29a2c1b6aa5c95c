/*
 * Account entry for the plugin, forwarding each call to the shared pikaqiuSDK with the activity
 * given at construction. The constructor runs initSDK at once, so channel init starts as soon as
 * the object exists, before any login.
 */
package com.u9.sdk.plugin.pikaqiu;

import android.app.Activity;

import com.u9.sdk.IUser;
import com.u9.sdk.impl.U9SDK;

public class pikaqiuUser implements IUser {

	private Activity context;

	public pikaqiuUser(Activity context) {
		this.context = context;
		initSDK();
	}

	@Override
	public void initSDK() {
		pikaqiuSDK.getInstance().initSDK(context, U9SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		pikaqiuSDK.getInstance().login(context, U9SDK.getInstance().getSDKParams());
	}

	@Override
	public void logout() {
		pikaqiuSDK.getInstance().ucSdkLogout();
	}

	@Override
	public void extFunc(int code, String data) {
		pikaqiuSDK.getInstance().extFunc(code, data);
	}

}
