package com.gallator.workspace.model;

/**
 * A control's name with the image URL it shows.
 */
public class ImageWithUrl {
    private String name;
    private String url;

    public ImageWithUrl(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
