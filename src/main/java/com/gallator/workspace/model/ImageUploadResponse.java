package com.gallator.workspace.model;

/**
 * Reply to a file upload: the URL of the stored file.
 */
public class ImageUploadResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
