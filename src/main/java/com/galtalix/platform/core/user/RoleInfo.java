/*
 * Holds one role id, fixed once built; UserSession starts with id "".
 */
package com.galtalix.platform.core.user;

public class RoleInfo {
	private final String roleId;

	public RoleInfo(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleId() {
		return roleId;
	}
}
