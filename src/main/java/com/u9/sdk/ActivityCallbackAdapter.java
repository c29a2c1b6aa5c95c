package com.u9.sdk;

import android.content.Intent;

/**
 * The game activity's lifecycle, handed on by U9SDK; a plug-in overrides what its channel needs.
 */
public class ActivityCallbackAdapter {

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onBackPressed() {
	}
}
