/*
 * One article image: its source, its placeholder tag in the HTML, and its size.
 */
package com.brilazo.wz5755.activity;

class ImageInfo {
	final NewsDetail owner;

	ImageInfo(NewsDetail owner) {
		this.owner = owner;
	}

	public String src;
	public String tag;
	public int width;
	public int height;
}
