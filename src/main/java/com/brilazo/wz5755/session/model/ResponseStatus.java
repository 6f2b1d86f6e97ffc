/*
 * Holds a server reply's numeric code and message, bound to the UserInfo that owns it.
 */
package com.brilazo.wz5755.session.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ResponseStatus implements Serializable{

	public int code;
	public String message;
	final UserInfo owner;

	public ResponseStatus(UserInfo owner) {
		super();
		this.owner = owner;
	}

}
