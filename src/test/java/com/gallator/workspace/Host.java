package com.gallator.workspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The host's part, inside Robolectric, for the launcher and the tests: the device as Android would
 * have it (Google Play services installed, WorkManager initialised, the app's process named, the
 * sticky connectivity broadcast, the public folders such as DCIM/Camera on external storage), the
 * launch of the app's launcher activity, and the system's part while the main looper runs: starting
 * the activities and services the app starts, answering permission prompts, finishing activities
 * and handing results back. It also reads the showing screen and hands it touches and keystrokes.
 */
public class Host {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private final Set<ActivityController<? extends Activity>> resumed = new HashSet<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<String> notes = new ArrayList<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new HashMap<>();
    private int toasts, startId;
    private long lastTick = System.currentTimeMillis();

    /**
     * For tests: starts the replacement backend once per JVM on a free port and points the app's
     * settings at it (the version check needs Play's in-app update service, which is not here).
     */
    public static void startBackend() throws IOException {
        if (System.getProperty("workspace.baseUrl") == null) {
            backend = BackendServer.start(0);
            System.setProperty("workspace.baseUrl", "http://localhost:" + backend.getPort() + "/");
        }
        System.setProperty("workspace.versionCheck", "false");
    }

    /**
     * The backend that {@link #startBackend()} started, for tests that set or read its state.
     */
    public static BackendServer backend() {
        return backend;
    }

    public Host() throws Exception {
        // A device names the app's process after its package when the manifest names none;
        // WorkManager runs work only in that process.
        app.getApplicationInfo().processName = app.getPackageName();
        installPlayServices();
        // A new process: ButterKnife's click debouncer starts on (a test that ended right after a
        // click, before the looper turned it on again, leaves it off in this JVM)
        Field debouncer = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debouncer.setAccessible(true);
        debouncer.setBoolean(null, true);
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notInitialised) {
            WorkManager.initialize(app, new Configuration.Builder()
                    .setExecutor(Executors.newSingleThreadExecutor())
                    .setTaskExecutor(Executors.newSingleThreadExecutor()).build());
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
    }

