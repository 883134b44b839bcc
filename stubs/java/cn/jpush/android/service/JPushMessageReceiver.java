// Stands in for the JPush SDK's JPushMessageReceiver: the app's push callbacks; deliverCustomMessage hands it a custom message.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_SEQUENCE = "sequence";

    /** There is no push service here: this is how a run delivers a custom message to the app's declared receiver. */
    public static void deliverCustomMessage(Context context, String message) {
        deliver(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_MESSAGE, message));
    }

    /** Hands the intent at once to each receiver that the app declares for it (and has built). */
    public static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName()).addCategory(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            BroadcastReceiver receiver;
            try {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            receiver.onReceive(context, intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_SEQUENCE)) {
            onMobileNumberOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_SEQUENCE, 0), 0));
        } else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            CustomMessage customMessage = new CustomMessage();
            customMessage.message = intent.getStringExtra(EXTRA_MESSAGE);
            onMessage(context, customMessage);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
