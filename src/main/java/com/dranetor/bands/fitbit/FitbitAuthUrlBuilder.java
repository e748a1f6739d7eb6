/*
 * Scribe OAuth 2.0 API definition for Fitbit: a fixed token endpoint and an authorization-code URL
 * built around the stored client id.
 */
package com.dranetor.bands.fitbit;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.utils.OAuthEncoder;

public class FitbitAuthUrlBuilder extends DefaultApi20 {

    private String clientId;

    /**
     * Package-private, so only code in this package constructs it.
     */
    FitbitAuthUrlBuilder(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getAccessTokenEndpoint() {
        return "https://api.fitbit.com/oauth2/token";
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig request) {

        // Callback and scope are URL-encoded while clientId is inserted unencoded; without a scope
        // the scope parameter is omitted.
        if (request.hasScope()) {
            return String.format("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s&scope=%s", clientId, OAuthEncoder.encode(request.getCallback()), OAuthEncoder.encode(request.getScope()));
        }

        else {
            return String.format("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s", clientId, OAuthEncoder.encode(request.getCallback()));
        }

    }
}
