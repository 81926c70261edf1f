package com.evmevik.b1s.network.model;

/**
 * User information: birth date and user key.
 */
public class UserInfoResponse {
	private String birth;
	private String userKey;

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getUserKey() {
		return userKey;
	}
}
