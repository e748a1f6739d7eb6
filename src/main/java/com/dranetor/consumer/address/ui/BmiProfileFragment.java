/*
 * Builds the self-profile editor through a factory singleton with a private constructor,
 * presetting the two fields PhrMandatoryFragment reads: the stored profile id and a flag that
 * makes height and weight required.
 */
package com.dranetor.consumer.address.ui;

import com.dranetor.consumer.growthchart.PhrMandatoryFragment;
import com.dranetor.consumer.util.AppPreferences;

/**
 * The user's own body profile (name, gender, age, height, weight and the other mandatory health
 * record answers), opened from the notification that asks the user to set it up.
 */
public class BmiProfileFragment extends PhrMandatoryFragment {

    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public final BmiProfileFragment newInstance() {
            BmiProfileFragment fragment = new BmiProfileFragment();
            // The id is read when newInstance runs, so an id stored later does not reach a
            // fragment made earlier.
            fragment.profileId = AppPreferences.getInstance().getProfileID();
            fragment.heightWeightRequired = true;
            return fragment;
        }
    }
}
