package com.brilazo.wz5755.fragment;

import android.support.v4.app.Fragment;

/**
 * Hooks are no-ops and getPageCount returns -1, so subclasses override only what they use.
 */
public abstract class BaseFragment extends Fragment {
	public long lastRefreshTime = 0l;

	public int getPageCount(){
		return -1;
	}

	public void onLoad(){

	}

	public void scrollToTop(){

	}

	public void loadPage(String url, boolean firstPage){

	}

	public void setPageType(int state){

	}
}
