/*
 * Keeps one process-wide user record, built when the class loads: loginVerify fills userId, token
 * and ext, and PayManager reads userId and payChannel for each recharge.
 */
package com.galtalix.platform.core.user;

/** The logged-in user of this process; its strings are "" until set. */
public class UserSession {
	private static final UserSession instance = new UserSession();
	private String userId = "";
	private String token = "";
	private String ext = "";
	private String payChannel = "";
	private int aofeiChannelId;
	/**
	 * Starts as a role with id "" so getRoleInfo answers an object rather than null before any
	 * role is set.
	 */
	private RoleInfo roleInfo = new RoleInfo("");

	public static UserSession instance() {
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setAofeiChannelId(int aofeiChannelId) {
		this.aofeiChannelId = aofeiChannelId;
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}
}
