/*
 * Supplies three report tabs to a ViewPager, each a ReportListFragment filtered by one type code
 * for the current profile, and keeps created fragments in a per-position cache.
 */
package com.dranetor.consumer.reports.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.labtest.ReportListFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import java.util.WeakHashMap;

public final class UploadedFilesPagerAdapter extends FragmentStatePagerAdapter {
    private static final int[] TAB_TITLES = {R.string.lbl_lab_reports, R.string.lbl_prescriptions, R.string.lbl_others};

    /**
     * Parallel to TAB_TITLES: tab i uses title TAB_TITLES[i] and type TAB_TYPES[i], so both arrays
     * must keep the same length and order.
     */
    private static final int[] TAB_TYPES = {3, 2, 4};
    private final Context context;
    private final WeakHashMap<Integer, BaseFragment> fragmentCache;

    public UploadedFilesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragmentCache = new WeakHashMap<>();
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Context context = this.context;
        // With a null context, the tab has no title.
        return context == null ? null : context.getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is reused, so it keeps the profile ID that was read when it was first
        // created.
        BaseFragment fragment = this.fragmentCache.get(position);
        if (fragment == null) {
            // mask 3: the first two arguments fall back to their defaults
            fragment = ReportListFragment.Factory.create(false, AppPreferences.getInstance().getProfileID(), new Integer[]{Integer.valueOf(TAB_TYPES[position])}, true);
            this.fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
