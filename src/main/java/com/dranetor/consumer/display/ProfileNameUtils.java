/*
 * Builds the names shown for family profiles, each falling back to the relationship name when the
 * first name is blank or missing. Every builder title-cases its result through StringUtilsKt and
 * returns an empty string for a null profile or a null title-cased result. getCurrentProfileName
 * finds the logged-in user's entry in the cached dashboard data and reuses getDisplayName for it.
 * getSalutationIndex matches the profile title against the salutation array resource.
 */
package com.dranetor.consumer.display;

import android.text.TextUtils;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProfileNameUtils {

    public static final String getDisplayName(Profile profile) {
        String displayName = "";
        if (profile != null) {
            String name;
            // A first name made only of spaces counts as missing, so the relationship constant's
            // name is shown instead.
            if (profile.firstName == null || StringsKt.isBlank(profile.firstName)) {
                name = Relationship.fromCode(profile.relationShip).name();
            } else {
                String lastName = profile.lastName;
                // The last name is added only when it is non-blank; for example, "asha" and "rao"
                // are joined as "asha rao" before title-casing.
                name = StringUtilsKt.toTitleCase(lastName == null || StringsKt.isBlank(lastName) ? profile.firstName
                        : profile.firstName + " " + profile.lastName);
            }

            displayName = name == null ? displayName : name;
        }

        return displayName;
    }

    public static final String getFullNameWithTitle(Profile profile) {
        String displayName = "";
        if (profile != null) {
            ArrayList<String> strings = new ArrayList<>();
            // Title and last name are included only alongside a usable first name;
            // TextUtils.isEmpty skips them when they are null or empty, but not when they hold
            // only spaces.
            if (profile.firstName != null && !StringsKt.isBlank(profile.firstName)) {
                if (!TextUtils.isEmpty(profile.title))
                    strings.add(profile.title);
                strings.add(profile.firstName);
                if (!TextUtils.isEmpty(profile.lastName))
                    strings.add(profile.lastName);
            } else {
                strings.add(Relationship.fromCode(profile.relationShip).name());
            }
            // A limit of -1 means no truncation, so every collected part is joined with single
            // spaces.
            String fullName = StringUtilsKt.toTitleCase(CollectionsKt.joinToString(strings, " ", "", "", -1, "...", null));

            displayName = fullName == null ? displayName : fullName;
        }
        return displayName;
    }

    public static final String getFirstName(Profile profile) {
        String displayName = "";
        if (profile == null) {
            return displayName;
        }
        // Only the first space-separated word of the first name is kept, so "asha devi" becomes
        // "asha" before title-casing.
        String name = profile.firstName != null && !StringsKt.isBlank(profile.firstName) ? (String) CollectionsKt.first(StringsKt.split(profile.firstName, new String[]{" "}, false, 0)) :
                Relationship.fromCode(profile.relationShip).name();

        String firstName = StringUtilsKt.toTitleCase(name);
        if (firstName == null) {
            return displayName;
        }
        return firstName;
    }

    public static final String getNameWithRelation(Profile profile) {
        String name = "";
        if (profile != null) {
            // The relationship is appended in parentheses only when a first name exists; without
            // one, the relationship name stands alone.
            String nameWithRelation = profile.firstName != null && !StringsKt.isBlank(profile.firstName) ? ((String) CollectionsKt.first(StringsKt.split(profile.firstName, new String[]{" "}, false, 0))) + " (" + Relationship.fromCode(profile.relationShip).name() + ')' :
                    Relationship.fromCode(profile.relationShip).name();
            String titleCased = StringUtilsKt.toTitleCase(nameWithRelation);
            name = titleCased == null ? name : titleCased;
        }

        return name;
    }

    public static final String getCurrentProfileName() {
        // Returns null when no dashboard data is cached or when no entry's profileId equals the
        // stored user id; the first matching entry wins.
        Iterable dashboardProfiles = AppPreferences.getInstance().getDashboardData();
        if (dashboardProfiles == null) {
            return null;
        }

        ProfileHealthScoreResponse currentProfile = null;
        for (Object element : dashboardProfiles) {
            if (Intrinsics.areEqual(((ProfileHealthScoreResponse) element).profileId, AppPreferences.getInstance().getUserId())) {
                currentProfile = (ProfileHealthScoreResponse) element;
                break;
            }
        }

        if (currentProfile == null)
            return null;

        // The dashboard entry is passed to getDisplayName as a Profile, which reads its name and
        // relationship fields.
        return getDisplayName(currentProfile);
    }

    // Position of the profile's title in the salutation list, 0 when it is not found.
    public static final int getSalutationIndex(Profile profile) {

        String title= profile == null ? null : profile.title;
        int index = 0;
        if ( null != title ) {

            String[] salutations = HSApplication.getInstance().getResources().getStringArray(R.array.array_salutation);
            Iterable indexedSalutations = ArraysKt.withIndex(salutations);
            ArrayList matches = new ArrayList();
            Iterator salutationIterator = indexedSalutations.iterator();

            while (salutationIterator.hasNext()) {
                Object element = salutationIterator.next();
                IndexedValue it = (IndexedValue) element;
                // The comparison ignores case, so "mr" matches "Mr".
                if (StringsKt.equals(title, (String) it.getValue(),true)) {
                    matches.add(element);
                }

            }

            Iterator matchIterator = matches.iterator();

            // If several entries match, the loop keeps the index of the last one; a match at
            // position 0 gives the same result as no match.
            while (matchIterator.hasNext()) {
                IndexedValue it = (IndexedValue) matchIterator.next();
                index= it.getIndex();
            }
        }

        return index;
    }
}
