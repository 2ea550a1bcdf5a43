package com.gallator.workspace.model;

/**
 * Request body and reply of a profile picture change.
 */
public class UserImage {
    private String identityId;
    private String uri;

    public UserImage(String identityId, String uri) {
        this.identityId = identityId;
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
