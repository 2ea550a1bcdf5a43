package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Plain stand-in for the client of a push notification hub (a server that sends to devices, not
 * rebuilt here), whose library no package registry serves. Written from this app's caller
 * (service/azure_notification_hub/RegistrationIntentService) with only the members it uses:
 * register(handle) answers, without network, a Registration whose id is derived from the hub's
 * name and the device handle, so the same handle gets the same id.
 */
public class NotificationHub {

    private final String hubName;

    public NotificationHub(String hubName, String connectionString, Context context) {
        this.hubName = hubName;
    }

    /**
     * A device with no handle (no push token yet) cannot be registered.
     */
    public Registration register(String handle) {
        if (handle == null) {
            throw new IllegalArgumentException("no device handle to register");
        }
        String key = hubName + "/" + handle;
        return new Registration(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
