/*
 * Stand-in for the phone: Robolectric is the Android host. The app starts as a user opens it
 * (GameApplication, then the manifest's launcher activity, or the activity named by -Dstart), and
 * the user's steps are played on it, with the services the app starts; after each step the screen
 * in front is printed and drawn to target/phone/NN-<phone>.png.
 *   mvn -q test -Dtest=Phone -Dstart=com.melsatec.queen.activity.SettingActivity -Dsteps="type et_p1 Ann; tap rb1; back"
 * Steps, split by ';': tap <id name>, type <id name> <text>, back, wait <ms>, pick <picture file>.
 * A text @<phone>.<id name> types what that phone shows in that view (e.g. a code it made).
 * One phone: -Dandroid_id=<ANDROID_ID>. Two phones: -Dphones=A=<ANDROID_ID>,B=<ANDROID_ID>; each has
 * its own activities and each step then names its phone ("A: tap startbtn").
 */
package com.melsatec.queen.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.ShadowStarts.class})
public class Phone {

    /** Notes the context that starts each activity, so that the activity opens on that context's phone. */
    @Implements(Instrumentation.class)
    public static class ShadowStarts extends ShadowInstrumentation {
        static final Map<Intent, Context> starters = new IdentityHashMap<>();

        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
                Intent intent, int requestCode, Bundle options) {
            starters.put(intent, who);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }

    /** One phone: its ANDROID_ID, its activities (front last), and the request code of an open picture picker. */
    static class Device {
        final String name, androidId;
        final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        int picker = -1;

        Device(String name, String androidId) {
            this.name = name;
            this.androidId = androidId;
        }