    /**
     * Google Play services and the Play Store as a device has them: installed, enabled, current,
     * and signed with Google's certificate (the first that the Play services client library lists).
     */
    private void installPlayServices() throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        known.setAccessible(true);
        Object certificate = ((Object[]) known.get(null))[0];
        Method bytes = null;
        for (Class<?> c = certificate.getClass(); bytes == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("getBytes") && m.getParameterCount() == 0) {
                    bytes = m;
                }
            }
        }
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(certificate));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {signature};
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Starts the app as the home screen's launcher does: the activity that the manifest marks
     * MAIN/LAUNCHER, in a new task.
     */
    public void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, -1);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Lets the main looper run for about the real time that passed since the last call, draws the
     * showing windows as the screen's next frame would (scrolls and drawer slides go on while
     * drawn), then does the system's part for what the app asked meanwhile.
     */
    public void tick() throws InterruptedException {
        Thread.sleep(20);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - lastTick, 500)));
        lastTick = now;
        for (View window : windows()) {
            // a frame, as the device draws one: views that animate on draw (a drawer settling) go on
            window.draw(new Canvas());
        }
        answerPermissionRequest();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            start(started.intent, started.requestCode);
        }
        finishFinished();
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            notes.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The system's permission prompt for the top activity's last request, answered as the user who
     * allows them all.
     */
    private void answerPermissionRequest() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered.get(top)) {
            return;
        }
        answered.put(top, request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs the app until the condition holds; false if it did not within the time.
     */
    public boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            tick();
        }
        return true;
    }

    /**
     * What happened besides the screen since the last call (toasts, intents for other apps).
     */
    public List<String> takeNotes() {
        List<String> taken = new ArrayList<>(notes);
        notes.clear();
        return taken;
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            notes.add("a service of another app: " + intent);
            return;
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            notes.add("service not started: " + intent + ": " + e);
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return; // the prompt is answered by answerPermissionRequest
            }
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                throw new ClassNotFoundException();
            }
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            notes.add("leaves the app: " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.peek().get().finish();
                destroy(stack.pop());
            }
        }
        ActivityController<? extends Activity> below = stack.peek();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && below != null && below.get().getClass() == type) {
            below.newIntent(intent); // a single-top activity already on top takes the intent itself
            return;
        }
        if (below != null && resumed.remove(below)) {
            below.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        resumed.add(next);
        deliverStickyConnectivity();
        if (below != null && stopped.add(below)) {
            below.stop();
        }
        stack.push(next);
        requestCodes.put(next, requestCode);
    }

    /**
     * The device loses or regains its connection: the active network changes and Android sends
     * the sticky connectivity broadcast, which the main looper then delivers.
     */
    public void setConnected(boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED) : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Android hands a sticky broadcast to a receiver registered for it through the main thread,
     * after the registering call has returned; Robolectric hands it on within that call. So, once an
     * activity has come to the front, the connectivity broadcast is delivered again, as a device
     * would deliver it then.
     */
    private void deliverStickyConnectivity() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Removes the activities that finished; a finished top activity gives its result to the one
     * below, which comes back to the front.
     */
    private void finishFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = controller == stack.peek();
            if (resumed.remove(controller)) {
                controller.pause();
            }
            stack.remove(controller);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.peek();
                if (requestCodes.get(controller) >= 0) {
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf(below.get()).internalCallDispatchActivityResult(null, requestCodes.get(controller),
                            finished.getResultCode(), finished.getResultIntent());
                }
                if (stopped.remove(below)) {
                    below.restart();
                }
                below.resume();
                resumed.add(below);
                deliverStickyConnectivity();
            }
            destroy(controller);
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        if (resumed.remove(controller)) {
            controller.pause();
        }
        if (!stopped.remove(controller)) {
            controller.stop();
        }
        controller.destroy();
        requestCodes.remove(controller);
    }

    /**
     * The top activity's windows that show, bottom first: its own, then its dialogs and popups.
     */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return windows;
        }
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && activity(dialog.getContext()) == top) {
                dialogs.add(dialog.getWindow().getDecorView());
            }
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getVisibility() == View.VISIBLE && window.isAttachedToWindow()
                    && (window == top.getWindow().getDecorView() || dialogs.contains(window) || activity(window.getContext()) == top)) {
                windows.add(window);
            }
        }
        return windows;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The texts that show, one a line, each with the id name of its view when it has one; a
     * text field shows its text in brackets, or its hint in parentheses while empty.
     */
    public List<String> texts() {
        List<String> lines = new ArrayList<>();
        for (View window : windows()) {
            if (window != top().getWindow().getDecorView()) {
                lines.add("--- window ---");
            }
            collect(window, lines);
        }
        return lines;
    }

    private void collect(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (view instanceof EditText) {
                shown = shown.isEmpty() ? "(" + (text.getHint() == null ? "" : text.getHint()) + ")" : "[" + shown + "]";
            }
            String id = idName(view);
            if (!shown.isEmpty() || id != null) {
                lines.add((id == null ? "" : id + ": ") + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) {
            return null; // no id, or one generated at run time (resource ids have a package byte)
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The view with this id name or, failing that, with this text, in the top-most window that has
     * one and takes touches (a toast takes none).
     */
    public View find(String nameOrText) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            View found = find(windows.get(i), nameOrText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String nameOrText) {
        if (!view.isShown()) {
            return null;
        }
        if (nameOrText.equals(idName(view)) || view instanceof TextView
                && ((TextView) view).getText().toString().trim().equalsIgnoreCase(nameOrText)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), nameOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on the view: on itself if it takes clicks, else on the row or clickable view that
     * holds it.
     */
    public void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.getParent() instanceof RecyclerView) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /**
     * A finger's swipe from right to left across the list row that holds the view.
     */
    public void swipeLeft(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View window = row.getRootView();
        float y = at[1] + row.getHeight() / 2f, from = at[0] + row.getWidth() - 1;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, from - (from - at[0]) * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, at[0], y, 0));
    }

    /**
     * Keystrokes into a text field: it takes the focus and its text becomes the given one.
     */
    public void type(View view, String text) {
        view.requestFocus();
        ((TextView) view).setText(text);
    }

    /**
     * The device turned: the top activity is made again from the state that it saved.
     */
    public void rotate() {
        stack.peek().recreate();
    }

    /**
     * The back key, pressed and let go on the top-most window.
     */
    public void back() {
        List<View> windows = windows();
        View window = windows.get(windows.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Draws the showing windows into a PNG (with Robolectric's native graphics only).
     */
    public void savePng(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (window != decor) {
                canvas.drawColor(Color.argb(128, 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
