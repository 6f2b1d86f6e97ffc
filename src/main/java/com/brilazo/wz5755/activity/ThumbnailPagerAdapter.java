/*
 * Supplies the image viewer's pages, one per entry in the activity's imagePaths. Each page is
 * inflated from view_image_pager, its views gathered into a ThumbnailViewHolder, and its image
 * loaded with Picasso, with ThumbnailImageCallback switching the progress and retry views. The
 * page view itself serves as the key object, which isViewFromObject compares against.
 */
package com.brilazo.wz5755.activity;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.view.TouchImageView;
import com.squareup.picasso.Picasso;

class ThumbnailPagerAdapter extends PagerAdapter {

	final NewsThumbnailActivity activity;

	ThumbnailPagerAdapter(NewsThumbnailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public View createPage(ViewGroup container, int position) {
		View itemView = View.inflate(activity.context,
				R.layout.view_image_pager, null);

		ThumbnailViewHolder holder = new ThumbnailViewHolder(activity);
		holder.image = (TouchImageView) itemView.findViewById(R.id.image);
		holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
		holder.retryView = itemView.findViewById(R.id.retry_layout);
		holder.errorText = (TextView) itemView.findViewById(R.id.error_text);
		// Each new page starts with the spinner shown and the retry view hidden; the callback
		// flips them once the load ends.
		holder.retryView.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		String url = activity.imagePaths.get(position);

		holder.image.setAdjustViewBounds(true);
		Log.e(activity.logTag, "tree this is url:" + url);
		Picasso.with(activity.context).load(url).into(holder.image,
				new ThumbnailImageCallback(activity, holder));
		holder.image.setOnSingleOnClick(new ThumbnailTapListener(this));
		holder.retryView.setOnClickListener(new ThumbnailRetryListener(this,
				holder, url));

		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ImageView imageView = (ImageView) ((View) object)
				.findViewById(R.id.image);
		// Any pending load is cancelled and the placeholder set before removal, so a late result
		// does not land on a page that has left the pager.
		Picasso.with(activity.context).cancelRequest(imageView);
		if (imageView != null) {
			imageView.setImageResource(R.drawable.ic_img_default);
		}
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return activity.imagePaths != null ? activity.imagePaths.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}
}
