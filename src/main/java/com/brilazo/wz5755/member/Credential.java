package com.brilazo.wz5755.member;

import java.io.Serializable;
import java.util.Locale;

/**
 * Two credentials are equal when their usernames match ignoring case, and then hash alike. token
 * and expiresAt are not compared.
 */
public class Credential implements Serializable {
	public String token;
	public long expiresAt;
	public String username;

	public Credential() {
		
	}

	public Credential(String username, String token, long expiresAt) {
		this.username = username;
		this.token = token;
		this.expiresAt = expiresAt;
	}
	
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		try {
			Credential credential = (Credential) o;
			result = this.username.equalsIgnoreCase(credential.username);
		} catch (ClassCastException e) {
			e.printStackTrace();
			// A non-Credential argument falls back to identity comparison.
			result = super.equals(o);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return username == null ? 0 : username.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}
	
}