        ActivityController<? extends Activity> top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }
    }

    Application app;
    final Map<String, Device> phones = new LinkedHashMap<>();
    int toastsSeen, shot;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phones share one application here, with one ContentResolver and one main looper, so
        // useId must set a phone's ANDROID_ID again before anything runs for it.
        for (String p : System.getProperty("phones", "A=" + System.getProperty("android_id", "phone-a")).split(",")) {
            String[] kv = p.split("=", 2);
            phones.put(kv[0].trim(), new Device(kv[0].trim(), kv[1].trim()));
        }
        String start = System.getProperty("start");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (start == null) {
            start = app.getPackageManager().resolveActivity(new Intent(launcher).setPackage(app.getPackageName()), 0).activityInfo.name;
        }
        for (Device d : phones.values()) {
            useId(d);
            open(d, new Intent(launcher).setClassName(app, start));
            settle(d);
            show(d, "start");
        }
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            Device d = phones.values().iterator().next();
            int colon = step.indexOf(':');
            if (colon > 0 && phones.containsKey(step.substring(0, colon).trim())) {
                d = phones.get(step.substring(0, colon).trim());
                step = step.substring(colon + 1).trim();
            }
            String[] w = step.split("\\s+", 3);
            useId(d);
            switch (w[0]) {
                case "tap":
                    find(d, w[1]).performClick();
                    break;
                case "type":
                    EditText field = (EditText) find(d, w[1]);
                    field.requestFocus();
                    String text = w.length > 2 ? w[2] : "";
                    if (text.matches("@\\w+\\.\\w+")) { // the text shown on another phone: @<phone>.<id name>
                        text = ((TextView) find(phones.get(text.substring(1, text.indexOf('.'))), text.substring(text.indexOf('.') + 1))).getText().toString();
                    }
                    field.setText(text);
                    break;
                case "back":
                    Dialog dialog = dialog(d);
                    if (dialog != null) dialog.onBackPressed();
                    else d.top().get().onBackPressed();
                    break;
                case "wait":
                    // Time passes in slices of at most 10 ms, both real and looper time. For
                    // example, wait 25 sleeps and idles 10, 10, then 5 ms. On a real phone this
                    // time passes by itself.
                    for (long left = Long.parseLong(w[1]); left > 0; left -= 10) {
                        Thread.sleep(Math.min(10, left));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
                    }
                    break;
                case "pick":
                    if (d.picker < 0) throw new IllegalStateException(d.name + ": no picture picker is open");
                    d.top().restart();
                    shadowOf(d.top().get()).callOnActivityResult(d.picker, Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(new File(w[1]).getAbsoluteFile())));
                    d.top().resume();
                    d.picker = -1;
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            settle(d);
            show(d, step);
        }
    }

    void useId(Device d) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, d.androidId);
    }

    /** Runs what is due on the main looper, opens the activities started since, and closes finished ones. */
    void settle(Device d) throws Exception {
        for (boolean again = true; again; ) {
            shadowOf(Looper.getMainLooper()).idle();
            again = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult r : started) {
                again = true;
                Device p = phoneOf(ShadowStarts.starters.remove(r.intent), d);
                useId(p); // the activity opens as on its own phone
                startIntent(p, r);
                useId(d);
            }
            // Services that the app started run here (Robolectric doesn't start them).
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; again = true) {
                System.out.println(d.name + ": runs " + s.getComponent().getClassName());
                // Each start builds a new service that gets onCreate and then onStartCommand with
                // startId 1. Android reuses a running service, so onCreate runs once and startId
                // counts up; nothing here destroys the service.
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
            }
            for (Device p : phones.values()) {
                for (int i = p.stack.size() - 1; i >= 0; i--) {
                    Activity a = p.stack.get(i).get();
                    if (!a.isFinishing() && !a.isDestroyed()) continue;
                    again = true;
                    ActivityController<? extends Activity> c = p.stack.remove(i);
                    System.out.println(p.name + ": closes " + a.getClass().getName());
                    if (a.isDestroyed()) continue;
                    if (i == p.stack.size()) {
                        c.pause();
                        if (p.top() != null) p.top().restart().resume();
                        c.stop();
                    }
                    c.destroy();
                }
            }
        }
    }

    /** The phone whose activity c is (an activity's base context counts as the activity), else d. */
    Device phoneOf(Context c, Device d) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        if (c != null && !(c instanceof Activity)) c = ReflectionHelpers.callInstanceMethod(c, "getOuterContext");
        for (Device p : phones.values()) {
            for (ActivityController<? extends Activity> a : p.stack) if (a.get() == c) return p;
        }
        return d;
    }

    void startIntent(Device d, ShadowActivity.IntentForResult r) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
        if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
            open(d, new Intent(r.intent).setClassName(app, info.activityInfo.name));
            return;
        }
        // No other app exists here, so an intent for one is only printed. The front activity stays
        // as it is unless the intent asks for content, which opens the picture picker.
        System.out.println(d.name + ": leaves the app: " + describe(r.intent));
        Intent inner = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (r.requestCode >= 0 && (Intent.ACTION_GET_CONTENT.equals(r.intent.getAction())
                || inner != null && Intent.ACTION_GET_CONTENT.equals(inner.getAction()))) {
            d.picker = r.requestCode;
            d.top().pause().stop();
            System.out.println(d.name + ": the picture picker is open (step: pick <file>)");
        }
    }

    void open(Device d, Intent intent) throws Exception {
        ActivityController<? extends Activity> below = d.top();
        if (below != null) below.pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        d.stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) below.stop();
        System.out.println(d.name + ": opens " + type.getName());
    }

    String describe(Intent in) {
        StringBuilder s = new StringBuilder(String.valueOf(in.getAction()));
        if (in.getType() != null) s.append(" type=").append(in.getType());
        if (in.getData() != null) s.append(" data=").append(in.getData());
        Bundle extras = in.getExtras();
        if (extras != null) {
            for (String k : extras.keySet()) {
                Object v = extras.get(k);
                s.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
            }
        }
        return s.toString();
    }

    /** The latest dialog showing over the phone's front activity, or null. */
    Dialog dialog(Device d) {
        if (d.top() == null) return null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == d.top().get()) return shown.get(i);
        }
        return null;
    }

    View window(Device d) {
        Dialog dialog = dialog(d);
        return dialog != null ? dialog.getWindow().getDecorView() : d.top().get().getWindow().getDecorView();
    }

    View find(Device d, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        View v = id == 0 ? null : window(d).findViewById(id);
        if (v == null) throw new IllegalArgumentException(d.name + ": no view '" + name + "' on the screen");
        return v;
    }

    void show(Device d, String step) throws Exception {
        StringBuilder s = new StringBuilder(String.format("== %02d %s: %s%n", shot, d.name, step));
        if (d.top() == null) {
            // With no activity left, a real phone would show its home screen; here the step is
            // only printed, and nothing is drawn.
            System.out.println(s + "  no activity: the phone shows its home screen");
            shot++;
            return;
        }
        View root = window(d);
        s.append("  ").append(d.top().get().getClass().getName()).append(dialog(d) != null ? " + dialog" : "").append('\n');
        texts(root, s);
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Toasts are one list for the whole app, so each printout shows the toasts from any phone
        // since the last printout.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            s.append("  toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text")).append('\n');
        }
        // A window not yet laid out is measured at most the display's size, so its picture can be
        // smaller than the screen.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics m = app.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/phone", String.format("%02d-%s.png", shot++, d.name));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(s + "  picture: " + png);
    }

    /** Prints the visible texts under v with their id names, checked marks, hints and errors. */
    void texts(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
            String text = t.getText().length() > 0 ? "\"" + t.getText() + "\"" : t.getHint() != null ? "(" + t.getHint() + ")"
                    : v instanceof EditText ? "\"\"" : "";
            if (!text.isEmpty() || !mark.isEmpty()) s.append("  ").append(idName(v)).append(": ").append(mark).append(text).append('\n');
            if (t.getError() != null) s.append("  ").append(idName(v)).append(" error: ").append(t.getError()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
        }
    }

    String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }
}
