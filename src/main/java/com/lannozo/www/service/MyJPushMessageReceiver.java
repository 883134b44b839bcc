/*
 * Handles JPush callbacks. Tag, alias and mobile-number operation results are passed to the
 * TagAliasOperatorHelper singleton. Custom (pass-through) messages are turned into a local
 * status-bar notification. Tapping a JPush notification opens MainTabActivity. The
 * notification-arrival callback and several result callbacks only log, all under the single TAG
 * field.
 */
package com.lannozo.www.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lannozo.www.R;
import com.lannozo.www.activity.MainTabActivity;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

  private String TAG = "---极光---";

  @Override public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
  }

  @Override public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);

    //标签相关的操作回调
  }

  @Override public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
    Log.e(TAG, "onAliasOperatorResult: ");
    //别名相关的操作回调
  }

  @Override public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
    Log.e(TAG, "onMobileNumberOperatorResult: ");
  }

  @Override public void onMessage(Context context, CustomMessage customMessage) {
    Log.e(TAG, "自定义消息: " + customMessage.message);
    // Custom messages carry no title, so a fixed title is used and the message payload becomes the
    // body text.
    showNotice(context, customMessage.message, "通知");
  }

  @Override public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    Log.e(TAG, "收到通知回调: " + message.notificationTitle + message.notificationContent);
  }

  /**
   * 点击通知触发
   */
  @Override
  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    Log.e(TAG, "点击通知的回调: ");
    Intent intent = new Intent(context, MainTabActivity.class);
    // 从非 Activity 的 Context 启动需要新任务栈
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * 显示状态通知栏的通知
   *
   * @param content 通知内容
   * @param title   通知标题
   */
  private void showNotice(Context context, String content, String title) {
    Intent intent = new Intent(context, MainTabActivity.class);
    // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one PendingIntent,
    // whose extras are replaced by the most recent intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder mBuilder;

    // On Android 8.0 and later a notification without a channel is not shown. Creating a channel
    // whose ID already exists changes nothing, so calling this for every message does not
    // duplicate it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // On 8.0 and later the channel's low importance, not setDefaults below, decides alerting, so
      // these notifications appear without sound.
      NotificationChannel notificationChannel = new NotificationChannel("ID", "自定义通知", NotificationManager.IMPORTANCE_LOW);
      notificationManager.createNotificationChannel(notificationChannel);
      // The builder's channel ID must match the channel just registered, or the notification is
      // dropped.
      mBuilder = new NotificationCompat.Builder(context, "ID");
    } else {

      mBuilder = new NotificationCompat.Builder(context);
    }

    mBuilder.setDefaults(Notification.DEFAULT_ALL)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(title)
        .setContentText(content)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true);

    // The fixed notification id 0 makes each new custom message replace the previous one instead
    // of stacking.
    notificationManager.notify(0, mBuilder.build());
  }
}
