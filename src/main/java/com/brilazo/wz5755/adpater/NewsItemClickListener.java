/*
 * Click handler for a news row. It fills in the item's detail URL from its id, marks the item read
 * and greys the title, opens the article screen, and then stores the updated item in the news
 * cache.
 */
package com.brilazo.wz5755.adpater;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brilazo.wz5755.activity.NewsWebActivity;
import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.member.NewsInfo;

class NewsItemClickListener implements View.OnClickListener {
    final NewsViewHolder holder;
    final NewsInfo info;
    final Fragment fragment;

    NewsItemClickListener(NewsViewHolder holder, NewsInfo info, Fragment fragment) {
        this.holder = holder;
        this.info = info;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        info.detailUrl = String.format(HttpUtil.articleDetailUrl,info.id);
        // The read flag is set before the colour check and before caching, so the stored record
        // keeps it as read.
        info.isRead=true;
        if (info.isRead) {
            holder.title.setTextColor(Color.parseColor("#b6b6b6"));
        } else {
            holder.title.setTextColor(Color.parseColor("#333333"));
        }
        NewsWebActivity.start(fragment.getContext(), info);
        NewsCache.getInstance(fragment.getContext()).insertOrUpdateNews(info);
    }
}
