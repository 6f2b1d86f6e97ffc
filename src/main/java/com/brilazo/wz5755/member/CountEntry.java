/*
 * Key with a count; LimitedQueue updates counts in place for repeated keys.
 */
package com.brilazo.wz5755.member;

public class CountEntry {
	public String key;
	public int count;

}
