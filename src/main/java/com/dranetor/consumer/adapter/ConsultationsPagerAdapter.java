package com.dranetor.consumer.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranetor.consumer.consultation.history.ConsultationHistoryFragment;
import com.dranetor.consumer.consultation.history.ConsultationHistoryFragment2;
import com.vijayadiagnostic.app.R;

/**
 * Shows three consultation-history tabs, whose titles come from string resources. Every data
 * change makes the pager rebuild its page fragments.
 */
public class ConsultationsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to resolve tab titles.
     */
    private Context context;

    public ConsultationsPagerAdapter(Context context2, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context2;
    }

    /**
     * The tab order here must match the fragment order in getItem.
     */
    private final int[] tabTitleIds = new int[]{R.string.tab_text_consultation_status_upcoming, R.string.tab_text_consultation_status_completed, R.string.tab_text_consultation_status_cancelled};

    @Override
    public int getCount() {
        return this.tabTitleIds.length;
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE. After each notifyDataSetChanged, the pager drops every
        // existing page and asks getItem again.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..2 would throw from the array read.
        String title = this.context.getString(this.tabTitleIds[position]);
        return title;
    }

    /**
     * A page change rebuilds the pages: getItemPosition answers POSITION_NONE, so the selected
     * tab's list is created anew and loads fresh data.
     */
    public void onPageSelected(int position) {
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets a ConsultationHistoryFragment, and positions 1 and 2 each get a
        // ConsultationHistoryFragment2 from the same call. getCount keeps the pager within 0..2,
        // so it never reaches the null default.
        switch (position) {
            case 0:
                return ConsultationHistoryFragment.Companion.newInstance();
            case 1:
            case 2:
                return ConsultationHistoryFragment2.Factory.newInstance();
            default:
                return null;
        }
    }
}
