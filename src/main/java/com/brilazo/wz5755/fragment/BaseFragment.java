package com.brilazo.wz5755.fragment;

import android.support.v4.app.Fragment;

/**
 * Hooks are no-ops and getPageType returns -1, so subclasses override only what they use.
 */
public abstract class BaseFragment extends Fragment {
	public long lastClickTime = 0l;

	public int getPageType(){
		return -1;
	}

	public void onLoad(){

	}

	public void onRefresh2(){

	}

	public void onResult(String entry, boolean isFirst){

	}

	public void setPageType(int type){

	}
}
