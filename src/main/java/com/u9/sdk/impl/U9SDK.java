/*
 * Keeps one shared SDK state for the game. init loads u9sdk.properties, wraps them in
 * SDKConfigData and builds the channel's user and pay plug-ins, whose channel answers come back
 * through onResult and onLoginResult to the listener given at init. The activity lifecycle methods
 * forward to whichever ActivityCallbackAdapter was last registered. init must come first, since
 * the listener, the settings and both plug-ins are null until it runs.
 */
package com.u9.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.u9.sdk.ActivityCallbackAdapter;
import com.u9.sdk.IPay;
import com.u9.sdk.IU9SDKListener;
import com.u9.sdk.IUser;
import com.u9.sdk.LoginResult;
import com.u9.sdk.SDKConfigData;
import com.u9.sdk.plugin.pikaqiu.pikaqiuPay;
import com.u9.sdk.plugin.pikaqiu.pikaqiuUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK core the game talks to: it starts the channel plug-in, hands it the activity's
 * lifecycle and passes the plug-in's results to the game's listener.
 */
public class U9SDK {

	/**
	 * The leading slash makes the lookup start at the classpath root, not at this class's package.
	 */
	private static final String CONFIG_FILE = "/u9sdk.properties";

	private static U9SDK instance;

	private Activity context;
	private IU9SDKListener listener;
	private SDKConfigData sdkParams;
	private ActivityCallbackAdapter activityCallback;
	private IUser user;
	private IPay pay;

	private U9SDK() {
	}

	public static U9SDK getInstance() {
		if (instance == null) {
			instance = new U9SDK();
		}
		return instance;
	}

	/**
	 * Calling init again replaces the listener, the settings and both plug-ins, so values set on
	 * the old settings, such as tpid and account, are lost.
	 */
	public void init(Activity activity, IU9SDKListener listener) {
		this.context = activity;
		this.listener = listener;
		Properties configs = new Properties();
		try (InputStream in = U9SDK.class.getResourceAsStream(CONFIG_FILE)) {
			configs.load(in);
		} catch (IOException e) {
			// A read failure stops init before any plug-in is built.
			throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
		}
		this.sdkParams = new SDKConfigData(configs);
		// The user plug-in starts the channel in its constructor and reads getSDKParams().
		this.user = new pikaqiuUser(activity);
		this.pay = new pikaqiuPay(activity);
	}

	public IUser getUser() {
		return user;
	}

	public IPay getPay() {
		return pay;
	}

	public SDKConfigData getSDKParams() {
		return sdkParams;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void runOnMainThread(Runnable runnable) {
		// This always posts, so the runnable runs later even when the caller is already on the
		// main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLoginResult(LoginResult result) {
		listener.onLoginResult(result);
	}

	public void exitGame() {
		// Finishes the activity given to the last init.
		context.finish();
	}

	public void onStart() {
		// activityCallback stays null until setActivityCallback is called, so every lifecycle
		// forward needs a callback to be registered first.
		activityCallback.onStart();
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onPause() {
		activityCallback.onPause();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onRestart() {
		activityCallback.onRestart();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		activityCallback.onNewIntent(intent);
	}

	public void onBackPressed() {
		activityCallback.onBackPressed();
	}
}
