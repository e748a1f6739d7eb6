/*
 * Turns a saved doctor FilterPreference into removable filter chips, and clears one chip's setting
 * back in AppPreferences. The chip type codes tie the two together: 1 is gender, 2 experience, 3
 * price and 4 language. clearFilter resets experience to 1–70 and price to 0–5000, the same ranges
 * buildFilterItems treats as unfiltered, so a cleared chip is not rebuilt.
 */
package com.dranetor.consumer.booking;

import android.os.Build;
import android.text.TextUtils;

import com.dranetor.consumer.hsservices.doctor.model.FilterItem;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.model.LanguagePreference;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class FilterPreferenceHelper {
    public static final List<FilterItem> buildFilterItems(FilterPreference filterPreference) {
        ArrayList arrayList = new ArrayList();
        if (filterPreference != null) {
            if (!TextUtils.isEmpty(filterPreference.genderPreference)) {
                arrayList.add(new FilterItem(1, filterPreference.genderPreference));
            }
            // Only a range that differs from the 1–70 default makes a chip, and a change to either
            // bound is enough. For example, min 5 and max 20 give "5 - 20 Exp".
            if (!(filterPreference.minExperience == 1 && filterPreference.maxExperience == 70)) {
                arrayList.add(new FilterItem(2, filterPreference.minExperience + " - " + filterPreference.maxExperience + " Exp"));
            }
            // Likewise, min 100 and max 500 give "₹ 100 - ₹ 500".
            if (!(filterPreference.minPrice == 0 && filterPreference.maxPrice == 5000)) {
                arrayList.add(new FilterItem(3, "₹ " + filterPreference.minPrice + " - ₹ " + filterPreference.maxPrice));
            }
            Iterable<LanguagePreference> iterable = filterPreference.languageList;
            if (iterable != null) {
                // Each selected language becomes its own chip titled with its name, so clearFilter
                // can match it back by title.
                for (LanguagePreference languagePreference : iterable) {
                    arrayList.add(new FilterItem(4, languagePreference.name));
                }
            }
        }
        return arrayList;
    }

    public static final void clearFilter(FilterItem filterItem) {
        if (filterItem != null) {
            FilterPreference doctorFilter = AppPreferences.getInstance().getDoctorFilter();
            if (filterItem.getType() == 1 && doctorFilter != null) {
                doctorFilter.genderPreference = null;
            }
            if (filterItem.getType() == 3) {
                if (doctorFilter != null) {
                    doctorFilter.minPrice = 0;
                }
                if (doctorFilter != null) {
                    doctorFilter.maxPrice = 5000;
                }
            }
            if (filterItem.getType() == 2) {
                if (doctorFilter != null) {
                    doctorFilter.minExperience = 1;
                }
                if (doctorFilter != null) {
                    doctorFilter.maxExperience = 70;
                }
            }
            // List.removeIf exists only from API level 24, so on older devices a language chip is
            // left in place while the preference is still written back below.
            if (filterItem.getType() == 4 && Build.VERSION.SDK_INT >= 24 && doctorFilter != null) {
                List list = doctorFilter.languageList;
                if (list != null) {
                    list.removeIf((Predicate<LanguagePreference>) languagePreference -> matchesTitle(filterItem, languagePreference));
                }
            }
            // setDoctorFilter runs for any non-null item, including when the stored filter is
            // null.
            AppPreferences.getInstance().setDoctorFilter(doctorFilter);
        }
    }

    /**
     * Matches a language whose name equals the chip title exactly; a null language name never
     * matches.
     */
    private static final boolean matchesTitle(FilterItem filterItem, LanguagePreference languagePreference) {
        Intrinsics.checkNotNullParameter(filterItem, "$this_run");
        String str = languagePreference.name;
        return str != null && str.equals(filterItem.getTitle());
    }
}
