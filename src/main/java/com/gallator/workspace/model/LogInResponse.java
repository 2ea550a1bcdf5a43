package com.gallator.workspace.model;

/**
 * Reply to a log-in, and the error body of a refused one. The accessors of message keep the
 * spelling getMesssage/setMesssage that the log-in code uses; the JSON key is message.
 */
public class LogInResponse {
    private String auth_token;
    private String code;
    private String message;

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMesssage() {
        return message;
    }

    public void setMesssage(String message) {
        this.message = message;
    }
}
