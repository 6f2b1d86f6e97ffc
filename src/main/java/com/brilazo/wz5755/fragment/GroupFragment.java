/*
 * Hosts a TabLayout over a ViewPager whose pages come from a GroupAdapter set to the mode taken
 * from the "_type" argument, which defaults to 1. refreshCurrent scrolls the current page to the
 * top. refreshAll calls onLoad on each page the adapter returns from createFragment, and each page
 * decides for itself whether to reload.
 */
package com.brilazo.wz5755.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.adpater.GroupAdapter;
import com.brilazo.wz5755.config.Logger;

public class GroupFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private GroupAdapter pagerAdapter;
    /**
     * Stays 1 when the fragment has no arguments.
     */
    private int type = 1;
    public String tag = getClass().getSimpleName();

    public static GroupFragment newInstance(int type) {
        GroupFragment fragment = new GroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    /**
     * The adapter mode must be set before setAdapter so that the pager builds pages for the right
     * mode. setupWithViewPager follows so that the tabs take their titles from the attached
     * adapter. An off-screen limit of 3 keeps up to three pages on each side of the current one
     * alive.
     */
    private void setupPager() {
        pagerAdapter = new GroupAdapter(getChildFragmentManager());
        pagerAdapter.setMode(type);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);//保留3个页面
    }

    /**
     * 刷新当前的页面
     */
    public void refreshCurrent() {
        // Unlike refreshAll there is no null check, so this must be called only after onCreateView
        // has built the pager.
        int position = viewPager.getCurrentItem();
        BaseFragment fragment = pagerAdapter.createFragment(position);
        fragment.scrollToTop();
    }

    /**
     * 刷新所有的页面
     */
    public void refreshAll() {
        // Returns early when called before the views and adapter exist.
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment fragment = pagerAdapter.createFragment(i);
            // A page the adapter returns as null is skipped.
            if (fragment != null) {
                fragment.onLoad();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("_type");
        }
        Logger.log(tag, "tree this is onCreate:" + type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only provides layout parameters and the pager
        // adds the view itself.
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        bindViews(view);
        setupPager();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Removes the pager's child views when the fragment is destroyed.
            viewPager.removeAllViews();
        }
    }
}
