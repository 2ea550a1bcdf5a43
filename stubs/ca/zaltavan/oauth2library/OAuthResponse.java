package ca.zaltavan.oauth2library;

/**
 * Plain stand-in for the OAuth2 sign-in library's token response (see OAuth2Client): it only
 * ever carries a failed grant, so it holds no token.
 */
public class OAuthResponse {

    private final String code;
    private final OAuthError oAuthError;

    OAuthResponse(String code, String error) {
        this.code = code;
        this.oAuthError = new OAuthError(error);
    }

    public boolean isSuccessful() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }

    public OAuthError getOAuthError() {
        return oAuthError;
    }

    public String getCode() {
        return code;
    }

    public static class OAuthError {

        private final String error;

        OAuthError(String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }
}
