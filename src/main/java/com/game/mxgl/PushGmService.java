/*
 * Schedules local notifications with AlarmManager and shows them when an alarm fires. The three
 * public scheduling methods work out a first trigger time and a repeat interval and pass them to
 * schedule. schedule packs id, title and message into an Intent aimed back at this service. When
 * the alarm fires, onStartCommand reads those extras and posts a notification whose id is the
 * scheduling id. The static Instance is set in onCreate and cleared in onDestroy, so callers reach
 * the scheduling methods through it only while the service is alive.
 */
package com.game.mxgl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

/**
 * 本地推送服务: 闹钟(AlarmManager)到时回到本服务, 由本服务发出通知(通知ID即消息ID)
 * week: 1=星期日, 2=星期一 ... 7=星期六 (同 java.util.Calendar)
 */
public class PushGmService extends Service {
    private static final String TAG = "PushGmService";
    private static final String CHANNEL_ID = "game_push";

    public static PushGmService Instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
        // Notification channels exist only from API 26, and a notification built with CHANNEL_ID
        // needs its channel created first.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.game_push_channel), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        Instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //闹钟到时: 发出通知
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent can be null, and any start without an id extra only
        // keeps the service running without notifying.
        if (intent != null && intent.hasExtra("id")) {
            int id = intent.getIntExtra("id", 0);
            Log.i(TAG, "推送 id=" + id);
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
            // Using id as the PendingIntent request code gives each notification its own tap
            // intent to MainActivity.
            builder.setSmallIcon(R.drawable.game_push_icon)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("message"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, id, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
        }
        return START_STICKY;
    }

    public void NotificationMessageBySeconds(int ID, String title, String message, int seconds) {
        // Multiplying by 1000L keeps the arithmetic in long, so a large count such as 3,000,000
        // seconds does not overflow int. An interval of 0 makes the alarm one-shot.
        schedule(ID, title, message, System.currentTimeMillis() + seconds * 1000L, 0);
    }

    //每天 hour:minute (从下一次起)
    public void NotificationMessageByDate(int ID, String title, String message, int hour, int minute) {
        schedule(ID, title, message, nextTime(0, hour, minute), AlarmManager.INTERVAL_DAY);
    }

    //每周 week(1=星期日 ... 7=星期六) hour:minute
    public void NotificationMessageByWeek(int week, int ID, String title, String message, int hour, int minute) {
        schedule(ID, title, message, nextTime(week, hour, minute), AlarmManager.INTERVAL_DAY * 7);
    }

    public void StopAlarmById(int ID) {
        // An Intent without extras still matches the stored alarm, because PendingIntent matching
        // compares the target and request code and ignores extras. FLAG_NO_CREATE returns null
        // instead of creating one when nothing is scheduled.
        PendingIntent pi = PendingIntent.getService(this, ID, new Intent(this, PushGmService.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
        Log.i(TAG, "StopAlarmById " + ID);
    }

    //同一ID的闹钟(同一请求码)替换之前的
    private void schedule(int id, String title, String message, long triggerAt, long interval) {
        Intent intent = new Intent(this, PushGmService.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        PendingIntent pi = PendingIntent.getService(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (interval > 0) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
        Log.i(TAG, "推送已设定 id=" + id + " at=" + triggerAt + " interval=" + interval);
    }

    //下一次 hour:minute; week>0 时为该星期几
    private static long nextTime(int week, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (week > 0) {
            // Moves forward to the wanted weekday: for Monday (2) on a Wednesday (4), (2 - 4 + 7)
            // % 7 = 5 days ahead. On the same weekday it adds 0.
            cal.add(Calendar.DAY_OF_MONTH, (week - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        }
        // A time that has already passed, including exactly now, moves one day ahead for daily
        // alarms and a week ahead for weekly ones, so the first trigger is never in the past.
        if (cal.getTimeInMillis() <= now) {
            cal.add(Calendar.DAY_OF_MONTH, week > 0 ? 7 : 1);
        }
        return cal.getTimeInMillis();
    }
}
