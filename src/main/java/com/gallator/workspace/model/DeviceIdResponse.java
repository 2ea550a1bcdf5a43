/*
 * Plain response holder that pairs a code string with a DeviceId description. Unlike the other
 * models here, it is not Parcelable and contains no logic.
 */
package com.gallator.workspace.model;

public class DeviceIdResponse {
    private String code;
    private DeviceId description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DeviceId getDescription() {
        return description;
    }

    public void setDescription(DeviceId description) {
        this.description = description;
    }
}
