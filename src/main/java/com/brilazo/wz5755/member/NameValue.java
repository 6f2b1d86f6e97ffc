/*
 * Plain pair of a name string and a value string.
 */
package com.brilazo.wz5755.member;

public class NameValue {
	public String name;
	public String value;
}
