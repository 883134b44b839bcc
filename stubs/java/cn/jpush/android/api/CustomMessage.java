// Stands in for the JPush SDK's CustomMessage: a custom (in-app) message pushed to the device.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
