package ca.zaltavan.oauth2library;

import java.io.IOException;

/**
 * Plain stand-in for an OAuth2 sign-in client, whose library no package registry serves; sign-in
 * services are not rebuilt here. Written from this app's caller (LogInActivity.LongOps) with only
 * the members it uses: it asks no server, and every token request answers that the grant failed.
 */
public class OAuth2Client {

    OAuth2Client() {
    }

    /**
     * Answers an unsuccessful response with the OAuth2 error "invalid_grant" (HTTP 400).
     */
    public OAuthResponse requestAccessToken() throws IOException {
        return new OAuthResponse("400", "invalid_grant");
    }

    public static class Builder {

        /**
         * The user's name and password, the client's id and secret, and the sign-in site: a
         * stand-in that signs no one in has no use for them.
         */
        public Builder(String username, String password, String clientId, String clientSecret, String site) {
        }

        public OAuth2Client build() {
            return new OAuth2Client();
        }
    }
}
