/*
 * Stand-in for what runs around MainActivity on a device and is not rebuilt here: the game's
 * scripts (Unity: they call MainActivity's public methods and hear UnitySendMessage) and the
 * player's hand and device (screen, typing, taps, back, answering Google's or Facebook's sign-in,
 * the clock that fires alarms). It starts MainActivity under Robolectric with the SDK server
 * stand-in in the same JVM and reads one command a line from standard input (README "Start").
 */
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inspector.WindowInspector;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.mxgl.MainActivity;
import com.unity3d.player.UnityActivityListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Sdk;

/** main runs the console, the test method below, in Robolectric's sandbox. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
    public static void main(String[] args) {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Console.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A launched activity, the activity that asked for it and how it was asked. */
    static class Entry {
        ActivityController<? extends Activity> c;
        Activity asker;
        IntentForResult request;
        boolean resumed = true;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private Entry game;
    private Entry signIn;
    private Entry outside;
    private int toastsSeen;
    private int startId;
    private Application app;

    static void out(String s) {
        System.out.println(s);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = new PrintStream(System.out, true, StandardCharsets.UTF_8) {
            @Override
            public void println(String s) {
                if (s == null || !(s.startsWith("V/") || s.startsWith("D/LifecycleMonitor") || s.startsWith("W/WindowOnBackDispatcher"))) {
                    super.println(s);
                }
            }
        };
        app = RuntimeEnvironment.getApplication();
        // settings a device has from the start
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        out("[start] SDK server stand-in on 127.0.0.1:" + Sdk.startServer().port() + " (http.proxyHost/http.proxyPort)");
        out("[activity] MainActivity starts");
        game = new Entry();
        game.c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class)).setup();
        stack.add(game);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        while (stack.contains(game)) {
            System.out.print(echo ? "" : "> ");
            String line = in.readLine();
            if (line == null) break;
            if (echo) out("> " + line);
            List<String> a = split(line.trim());
            if (a.isEmpty() || a.get(0).startsWith("#")) continue;
            if (a.get(0).equals("quit")) break;
            try {
                command(a.get(0), a.subList(1, a.size()));
                settle();
            } catch (Throwable t) {
                (t instanceof InvocationTargetException ? t.getCause() : t).printStackTrace(System.out);
            }
        }
        out("[end]");
    }

    void command(String c, List<String> a) throws Exception {
        if (c.equals("call") && !a.isEmpty()) {
            call(a.get(0), a.subList(1, a.size()));
        } else if (c.equals("screen")) {
            screen(a.isEmpty() ? null : a.get(0));
        } else if (c.equals("type") && a.size() > 1) {
            View v = find(a.get(0), false);
            // Sets the whole text in one step with setText, so no key events or input method reach
            // the field, unlike typing on a device.
            if (v instanceof TextView) ((TextView) v).setText(String.join(" ", a.subList(1, a.size())));
            else out("[error] no text field " + a.get(0));
        } else if (c.equals("tap") && !a.isEmpty()) {
            View v = find(String.join(" ", a), true);
            if (v != null) tap(v);
            else out("[error] nothing to tap: " + String.join(" ", a));
        } else if (c.equals("back")) {
            back();
        } else if (c.equals("permission") && a.size() == 1 && a.get(0).matches("allow|deny")) {
            permission(a.get(0).equals("allow"));
        } else if (c.equals("signin") && !a.isEmpty()) {
            signIn(a.get(0), a.size() > 1 ? a.get(1) : null);
        } else if (c.equals("alarms")) {
            alarms();
        } else if (c.equals("fire")) {
            fire();
        } else if (c.equals("wait")) {
            Thread.sleep(1000);
        } else {
            out("commands: call <Method> [args] | screen [file.png] | type <id> <text> | tap <id or text> | back | permission allow|deny | signin google <email>"
                    + " | signin facebook <token> | signin cancel | alarms | fire | wait | quit");
        }
    }

    /** Splits at spaces; 'a b' is one argument (JSON with spaces), '' an empty one. */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|\\S+").matcher(line);
        while (m.find()) out.add(m.group(1) != null ? m.group(1) : m.group());
        return out;
    }

    /** As the game's scripts call it: int and String arguments; a Context parameter gets the game, a listener one that prints. */
    void call(String name, List<String> args) throws Exception {
        Activity main = game.c.get();
        UnityActivityListener listener = (code, result, data) -> out("[listener] onActivityResult " + code + " " + result + " " + data);
        for (Method m : MainActivity.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || Arrays.stream(types).filter(t -> t != Context.class && t != UnityActivityListener.class).count() != args.size()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0, k = 0; i < types.length; i++) {
                values[i] = types[i] == Context.class ? main : types[i] == UnityActivityListener.class ? listener
                        : types[i] == int.class ? (Object) Integer.valueOf(args.get(k++)) : args.get(k++);
            }
            Object r = m.invoke(main, values);
            if (m.getReturnType() != void.class) out("[return] " + r);
            return;
        }
        out("[error] MainActivity has no public " + name + " with " + args.size() + " argument(s)");
    }

    /** Lets replies land, starts what was started, hands results back; until nothing more happens. */
    void settle() throws Exception {
        for (int round = 0; round < 100 && stack.contains(game); round++) {
            Sdk.await();
            boolean changed = services() | activities();
            List<Toast> shown = shadowOf(app).getShownToasts();
            for (; toastsSeen < shown.size(); toastsSeen++) {
                out("[toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text"));
            }
            Thread.sleep(300); // threads of the code's own (not HttpUtils: pay stand-ins, APK download) post too
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    boolean services() throws Exception {
        boolean changed = false;
        Intent in;
        while ((in = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            ResolveInfo ri = app.getPackageManager().resolveService(in, 0);
            String name = in.getComponent() != null ? in.getComponent().getClassName() : ri != null ? ri.serviceInfo.name : null;
            if (name == null) {
                out("[intent not handled here] " + in.toUri(0));
                continue;
            }
            ServiceController<?> sc = services.get(name);
            if (sc == null) {
                services.put(name, sc = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), in).create());
                out("[service] " + sc.get().getClass().getSimpleName() + " created");
            }
            sc.withIntent(in).startCommand(0, ++startId);
        }
        return changed;
    }

    boolean activities() throws Exception {
        boolean changed = false;
        IntentForResult r;
        while ((r = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            changed = true;
            launch(r);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).c.get();
            if (a.isFinishing() || a.isDestroyed()) {
                changed = true;
                finish(i);
            }
        }
        return changed;
    }

    /** Starts the activity for real; outside apps are printed, Google's and Facebook's sign-in waits for `signin`. */
    void launch(IntentForResult r) throws Exception {
        ResolveInfo ri = app.getPackageManager().resolveActivity(r.intent, 0);
        String name = r.intent.getComponent() != null ? r.intent.getComponent().getClassName() : ri != null ? ri.activityInfo.name : null;
        Entry e = new Entry();
        e.asker = top();
        e.request = r;
        if (name != null && (name.startsWith("com.google.android.gms.") || name.startsWith("com.facebook."))) {
            signIn = e;
            out("[sign-in] " + name + " is waiting: signin google <email> | signin facebook <token> | signin cancel");
        } else if (name == null || ri == null) {
            out("[intent not handled here] " + r.intent.toUri(0));
            if (r.requestCode >= 0) outside = e;
        } else {
            Entry t = stack.get(stack.size() - 1);
            if (t.resumed) t.c.pause();
            t.resumed = false;
            out("[activity] " + name.substring(name.lastIndexOf('.') + 1) + " starts" + (r.requestCode >= 0 ? " for result " + r.requestCode : ""));
            e.c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), r.intent).setup();
            stack.add(e);
        }
    }

    /** The result goes to the activity that asked; the one below comes back to the front. */
    void finish(int i) {
        Entry e = stack.remove(i);
        Activity a = e.c.get();
        if (e.resumed && !a.isDestroyed()) e.c.pause();
        out("[activity] " + a.getClass().getSimpleName() + " finished");
        if (e.request != null && e.request.requestCode >= 0 && !e.asker.isDestroyed()) {
            shadowOf(e.asker).receiveResult(e.request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (i == stack.size() && i > 0 && !stack.get(i - 1).resumed) {
            stack.get(i - 1).c.resume();
            stack.get(i - 1).resumed = true;
        }
        if (!a.isDestroyed()) e.c.stop().destroy();
        if (e == game) out("[game] closed");
    }

    Activity top() {
        return stack.get(stack.size() - 1).c.get();
    }

    /** Answers as Google's / Facebook's sign-in would (as testsupport.Sdk's sign-ins do). */
    void signIn(String how, String value) {
        if (signIn == null) {
            out("[error] no sign-in is waiting");
            return;
        }
        Intent data;
        boolean ok = value != null && !how.equals("cancel");
        if (how.equals("google") && ok) {
            data = Sdk.googleResult(value);
        } else if (how.equals("facebook") && ok) {
            data = Sdk.facebookResult(signIn.request.intent, value);
        } else if (how.equals("cancel")) {
            boolean google = signIn.request.intent.getComponent().getClassName().startsWith("com.google.");
            data = google ? Sdk.googleResult(null) : null;
        } else {
            out("[error] signin google <email> | signin facebook <token> | signin cancel");
            return;
        }
        Entry e = signIn;
        signIn = null;
        // The result is handed straight to the asking activity; the Google or Facebook sign-in
        // activity is never created, whereas on a device it would run and then finish with this
        // result.
        shadowOf(e.asker).receiveResult(e.request.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Answers the waiting permission dialog as the player would; Android hands the answer to the activity that asked. */
    void permission(boolean allow) {
        if (outside == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outside.request.intent.getAction())) {
            out("[error] no permission request is waiting");
            return;
        }
        String[] names = outside.request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Grants or denies through the shadow application and shows no permission dialog, unlike a
        // device, where the player's answer comes from that system dialog.
        if (allow) shadowOf(app).grantPermissions(names);
        else shadowOf(app).denyPermissions(names);
        out("[permission] " + String.join(" ", names) + (allow ? " granted" : " denied"));
        answerOutside(Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    void answerOutside(int resultCode, Intent data) {
        Entry e = outside;
        outside = null;
        shadowOf(e.asker).receiveResult(e.request.intent, resultCode, data);
    }

    /** Visible windows from the top down to the front activity's. */
    List<View> windows() {
        List<View> all = WindowInspector.getGlobalWindowViews();
        List<View> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= Math.max(0, all.indexOf(top().getWindow().getDecorView())); i--) {
            if (all.get(i).getVisibility() == View.VISIBLE) list.add(all.get(i));
        }
        return list;
    }

    String windowName(View w) {
        Activity a = top();
        if (w == a.getWindow().getDecorView()) return a.getClass().getSimpleName();
        String name = w.getClass().getSimpleName();
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().getWindow().getDecorView() == w) {
                name = f.getClass().getSimpleName();
            }
        }
        return name + " over " + a.getClass().getSimpleName();
    }

    /** Lists the front windows' views; with a file, draws them (native graphics) into a PNG. */
    void screen(String file) throws Exception {
        List<View> ws = windows();
        for (View w : ws) {
            out("== " + windowName(w));
            dump(w, 1);
        }
        if (file == null) return;
        View base = ws.get(ws.size() - 1);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (int i = ws.size() - 1; i >= 0; i--) {
            int[] xy = new int[2];
            ws.get(i).getLocationOnScreen(xy);
            canvas.save();
            canvas.translate(xy[0], xy[1]);
            ws.get(i).draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out("[screen] saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** Prints the views with an id of the app's, a text, or a framework id and a click. */
    void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        boolean own = id != null && !"android".equals(v.getResources().getResourcePackageName(v.getId()));
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        if (own || hasText || v instanceof EditText || (id != null && v.isClickable())) {
            StringBuilder b = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) b.append(" #").append(id);
            if (hasText) b.append(" \"").append(text).append('"');
            if (v instanceof EditText && !hasText && ((EditText) v).getHint() != null) b.append(" (hint \"").append(((EditText) v).getHint()).append("\")");
            if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
            out(b.toString());
            depth++;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth);
    }

    static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A visible view with that id name on the front windows (top first); for a tap, else one with that text. */
    View find(String name, boolean orText) {
        for (int pass = 0; pass < (orText ? 2 : 1); pass++) {
            for (View w : windows()) {
                View v = search(w, name, pass == 1);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View search(View v, String name, boolean byText) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (byText ? v instanceof TextView && name.equals(((TextView) v).getText().toString().trim()) : name.equals(idName(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = search(((ViewGroup) v).getChildAt(i), name, byText);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view or list row holding it. */
    static void tap(View v) {
        for (View p = v; p != null; ) {
            ViewParent parent = p.getParent();
            if (p.isClickable() || p.hasOnClickListeners()) {
                // performClick runs the click listener directly and dispatches no touch events, so
                // touch listeners and pressed states that a finger tap on a device would trigger
                // do not run.
                p.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(p);
                // performItemClick calls the list's item-click listener directly, without the
                // touch handling that a tap on a row goes through on a device.
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            p = parent instanceof View ? (View) parent : null;
        }
        v.performClick();
    }

    /** To the top window that takes keys: an outside app started for a result cancels, a dialog gets the back key, an activity onBackPressed. */
    void back() {
        if (outside != null) {
            answerOutside(Activity.RESULT_CANCELED, null);
            return;
        }
        View w = windows().get(0);
        if (w == top().getWindow().getDecorView()) {
            // onBackPressed is called directly and no KeyEvent is created for the activity, unlike
            // the back key on a device, which arrives as a key event.
            top().onBackPressed();
        } else {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    static long now(int type) {
        return type == AlarmManager.RTC || type == AlarmManager.RTC_WAKEUP ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }

    List<ScheduledAlarm> scheduled() {
        List<ScheduledAlarm> list = new ArrayList<>(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms());
        Collections.sort(list);
        return list;
    }

    void alarms() {
        for (ScheduledAlarm a : scheduled()) {
            boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            out("[alarm] " + (rtc ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.triggerAtTime)) + ", " : "")
                    + "in " + (a.triggerAtTime - now(a.type)) / 1000 + " s" + (a.interval > 0 ? ", every " + a.interval / 1000 + " s" : "")
                    + (a.operation != null ? " -> " + shadowOf(a.operation).getSavedIntent().toUri(0) : ""));
        }
        notifications();
    }

    void notifications() {
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            out("[notification] id " + n.getId() + ": " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Moves the clock on to the next alarm or main-thread timer (the SDK's play-time polling) and fires it and any due with it. */
    void fire() throws Exception {
        List<ScheduledAlarm> list = scheduled();
        long timer = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        if (list.isEmpty() && timer == 0) {
            out("[alarm] none scheduled");
            return;
        }
        long delay = Math.max(0, Math.min(timer == 0 ? Long.MAX_VALUE : timer - SystemClock.uptimeMillis(),
                list.isEmpty() ? Long.MAX_VALUE : list.get(0).triggerAtTime - now(list.get(0).type)));
        List<ScheduledAlarm> due = new ArrayList<>();
        for (ScheduledAlarm a : list) {
            if (a.triggerAtTime - now(a.type) <= delay) due.add(a);
        }
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + delay);
        shadowOf(Looper.getMainLooper()).idle();
        out("[clock] moved on " + delay / 1000 + " s");
        for (ScheduledAlarm a : due) {
            out("[alarm] fired" + (a.operation != null ? " -> " + shadowOf(a.operation).getSavedIntent().toUri(0) : ""));
            shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(a);
        }
        settle();
        notifications();
    }
}
