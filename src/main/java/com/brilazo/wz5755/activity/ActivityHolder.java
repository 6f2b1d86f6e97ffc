package com.brilazo.wz5755.activity;

public class ActivityHolder {

	final NewsWebActivity activity;

	public ActivityHolder(NewsWebActivity activity) {
		this.activity = activity;
	}
}
