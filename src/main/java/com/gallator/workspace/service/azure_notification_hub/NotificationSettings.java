package com.gallator.workspace.service.azure_notification_hub;

///
/// Configure these static members to point to your Notification Hubs hub name
/// and listen connection string that you generated from your Azure portal.
public class NotificationSettings {
    // Hub Name
    public static String HubName = "YOUR_HUB_NAME";

    // Connection string with listen access
    public static String HubListenConnectionString =
            "Endpoint=sb://notificationhub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
}
