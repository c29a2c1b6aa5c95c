/*
 * Pay entry for the plugin: it keeps the activity given at construction and hands each PayParams
 * to the shared pikaqiuSDK pay.
 */
package com.u9.sdk.plugin.pikaqiu;

import android.app.Activity;

import com.u9.sdk.IPay;
import com.u9.sdk.PayParams;

public class pikaqiuPay implements IPay {

	private Activity context;

	public pikaqiuPay(Activity context) {
		this.context = context;

	}

	@Override
	public void pay(PayParams pp) {
		pikaqiuSDK.getInstance().pay(context, pp);

	}

}
