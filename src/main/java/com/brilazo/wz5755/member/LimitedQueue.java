/*
 * Small LinkedList-backed queue of CountEntry items looked up by key. Adding an existing key
 * overwrites its count instead of adding a second entry.
 */
package com.brilazo.wz5755.member;

import java.util.LinkedList;
import java.util.Queue;

// Holds at most five entries; the oldest one is dropped when full.
public class LimitedQueue {
	private Queue queue = new LinkedList();

	public CountEntry poll() {
		return (CountEntry) queue.poll(); 
	}

	public CountEntry get(int index) {
		// Out-of-range indexes at or past the end return null instead of throwing.
		if (index >= size())
			return null;
		return (CountEntry) ((LinkedList) queue).get(index);
	}

	public CountEntry find(String key) {
		for (int i = 0; i < queue.size(); i++) {
			CountEntry entry = get(i);
			if (entry.key.equals(key))
				return entry;
		}
		return null;
	}

	public void add(CountEntry entry) {
		// Eviction only happens for a new key. An existing key at capacity is updated in place, so
		// nothing is dropped and the size stays at five.
		if (size() >= 5 && find(entry.key) == null) {
			poll();
		}
		CountEntry existing = find(entry.key);
		if (existing != null)
			existing.count = entry.count;
		else
			queue.offer(entry);
	}

	public int size() {
		return queue.size();
	}

}
