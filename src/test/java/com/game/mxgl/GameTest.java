/*
 * Robolectric tests that drive the game's MainActivity against a local stub SDK server. They cover
 * scheduled notifications through AlarmManager and the push service, role uploads, APK download
 * and install, permission and installer results, screen brightness, and phone number and notch
 * detection. setUp starts the server and the game, clears captured Unity messages and creates the
 * push service from the start intent the game issued. tearDown destroys that service and stops any
 * HTTP server a test opened.
 */
package com.game.mxgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.SdkServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private SdkServer server;
    private MainActivity game;
    /**
     * Set only by startHttp, hence the null check in tearDown.
     */
    private HttpServer http;
    private ServiceController<PushGmService> push;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage roots it first read for the whole JVM, as a device keeps
        // one external storage: every test gets the same one
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard").toAbsolutePath()));
        server = Sdk.startServer();
        game = Sdk.startGame();
        // Clears whatever startup sent, so assertions see only messages the test itself caused.
        UnityPlayer.messages.clear();
        // 启动时 StartService 请求了推送服务; 这里由 Robolectric 真正创建它
        Intent start = shadowOf(game).getNextStartedService();
        assertEquals(PushGmService.class.getName(), start.getComponent().getClassName());
        // buildService(...).create() runs the service's creation under Robolectric with the game's
        // own start intent. tearDown's destroy ends it.
        push = Robolectric.buildService(PushGmService.class, start).create();
    }

    @After
    public void tearDown() {
        push.destroy();
        if (http != null) {
            http.stop(0);
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(game.getSystemService(AlarmManager.class));
    }

    /**
     * Finds a scheduled alarm by the "id" int extra in its PendingIntent's saved intent. An intent
     * without the extra reads -1. Returns null when no alarm matches, which is how cancellation is
     * checked.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void notificationBySecondsFiresAndStops() {
        game.NotificationMessageBySeconds(7, "旧标题", "旧内容", 30);
        game.NotificationMessageBySeconds(7, "体力已满", "快回来战斗", 60);
        // Scheduling id 7 twice leaves a single alarm, so the second call replaces the first.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(7);
        long delay = alarm.triggerAtTime - System.currentTimeMillis();
        // The alarm was set 60000 ms ahead, and some time passes before currentTimeMillis is read.
        // Any value above 55000 and at most 60000 therefore passes, allowing up to 5 s of test
        // delay.
        assertTrue(delay > 55000 && delay <= 60000);

        // 闹钟到时: 以闹钟的 intent 启动服务
        PushGmService.Instance.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
        Notification n = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("体力已满", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快回来战斗", n.extras.getString(Notification.EXTRA_TEXT));

        game.StopAlarmById(7);
        assertNull(alarmOf(7));
    }

    @Test
    public void dailyAndWeeklyAlarmsStartAtNextTime() {
        // Taken before scheduling so each trigger time must lie strictly after it.
        long now = System.currentTimeMillis();
        game.NotificationMessageByDate(1, "签到", "每日签到", 20, 30);
        game.NotificationMessageByWeek(Calendar.MONDAY, 2, "周活动", "开始了", 8, 5);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(alarmOf(1).triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarmOf(1).interval);
        // The daily alarm must land on the next 20:30:00 within one day of now. If it is already
        // 21:00, that means 20:30 tomorrow. It repeats every INTERVAL_DAY.
        assertTrue(day.getTimeInMillis() > now && day.getTimeInMillis() <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(20, day.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, day.get(Calendar.MINUTE));
        assertEquals(0, day.get(Calendar.SECOND));

        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(alarmOf(2).triggerAtTime);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarmOf(2).interval);
        // The weekly alarm repeats every seven days and must fall on the next Monday 08:05 within
        // a week.
        assertTrue(week.getTimeInMillis() > now && week.getTimeInMillis() <= now + 7 * AlarmManager.INTERVAL_DAY);
        assertEquals(Calendar.MONDAY, week.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, week.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, week.get(Calendar.MINUTE));
    }

    /**
     * Builds a role report whose only varying fields are sendtype and role name. Server id is "s1"
     * and role level is "12".
     */
    private static String role(String type, String name) {
        return "{\"sendtype\":\"" + type + "\",\"serverid\":\"s1\",\"servername\":\"一区\",\"roleid\":\"r1\",\"rolename\":\"" + name
                + "\",\"viplevel\":\"0\",\"coinnum\":\"0\",\"rolelevel\":\"12\",\"combpt\":\"0\",\"roleCreateTime\":\"0\",\"roleLevelMTime\":\"0\"}";
    }

    @Test
    public void updateRoleInfoUploadsForSendtypes012WhileLoggedIn() {
        Sdk.guestLogin(game);
        game.UpdateRoleInfo(role("3", "不上报"));
        Sdk.await();
        for (String type : new String[]{"0", "1", "2"}) {
            game.UpdateRoleInfo(role(type, "角色" + type));
            Sdk.await();
            // The last parameters the stub server received for the "role_upload" action. They show
            // how the game maps rolename, serverid and rolelevel onto the upload.
            Map<String, String> last = server.lastParams("role_upload");
            assertEquals("角色" + type, last.get("role_name"));
            assertEquals("s1", last.get("server_id"));
            assertEquals("12", last.get("role_level"));
        }
        // sendtype 3 不上报, 登出后服务器拒绝: 游戏只听到 0/1/2 三次成功
        game.Logout();
        game.UpdateRoleInfo(role("0", "登出后"));
        Sdk.await();
        // Counts log lines exactly equal to the success text. There must be three, one for each of
        // sendtype 0, 1 and 2.
        assertEquals(3, ShadowLog.getLogsForTag(MainActivity.TAG).stream().filter(i -> i.msg.equals("上传角色信息成功")).count());
    }

    @Test
    public void updateRoleInfoLogsBadJson() {
        // Truncated JSON. The error is checked without awaiting, so it has to be logged
        // synchronously during the call.
        game.UpdateRoleInfo("{sendtype:");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            logged |= item.msg.startsWith("上报消息有误");
        }
        assertTrue(logged);
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, roughly ten seconds, idling the main looper each
     * round so callbacks posted by background work run. The final assert fails the test on
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String startHttp() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the base URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served. Any other path matches no context, and HttpServer answers it
        // with 404.
        http.createContext("/mxgl_v2.apk", exchange -> {
            // Eight bytes, which is why the size messages below end in 8.
            byte[] apk = "APK-DATA".getBytes();
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Test
    public void downLoadNewApkSavesFileAndInstalls() throws Exception {
        game.DownLoadNewApk(startHttp() + "/mxgl_v2.apk");
        // A one-element array so the lambda can hand the install intent out.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity consumes each started activity, so anything before the VIEW
            // intent is skipped.
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install[0] = started;
            }
            return install[0] != null;
        });
        // The download is saved under "sun/" on external storage with the URL's file name.
        File apk = new File(Environment.getExternalStorageDirectory(), "sun/mxgl_v2.apk");
        assertEquals("APK-DATA", new String(Files.readAllBytes(apk.toPath())));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer gets a content URI it may read, not a file path (refused from Android 7 on)
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows that the URI resolves to the downloaded
        // bytes.
        assertEquals("APK-DATA", new String(game.getContentResolver().openInputStream(install[0].getData()).readAllBytes()));
        // Both the current and the total size reported to Unity equal the full 8 bytes.
        assertTrue(UnityPlayer.messages.contains("UpdateManager|AndroidToUnityMessCurSize|8"));
        assertTrue(UnityPlayer.messages.contains("UpdateManager|AndroidToUnityMessTotalSize|8"));
    }

    @Test
    public void permissionAnswerReachesGameAndListenerHearsInstallerResult() throws Exception {
        List<String> heard = new ArrayList<>();
        // Records each result as "requestCode resultCode".
        game.setListener((requestCode, resultCode, data) -> heard.add(requestCode + " " + resultCode));
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        game.RequestPermission(phone[0]);
        IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        // The runtime permission request shows up as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        // 玩家允许: 系统把回答交回 MainActivity, 之后不再询问
        shadowOf(game.getApplication()).grantPermissions(phone);
        // Returning the names and grant results as extras of that request routes the answer to the
        // activity's permission callback.
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, phone)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(i -> i.msg.equals("----------onRequestPermissionResult-------------")));
        game.RequestPermission(phone[0]);
        // With the permission already granted, a second request starts nothing.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // 安装界面返回 (取消): 结果交给游戏的 listener
        game.DownLoadNewApk(startHttp() + "/mxgl_v2.apk");
        // peek does not consume, so the next line can still fetch the installer request.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED is 0, so "3 0" is a cancel on request code 3.
        assertEquals(Arrays.asList("3 0"), heard);
    }

    @Test
    public void downLoadNewApkNotFoundShowsFailureDialog() throws Exception {
        // This path gets a 404 from the local server.
        game.DownLoadNewApk(startHttp() + "/missing.apk");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载失败", shadowOf(dialog).getTitle().toString());
        assertEquals("网络不响应", shadowOf(dialog).getMessage().toString());
        // Confirming the failure dialog must send the cancel message to Unity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.messages.contains("UpdateManager|AndroidToUnityMessCancel|cancel"));
        // A failed download leaves no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "sun/missing.apk").exists());
    }

    @Test
    public void brightnessAdjustingSetsManualMode192() throws Exception {
        ContentResolver resolver = game.getContentResolver();
        // Starts from automatic mode at brightness 40 so both values visibly change.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
        game.BrightnessAdjusting();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(192, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // The window brightness is the fraction 192/255, about 0.753.
        assertEquals(192 / 255f, game.getWindow().getAttributes().screenBrightness, 0.001f);

        // without the right to write settings only the window is brightened, and the player is asked
        shadowOf(game.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), game.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
        game.BrightnessAdjusting();
        assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // Instead, the game opens the screen where the player can grant write-settings access.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void phoneNumberAndNotchComeFromTheDevice() {
        // Set on the application context's TelephonyManager, where the game is expected to read
        // the number.
        shadowOf(game.getApplicationContext().getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        assertEquals("13800138000", game.getPhoneNumber());
        // The default display has no cutout.
        assertFalse(MainActivity.hasNotchInPhone(game));
        shadowOf(game.getWindowManager().getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        assertTrue(MainActivity.hasNotchInPhone(game));
    }
}
