/*
 * Builds an exercise advice screen, a PhysicalAdviceFragment whose advice details are fetched
 * through AdviseRepository with this fragment as the callback; instances are made through the
 * shared FACTORY8.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ExerciseAdviseFragment extends PhysicalAdviceFragment {

    @Override
    protected void loadAdviceDetails() {
        new AdviseRepository().fetchAdviseDetails(getAdviseId(), 0L, 3, this);
    }

    public static final Factory FACTORY8 = new Factory((DefaultConstructorMarker)null);

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the given id as the advise id, which loadAdviceDetails later passes to
         * fetchAdviseDetails.
         */
        public final ExerciseAdviseFragment create(String vitalReadingId) {
            ExerciseAdviseFragment fragment = new ExerciseAdviseFragment();
            fragment.setAdviseId(vitalReadingId);
            return fragment;
        }
    }
}
