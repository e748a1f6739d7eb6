/*
 * Adds two related objects to the fields inherited from UserHsPackage: the package details and the
 * profile of the member the package was booked for. Both start null and change only through their
 * setters.
 */
package com.dranetor.consumer.packages.model;

import com.dranetor.consumer.profile.model.Profile;

/**
 * A package the user bought, with the package it was bought from and the member it was booked
 * for.
 */
public class UserPackageHistory extends UserHsPackage {
    private PackageResponse packageDetails;
    private Profile bookedUserProfile;

    public final PackageResponse getPackageDetails() {
        return packageDetails;
    }

    public final void setPackageDetails(PackageResponse packageDetails) {
        this.packageDetails = packageDetails;
    }

    public final Profile getBookedUserProfile() {
        return bookedUserProfile;
    }

    public final void setBookedUserProfile(Profile bookedUserProfile) {
        this.bookedUserProfile = bookedUserProfile;
    }
}
