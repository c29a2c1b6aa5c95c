/*
 * Holds one login's sid, channel and game id as passed to the game's onLoginResult; it has no
 * setters, and toString is for logging.
 */
package com.u9.sdk;

public class LoginResult {

	private String sid;
	private String channel;
	private String gameId;

	public LoginResult(String sid, String channel, String gameId) {
		this.sid = sid;
		this.channel = channel;
		this.gameId = gameId;
	}

	public String getSid() {
		return sid;
	}

	public String getChannel() {
		return channel;
	}

	public String getGameId() {
		return gameId;
	}

	@Override
	public String toString() {
		return "LoginResult{sid=" + sid + ", channel=" + channel + ", gameId=" + gameId + "}";
	}
}
