package com.microsoft.windowsazure.messaging;

/**
 * Plain stand-in for a push hub's registration, whose library no package registry serves: the id
 * that NotificationHub.register gave a device handle (see NotificationHub).
 */
public class Registration {

    private final String registrationId;

    Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
