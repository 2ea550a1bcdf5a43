package com.gallator.workspace.model;

/**
 * Request body that registers this installation for the user's notifications. deviceType "1" is
 * Android.
 */
public class DeviceId {
    private String userId;
    private String deviceType;
    private String installId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }
}
