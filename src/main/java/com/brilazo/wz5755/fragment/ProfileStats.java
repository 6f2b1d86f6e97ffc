/*
 * Value holder that StatsParseTask fills and sends to MineFragmentHandler as message 11's payload.
 */
package com.brilazo.wz5755.fragment;

class ProfileStats {
	final MineFragment fragment;

	public double todayIncome;
	public double amount;
	public double normalIncome;
	public int shareCount;
	public int readCount;

	ProfileStats(MineFragment fragment) {
		this.fragment = fragment;
	}

}
