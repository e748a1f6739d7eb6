package com.dranetor.bands.fitbit;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.utils.OAuthEncoder;

public class FitbitAuthUrlBuilder extends DefaultApi20 {

    private String clientId;

    FitbitAuthUrlBuilder(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Adds the scope parameter only when the config has a scope; the client id is inserted without
     * URL encoding.
     */
    @Override
    public String b(OAuthConfig request) {

        if (request.c()) {
            return String.format("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s&scope=%s", clientId, OAuthEncoder.b(request.a()), OAuthEncoder.b(request.b()));
        }

        else {
            return String.format("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=%s", clientId, OAuthEncoder.b(request.a()));
        }

    }
}
