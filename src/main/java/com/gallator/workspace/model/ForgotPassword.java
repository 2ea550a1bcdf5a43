package com.gallator.workspace.model;

/**
 * Request body asking for a password reset e-mail.
 */
public class ForgotPassword {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
