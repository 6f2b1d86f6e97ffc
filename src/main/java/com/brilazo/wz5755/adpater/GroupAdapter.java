/*
 * Pager adapter with three tabs that serves one of two fragment sets chosen by mode: mode 1 gives
 * share list fragments and any other value gives profit ranking fragments. Each fragment is built
 * lazily on its first request and cached in its own field, so later requests for the same position
 * and mode return the same instance. Since FragmentPagerAdapter calls getItem only for positions
 * it holds no fragment for, the mode in effect at that first call decides what a position shows.
 */
package com.brilazo.wz5755.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.brilazo.wz5755.fragment.BaseFragment;
import com.brilazo.wz5755.fragment.GetProfitFragment;
import com.brilazo.wz5755.fragment.ShareListFreagment;

public class GroupAdapter extends FragmentPagerAdapter {
    private BaseFragment shareFragmentHot;
    private BaseFragment shareFragmentNew;
    private BaseFragment shareFragmentTop;
    private String[] shareTabTitles = {"最新发表",
                                       "热门转发",
                                       "最多阅读"};
    private String[] profitTabTitles = {"本周排行",
                                        "本月排行",
                                        "全部排行"};
    private BaseFragment profitFragmentWeek;
    private BaseFragment profitFragmentMonth;
    private BaseFragment profitFragmentAll;
    private int mode;

    public GroupAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public BaseFragment createFragment(int position) {
        BaseFragment baseFragment = null;
        // Share tabs: positions 1 and 2 map to ShareListFreagment.newInstance arguments 2 and 3,
        // and every other position, including 0, falls to the default with argument 1.
        if (this.mode == 1) {
            switch (position) {
                case 1: /* 热门转发1 */
                    if (this.shareFragmentHot == null) {
                        this.shareFragmentHot = ShareListFreagment.newInstance(2);
                    }
                    baseFragment = this.shareFragmentHot;
                    break;
                case 2: /* 最多阅读2 */
                    if (this.shareFragmentTop == null) {
                        this.shareFragmentTop = ShareListFreagment.newInstance(3);
                    }
                    baseFragment = this.shareFragmentTop;
                    break;
                default: /* 最新发表0 */
                    if (this.shareFragmentNew == null) {
                        this.shareFragmentNew = ShareListFreagment.newInstance(1);
                    }
                    baseFragment = this.shareFragmentNew;
                    break;
            }
        } else {
            Log.e(getClass().getSimpleName(), "tree this is pos:" + position);
            // Profit tabs follow the same pattern with GetProfitFragment arguments 5 and 6 for
            // positions 1 and 2 and 4 for the rest, e.g. position 0 yields the cached or newly
            // built instance made with 4.
            switch (position) {
                case 1: /* 月排行 5 */
                    if (this.profitFragmentMonth == null) {
                        this.profitFragmentMonth = GetProfitFragment.newInstance(5);
                    }
                    baseFragment = this.profitFragmentMonth;
                    break;
                case 2: /* 总排行 6 */
                    if (this.profitFragmentAll == null) {
                        this.profitFragmentAll = GetProfitFragment.newInstance(6);
                    }
                    baseFragment = this.profitFragmentAll;
                    break;
                default: /* 周排行 4 */
                    if (this.profitFragmentWeek == null) {
                        this.profitFragmentWeek = GetProfitFragment.newInstance(4);
                    }
                    baseFragment = this.profitFragmentWeek;
                    break;
            }
        }
        return baseFragment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Fixed at three in both modes, matching the three entries in each title array.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles index the arrays directly, so position must be 0 to 2; mode 1 picks the share
        // titles and any other mode the profit titles.
        return this.mode == 1 ? shareTabTitles[position] : profitTabTitles[position];
    }
}
