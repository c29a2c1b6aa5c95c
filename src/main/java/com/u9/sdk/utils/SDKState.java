/*
 * Four named SDK states, in order: default, initing, inited and login.
 */
package com.u9.sdk.utils;

public enum SDKState {
	StateDefault, StateIniting, StateInited, StateLogin
}
