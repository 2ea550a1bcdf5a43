package com.gallator.workspace.model;

import java.util.ArrayList;

/**
 * Request body that enables push notifications for this device: the platform ("fcm"), the push
 * handle and the tags to register under.
 */
public class DeviceInfo {
    private String platform;
    private String handle;
    private ArrayList<String> tags;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
