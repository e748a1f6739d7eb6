/*
 * A diet-advice screen that fills in a missing profile id with the stored user id before
 * requesting advice details, with itself as the callback. Its Factory builds instances with a
 * given profile id, and its view cache is emptied whenever the view is destroyed.
 */
package com.dranetor.consumer.advise.ui;

import android.view.View;

import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultDietAdviceFragment extends DietAdviceFragment {

    public static final Factory FACTORY = new Factory(null);

    @Override
    protected void loadAdviceDetails() {
        String profileId = getProfileId();
        // A null profile id falls back to the signed-in user's id from AppPreferences, so the
        // fetch below always sends some id.
        setProfileId(profileId == null ? AppPreferences.getInstance().getUserId() : profileId);
        AdviseRepository adviseRepository = new AdviseRepository();
        // Passing this routes the response to the inherited onSuccess; the 2 equals the advice
        // type DietAdviceFragment reports.
        adviseRepository.fetchAdviseDetails(
                getProfileId(),
                0L,
                2,
                this
        );
    }



    public static final class Factory {
        private Factory() {
        }

        public final DefaultDietAdviceFragment create(String profileId) {
            DefaultDietAdviceFragment dietAdviceFragment = new DefaultDietAdviceFragment();
            dietAdviceFragment.setProfileId(profileId);
            return dietAdviceFragment;
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
