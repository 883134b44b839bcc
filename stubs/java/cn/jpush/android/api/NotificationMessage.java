// Stands in for the JPush SDK's NotificationMessage: a notification pushed to the device.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
}
