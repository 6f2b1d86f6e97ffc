/*
 * Parsed article data held by the web activity: text fields, the raw JSON, and an image list that
 * starts empty and is never null after construction.
 */
package com.brilazo.wz5755.activity;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsDetail {
	final NewsWebActivity activity;

	public long newsId;
	public String title;
	public String url;
	public String thumbnail;
	public String imageUrl;
	public String description;
	public String content;
	public String source;
	public String publishTime;
	public ArrayList<ImageInfo> images;
	public JSONObject json;

	public NewsDetail(NewsWebActivity activity) {
		this.activity = activity;
		this.images = new ArrayList<ImageInfo>();
	}

	/**
	 * The new image is tied to this article but is not added to images; the caller must add it.
	 */
	public ImageInfo createImage() {
		return new ImageInfo(this);
	}
}
