package com.u9.sdk;

import java.util.Properties;

/**
 * The channel settings (from u9sdk.properties) and what the channel and the game set at run time.
 */
public class SDKConfigData {

	/** The channel's game channel id, set when the channel's init succeeds. */
	public String tpid;
	/** The uid the game server verified, sent back to the channel by extFunc(20, token). */
	public String account;

	private Properties configs;

	public SDKConfigData(Properties configs) {
		this.configs = configs;
	}

	public String getStr(String key) {
		return configs.getProperty(key);
	}
}
