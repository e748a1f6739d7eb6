/*
 * HSPOCRequest with four search flags; the parent constructor runs first, so location, pin code,
 * POC and brand fields arrive pre-filled from AppPreferences. Time and physical participation
 * default to true, video-later and brand-only to false.
 */
package com.dranetor.consumer.hsservices.model;

public final class DoctorSearchRequest extends HSPOCRequest {

    private boolean timeConsidered = true;
    private boolean participatePhysically = true;
    private boolean participateVideoLater;
    /**
     * Primitive here, unlike the boxed Boolean in CategoryServiceRequest, so it can never be null.
     */
    private boolean brandDoctorsOnly;

    public final boolean getBrandDoctorsOnly() {
        return brandDoctorsOnly;
    }

    public final boolean getParticipatePhysically() {
        return participatePhysically;
    }

    public final boolean getParticipateVideoLater() {
        return participateVideoLater;
    }

    public final boolean getTimeConsidered() {
        return timeConsidered;
    }

    public final void setBrandDoctorsOnly(boolean brandDoctorsOnly) {
        this.brandDoctorsOnly = brandDoctorsOnly;
    }

    public final void setParticipatePhysically(boolean participatePhysically) {
        this.participatePhysically = participatePhysically;
    }

    public final void setParticipateVideoLater(boolean participateVideoLater) {
        this.participateVideoLater = participateVideoLater;
    }

    public final void setTimeConsidered(boolean timeConsidered) {
        this.timeConsidered = timeConsidered;
    }
}
