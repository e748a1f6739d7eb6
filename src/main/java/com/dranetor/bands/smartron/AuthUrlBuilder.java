/*
 * Builds the OAuth authorization-code request URL from a client id and redirect URI, asking for
 * read scope.
 */
package com.dranetor.bands.smartron;

public class AuthUrlBuilder {
    
    private String clientId;
    private String redirectUri;
    
    AuthUrlBuilder(String mClientKey, String mRedirectUri) {
        this.clientId = mClientKey;
        this.redirectUri = mRedirectUri;
    }
    
    public String buildUrl() {
        // Values are inserted as given, without URL encoding, so they must already be encoded.
        String codeUrl = "https://oauth.smartron.com" +
                String.format("/oauth/authorize?response_type=code&client_id=%s&redirect_uri=%s&scope=%s",
                        clientId,
                        redirectUri,
                        "read");
        return codeUrl;
    }
}
