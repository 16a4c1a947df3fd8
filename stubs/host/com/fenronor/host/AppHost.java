// Host stand-in: starts the app the way Android would, in Robolectric, against the stub API server.
package com.fenronor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenronor.activity.IndexActivity;
import com.fenronor.application.BaseApplication;
import com.fenronor.data.DataLoader;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.VinRecognizer;
import com.fenronor.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The app's host here. {@link #main} runs {@link #launch} in a Robolectric sandbox: it starts the
 * stub server, points the app's server settings at it, gives the package the debug certificate an
 * installed debug build has, starts the LAUNCHER activity (or -Dapp.activity with -Dapp.extras
 * k=v,k=v, as a shortcut would), runs the main looper as a device would while following every
 * activity the app starts, then prints the shown screen and saves a PNG under target/screenshots.
 * Tests use the same pieces.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Bytes of the debug certificate an unsigned rebuild is installed with (not the release key). */
    private static final byte[] DEBUG_CERT = "CN=Android Debug,O=Android,C=US".getBytes();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Class names of the activities started, in order. */
    public final List<String> started = new ArrayList<>();
    /** Intents the app handed to the system (other apps, the installer, settings), in order. */
    public final List<Intent> toSystem = new ArrayList<>();
    /** Downloads of the system's DownloadManager already carried out. */
    private int downloadsDone;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppHost.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "APP STARTED OK" : "APP FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StubServer server = startServer();
        try {
            String cls = System.getProperty("app.activity", "");
            Intent intent;
            if (cls.isEmpty()) {
                intent = launcherIntent();
            } else {
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
                for (String pair : System.getProperty("app.extras", "").split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        // Every extra is put as a String, so an activity that reads it with
                        // getIntExtra or getBooleanExtra gets the default value.
                        intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
            Activity shown = start(intent, 2000);
            System.out.println("Shown: " + shown.getClass().getName());
            View screen = shown.getWindow().getDecorView();
            dump(screen, "");
            List<View> windows = stacked();
            for (View over : windows.subList(windows.indexOf(screen) + 1, windows.size())) {
                System.out.println("Shown over it (a dialog, a pop-up, a view added to the window manager):");
                dump(over, "  ");
            }
            File png = screenshot(shown, new File(System.getProperty("app.screenshot", "target/screenshots/launch.png")));
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Starts the stub server and points the app's main, test, open and ad server settings at it. */
    public static StubServer startServer() throws Exception {
        System.setProperty("stub.scheme", appScheme());
        StubServer server = StubServer.start();
        DataLoader.CURRENT_SERVER = server.getBaseUrl();
        DataLoader.TEST_SERVER = server.getBaseUrl();
        DataLoader.AD_CURRENT_SERVER = server.getBaseUrl();
        DataLoader.AD_TEST_SERVER = server.getBaseUrl();
        VinRecognizer.OCR_HOST = server.getBaseUrl();
        // each start is a new process: the app's DataLoader belongs to this application, not an earlier one's
        java.lang.reflect.Field loader = DataLoader.class.getDeclaredField("instance_");
        loader.setAccessible(true);
        loader.set(null, null);
        // and so do AppManager's settings and folders
        java.lang.reflect.Field settings = AppManager.class.getDeclaredField("initialized");
        settings.setAccessible(true);
        settings.set(null, false);
        AppManager.init((BaseApplication) RuntimeEnvironment.getApplication());
        // and ButterKnife's click debouncing, which an earlier start may have left closed
        java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        signWithDebugCertificate(RuntimeEnvironment.getApplication());
        // a device has the download provider that the app's DownloadManager runs on
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        return server;
    }

    /** The app's own URL scheme, as its router matches it, so that the server's links open native screens. */
    static String appScheme() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = CarloanUtils.class.getResourceAsStream("CarloanUtils.class")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        Matcher m = Pattern.compile("([a-z0-9]+)://open/native/").matcher(out.toString("ISO-8859-1"));
        return m.find() ? m.group(1) : "";
    }

    /** An installed APK carries its signing certificate; Robolectric's package has none. */
    public static void signWithDebugCertificate(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(DEBUG_CERT)};
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the activity of the intent and runs the app, following each activity it starts or
     * finishes, until a screen other than the splash has stayed in front for settleMillis of
     * looper time (at most 30 s); returns the activity in front.
     */
    public Activity start(Intent intent, long settleMillis) throws Exception {
        push(intent, -1);
        String launcher = launcherIntent().getComponent().getClassName();
        Activity last = null;
        long shownSince = 0;
        long end = SystemClock.uptimeMillis() + 30000;
        while (SystemClock.uptimeMillis() < end) {
            step(100);
            Activity top = top();
            if (top != last) {
                last = top;
                shownSince = SystemClock.uptimeMillis();
            }
            if (top instanceof IndexActivity) {
                finishGuide(top);
            } else if (SystemClock.uptimeMillis() - shownSince >= settleMillis && !top.getClass().getName().equals(launcher)) {
                break;
            }
        }
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for at least millis of looper time, following activities. */
    public void run(long millis) throws Exception {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            step(100);
        }
    }

    /**
     * One step: lets the app's background threads (network, timers) deliver, runs the main looper
     * for millis of looper time and follows the activities started or finished meanwhile.
     */
    private void step(long millis) throws Exception {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // A frame here is only computeScroll on every view, with no layout pass and no drawing.
        frame(top().getWindow().getDecorView());
        download();
        follow();
    }

    /** What a frame's drawing does for scrolls: each view computes its scroll, so pagers slide and drawers move. */
    private static void frame(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                frame(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Carries out the downloads the app enqueued, as the system's download provider does, and tells the app. */
    private void download() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (; downloadsDone < dm.getRequestCount(); downloadsDone++) {
            long id = downloadsDone;
            ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Every download ends STATUS_SUCCESSFUL, at once, on the main thread. The system's
            // provider runs downloads in the background and can end them STATUS_FAILED. A failed
            // read here throws out of step.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            System.out.println("Downloaded " + request.getUri());
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** Pages through the first-run guide as its user would: taps forward to the last page, then taps its finish text. */
    private void finishGuide(Activity guide) {
        View finish = guide.findViewById(guide.getResources().getIdentifier("tv_index", "id", guide.getPackageName()));
        for (int i = 0; i < 5 && finish.getVisibility() != View.VISIBLE; i++) {
            touch(guide.getWindow().getDecorView(), 100, 100);
        }
        System.out.println("First-run guide paged through and finished");
        tap(finish);
    }

    /**
     * Taps the view as a finger does: fails unless it is shown with a width and a height on the
     * screen (scrolled into view first, as its user would) and handles the click, then clicks it;
     * a list's row is clicked through its list, and a view with a touch listener is touched.
     */
    public static void tap(View v) {
        uncovered(v, onScreen(v));
        if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            check(list.getOnItemClickListener() != null, v, "is a row of a list that handles no tap");
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (touchListener(v) != null && !v.hasOnClickListeners()) { // it answers the touch itself: a finger down and up on its middle
            int[] at = new int[2];
            v.getLocationInWindow(at);
            touch(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        } else {
            check(v.isEnabled(), v, "is disabled");
            check(v.isClickable() && (v.hasOnClickListeners() || v instanceof android.widget.Checkable
                    || overrides(v.getClass(), "performClick")), v, "handles no tap");
            v.performClick();
        }
    }

    /** A finger put down and lifted at x, y of the window whose root view this is (its activity or dialog gets the touch first). */
    private static void touch(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time with no move between, so a long press never fires.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls a list to the row, as its user does, lets a frame lay it out there, and taps the row as the list shows it. */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    private static Object touchListener(View v) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null) {
                return null;
            }
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean overrides(Class<?> cls, String method) {
        try {
            return cls.getMethod(method).getDeclaringClass() != View.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Types into the field as its user does: focuses it with a touch (its focus listener runs), then types at the cursor. */
    public static void type(TextView field, String text) {
        uncovered(field, onScreen(field));
        check(field.isEnabled(), field, "is disabled");
        check(field.isFocused() || field.requestFocus(), field, "takes no focus");
        android.text.Editable typed = field.getEditableText();
        check(typed != null, field, "can't be typed into");
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        typed.replace(start, Math.max(start, field.getSelectionEnd()), text);
    }

    /**
     * Lays out what is due and scrolls the view into sight; fails unless it is shown with a size on
     * the screen; returns the part shown, in its window.
     */
    private static android.graphics.Rect onScreen(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        check(v.isShown(), v, "is not shown");
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(r)) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        check(v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0,
                v, "has no size on the screen");
        return r;
    }

    /**
     * Fails if a window stacked over the view's window takes the finger at the middle of the shown
     * part: a window above it that is shown and touchable, and either takes every touch (focusable
     * and touch-modal, as a dialog or a guide laid over the screen) or whose frame holds the point.
     */
    private static void uncovered(View v, android.graphics.Rect shown) {
        List<View> roots = windows();
        List<WindowManager.LayoutParams> params = windowParams();
        View root = v.getRootView();
        List<View> stack = stacked();
        int at = stack.indexOf(root);
        if (at < 0) {
            return;
        }
        android.graphics.Rect own = frame(root, params.get(roots.indexOf(root)));
        int x = own.left + shown.centerX();
        int y = own.top + shown.centerY();
        for (View over : stack.subList(at + 1, stack.size())) {
            WindowManager.LayoutParams p = params.get(roots.indexOf(over));
            if ((p.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                continue;
            }
            boolean modal = (p.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            check(!modal && !frame(over, p).contains(x, y), v, "is covered by the window " + p.getTitle());
        }
    }

    /** The root views of the windows added to the window manager, in the order they were added. */
    private static List<View> windows() {
        return org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
    }

    /** The layout parameters of those windows, in the same order. */
    private static List<WindowManager.LayoutParams> windowParams() {
        return org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mParams");
    }

    /** The root view of the shown window on top of the others (a dialog, a pop-up, a guide laid over the screen). */
    public static View topWindow() {
        List<View> shown = stacked();
        return shown.get(shown.size() - 1);
    }

    /** The root views of the shown windows, from the bottom of the stack to its top. */
    private static List<View> stacked() {
        List<View> roots = windows();
        List<WindowManager.LayoutParams> params = windowParams();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            if (roots.get(i).isShown() && !closed(roots.get(i).getContext())) {
                order.add(i);
            }
        }
        order.sort((i, j) -> i.equals(j) ? 0 : above(roots, params, i, j) ? 1 : -1);
        List<View> shown = new ArrayList<>();
        for (int i : order) {
            shown.add(roots.get(i));
        }
        return shown;
    }

    /**
     * Whether window i lies above window j as the window manager stacks them: application windows
     * in the order they were added, each sub-window (a pop-up, an attached dialog) right above its
     * parent, the window of the token it was given, else of the activity it was made from.
     */
    private static boolean above(List<View> roots, List<WindowManager.LayoutParams> params, int i, int j) {
        int bi = parent(roots, params, i);
        int bj = parent(roots, params, j);
        if (bi != bj) {
            return bi > bj;
        }
        return (i == bi ? -1 : i) > (j == bj ? -1 : j);
    }

    private static int parent(List<View> roots, List<WindowManager.LayoutParams> params, int i) {
        WindowManager.LayoutParams p = params.get(i);
        if (p.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW || p.type > WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            return i;
        }
        for (int k = 0; k < roots.size(); k++) {
            if (k != i && p.token != null && p.token == roots.get(k).getWindowToken()) {
                return parent(roots, params, k);
            }
        }
        Activity made = activityOf(roots.get(i).getContext());
        int k = made != null ? roots.indexOf(made.getWindow().peekDecorView()) : -1;
        return k < 0 ? i : k;
    }

    /** A window left by an activity already destroyed, which the window manager has closed with it. */
    private static boolean closed(Context c) {
        Activity made = activityOf(c);
        return made != null && made.isDestroyed();
    }

    private static Activity activityOf(Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Where the window manager places a window of this size on the display: by its gravity and offsets. */
    private static android.graphics.Rect frame(View root, WindowManager.LayoutParams p) {
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        android.graphics.Rect frame = new android.graphics.Rect();
        android.view.Gravity.apply(p.gravity, root.getWidth(), root.getHeight(),
                new android.graphics.Rect(0, 0, display.widthPixels, display.heightPixels), p.x, p.y, frame);
        return frame;
    }

    private static void check(boolean holds, View v, String fault) {
        if (!holds) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            throw new AssertionError(id + " " + fault);
        }
    }

    private void follow() throws Exception {
        // Only one activity started for a result is followed per step, the first found from the
        // top. Any others wait for later steps, whereas Android starts them all at once.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity shadow = shadowOf(stack.get(i).get());
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (forResult != null) {
                push(forResult.intent, forResult.requestCode);
                return;
            }
        }
        Activity top = top();
        if (top.isFinishing() && stack.size() > 1) {
            ShadowActivity shadow = shadowOf(top);
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            done.pause().stop();
            Activity previous = top();
            if (requestCode >= 0) {
                shadowOf(previous).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!previous.isFinishing()) {
                stackController().restart().start().resume().postResume().visible();
            }
            done.destroy();
        } else if (stack.size() > 1 && stack.get(stack.size() - 2).get().isFinishing()) {
            ActivityController<? extends Activity> below = stack.remove(stack.size() - 2);
            requestCodes.remove(requestCodes.size() - 2);
            below.destroy();
        }
    }

    private ActivityController<? extends Activity> stackController() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) throws Exception {
        // An implicit intent goes to the system even when one of the app's own activities declares
        // a matching filter. Android would start that activity.
        if (intent.getComponent() == null) {
            System.out.println("Not an app screen, left to the system: " + intent);
            toSystem.add(intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (reuse(cls, intent)) {
            return;
        }
        if (!stack.isEmpty()) {
            stackController().pause();
        }
        System.out.println("Starting " + cls.getName());
        started.add(cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup().visible();
        if (stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /**
     * The manifest's launch mode: a singleTop activity in front, or a singleTask one anywhere on the
     * stack (the screens above it are closed), takes the intent in its onNewIntent; true if one did.
     */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        int at = stack.size() - 1;
        while (at >= 0 && stack.get(at).get().getClass() != cls) {
            at--;
        }
        boolean top = at == stack.size() - 1;
        // Only the manifest's launch mode counts, and intent flags such as FLAG_ACTIVITY_CLEAR_TOP
        // are ignored. singleInstance is handled like singleTask in the one stack, whereas Android
        // gives it a task of its own.
        if (at < 0 || !(mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || mode == ActivityInfo.LAUNCH_SINGLE_TOP && top)) {
            return false;
        }
        System.out.println("Brought to front with a new intent: " + cls.getName());
        for (int front = stack.size() - 1, i = front; i > at; i--) {
            ActivityController<? extends Activity> above = stack.remove(i);
            requestCodes.remove(i);
            (i == front ? above.pause().stop() : above).destroy();
        }
        ActivityController<? extends Activity> reused = stackController();
        if (top) {
            reused.pause().newIntent(intent).resume().postResume();
        } else {
            reused.newIntent(intent).restart().start().resume().postResume().visible();
        }
        return true;
    }

    public static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof android.webkit.WebView) {
            text = " url=" + ((android.webkit.WebView) v).getUrl();
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    public static File screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        return out;
    }
}
