/*
 * Binds one symptom-checker step into the base list's title and subtitle views; the subtitle is
 * hidden when the step's detail is null or empty, so a step with no choice shows its title alone.
 */
package com.dranetor.consumer.adapter5;

import android.text.TextUtils;
import android.view.View;

import com.dranetor.consumer.advise.ui.SymptomOverviewFragment;

/**
 * Summary rows of the symptom checker: each step's numbered title over what was chosen in it.
 */
public final class OverviewAdapter extends BaseListAdapter<SymptomOverviewFragment.OverviewItem> {

    @Override
    public void bindItem(SymptomOverviewFragment.OverviewItem item, BaseViewHolder viewHolder, int position) {
        viewHolder.getTitleView().setVisibility(View.VISIBLE);
        viewHolder.getTitleView().setText(item.title);
        viewHolder.getSubtitleView().setVisibility(TextUtils.isEmpty(item.detail) ? View.GONE : View.VISIBLE);
        viewHolder.getSubtitleView().setText(item.detail);
    }
}
