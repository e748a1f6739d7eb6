/*
 * Holds the Fitbit OAuth scope list and redirect URI, readable directly as static fields or
 * through the Companion getters.
 */
package com.dranetor.bands.fitbit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FitbitConstants {

    public static final FitbitConstants.Companion Companion;
    /**
     * Space-separated scope names, as OAuth 2.0 expects for the scope parameter.
     */
    public static final String scopes = "activity heartrate sleep social weight";
    /**
     * OAuth servers compare this value with the redirect URI registered for the client.
     */
    public static final String redirectUri = "health://oauth2/";

    public static final class Companion {

        public final String getScopes() {
            return FitbitConstants.scopes;
        }

        public final String getRedirectUri() {
            return FitbitConstants.redirectUri;
        }

        private Companion() {
        }

        /**
         * This public constructor, which takes a marker, lets the enclosing class build its single
         * Companion, created in the static block.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        Companion = new FitbitConstants.Companion((DefaultConstructorMarker)null);
        Intrinsics.stringPlus("https://api.fitbit.com/", "oauth2/token");
        Intrinsics.stringPlus("https://api.fitbit.com/", "1/user/%s/activities/date/%s.json");
        Intrinsics.stringPlus("https://api.fitbit.com/", "1/user/%s/activities/goals/%s.json");
        Intrinsics.stringPlus("https://api.fitbit.com/", "1/user/%s/%s/date/%s/%s.json");
        Intrinsics.stringPlus("https://api.fitbit.com/", "1/user/%s/sleep/date/%s.json");
        Intrinsics.stringPlus("https://api.fitbit.com/", "1/user/%s/sleep/timeInBed/date/%s/%s.json");
        Intrinsics.stringPlus("https://api.fitbit.com/", "1/user/%s/activities/heart/date/%s/%s.json");
    }


}
