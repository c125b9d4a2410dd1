package com.galtalix.platform.core.user;

public class LoginInfo {
	private final String userId;
	private final String token;
	// comma list of the platform ids bound to the user
	private final String ext;

	public LoginInfo(String userId, String token, String ext) {
		this.userId = userId;
		this.token = token;
		this.ext = ext;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getExt() {
		return ext;
	}
}
