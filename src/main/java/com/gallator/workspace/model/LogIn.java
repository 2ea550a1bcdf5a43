package com.gallator.workspace.model;

/**
 * Log-in request body; also kept in the shared preferences as JSON.
 */
public class LogIn {
    private String email;
    private String password;
    private boolean rememberMe;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
