/*
 * Supplies two ViewPager tabs for one profile: test reports and health vitals, with titles from
 * string resources. Every page is rebuilt when the pager refreshes, and fragment state is saved
 * and restored by the state adapter.
 */
package com.dranetor.consumer.phr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranetor.consumer.labtest.NewReportsFragment;
import com.dranetor.consumer.growthchart.NonInvasiveFragment;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.vijayadiagnostic.app.R;

import java.util.WeakHashMap;

@SuppressLint("WrongConstant")
public final class PhrPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array length sets the page count, and positions index it for titles.
     */
    private static final Integer[] TAB_TITLE_IDS = new Integer[]{
            R.string.lbl_test_report,
            R.string.lbl_health_vitals
    };

    private final Context context;
    private final String profileId;
    private final TestsResponse testsResponse;
    private final WeakHashMap fragments;

    public PhrPagerAdapter(FragmentManager manager,
                           Context context,
                           String mProfileId,
                           TestsResponse mTestsResponse) {
        // Value 1 is the library's resume-only-current-fragment behaviour, so only the page on
        // screen is resumed.
        super(manager, 1);
        this.context = context;
        this.profileId = mProfileId;
        this.testsResponse = mTestsResponse;
        this.fragments = new WeakHashMap();
    }

    @Override
    public int getCount() {
        return TAB_TITLE_IDS.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so every notifyDataSetChanged drops and recreates the pages.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(TAB_TITLE_IDS[position]);
    }

    @Override
    public Fragment getItem(int position) {
        Object fragment;
        // Position 1 gets the vitals page with the tests response; any other position gets the
        // reports page.
        if (position == 1) {
            fragment = NonInvasiveFragment.Companion.newInstance(this.profileId, this.testsResponse);
        } else {
            fragment = NewReportsFragment.Factory.createDefault(NewReportsFragment.Companion, null, null,
                    this.profileId, new Integer[]{0, 1, 5}, 3, null);
        }

        return (Fragment) fragment;
    }
}
