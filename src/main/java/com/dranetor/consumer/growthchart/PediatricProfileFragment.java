/*
 * Shows a family-profile list restricted to pediatric profiles. A host builds it through FACTORY,
 * which sets the string resource key, leaves no profile preselected and makes rows checkable. When
 * health scores arrive, applyHealthScores keeps the profiles whose age from date of birth counts
 * as pediatric. It preselects the first of them, reports it to the selection callback and hands
 * the list to the adapter. The Listener then hears either the pediatric list or that none were
 * found.
 */
package com.dranetor.consumer.growthchart;

import android.view.View;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter4.SelectableListAdapter;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.app.ui.FamilyFragment;
import com.dranetor.consumer.util.ConsumerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PediatricProfileFragment extends FamilyFragment {
    public static final Factory FACTORY = new Factory();
    private Listener listener;
    /**
     * Emptied by clearViewCache, which onDestroyView calls after the superclass has torn the view
     * down.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Forwards to setCheckable; the factory passes true so each row can be checked.
     */
    public static final void setDefaultFlag(PediatricProfileFragment pediatricProfileFragment, boolean checkable) {
        pediatricProfileFragment.setCheckable(checkable);
    }

    public static final void setSubtitle(PediatricProfileFragment pediatricProfileFragment, String str) {
        pediatricProfileFragment.setSelectedProfileId(str);
    }

    public static final void setTitleKey(PediatricProfileFragment pediatricProfileFragment, String str) {
        pediatricProfileFragment.setStringResourceId(str);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    protected void applyHealthScores(List<? extends ProfileHealthScoreResponse> list) {
        // Keep only the pediatric profiles and select the first one
        ArrayList<ProfileHealthScoreResponse> arrayList = new ArrayList<>();
        Iterator<? extends ProfileHealthScoreResponse> iterator = list.iterator();
        while (iterator.hasNext()) {
            ProfileHealthScoreResponse next = iterator.next();
            // Input order is kept, so the first pediatric profile in the incoming list is the one
            // preselected below.
            if (ConsumerUtils.calculateAge(next.dob).isPediatric()) {
                arrayList.add(next);
            }
        }
        if (!arrayList.isEmpty()) {
            ProfileHealthScoreResponse profile = arrayList.get(0);
            // The selection is flagged and the adapter refreshed before the filtered list is
            // added, so the selection callback hears about the chosen profile first.
            profile.isSelected = true;
            getAdapter().notifyDataSetChanged();
            ResultCallback<ProfileHealthScoreResponse> selectionListener = getSelectionListener();
            if (selectionListener != null) {
                selectionListener.onResult(profile);
            }
            SelectableListAdapter.addDataWithDefaults(getAdapter(), (Boolean) null, arrayList, 1, (Object) null);
            Listener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onPediatricFound(arrayList);
            }
            // Returning here means onEmpty is reached only when no profile in the input was
            // pediatric, including an empty input list.
            return;
        }
        Listener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEmpty();

        void onPediatricFound(List<? extends ProfileHealthScoreResponse> list);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Passing null as the selected profile id leaves the choice to applyHealthScores, which
         * picks the first pediatric profile.
         */
        public final PediatricProfileFragment create(String str) {
            PediatricProfileFragment pediatricProfileFragment = new PediatricProfileFragment();
            PediatricProfileFragment.setTitleKey(pediatricProfileFragment, str);
            PediatricProfileFragment.setSubtitle(pediatricProfileFragment, (String) null);
            PediatricProfileFragment.setDefaultFlag(pediatricProfileFragment, true);
            return pediatricProfileFragment;
        }
    }
}
