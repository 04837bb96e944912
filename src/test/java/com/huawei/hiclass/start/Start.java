package com.huawei.hiclass.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hwid.api.provider.AccountProvider;
import com.huawei.usp.UspHiCall;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: creates the manifest's Application, launches its launcher Activity,
 * prints each screen as text, writes a PNG of it and reads commands from standard input:
 * click ID-or-TEXT, type ID TEXT, back, shot FILE.png, screen, quit. Not a test.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Shell.class);
        result.getFailures().forEach(f -> System.out.println("could not start: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Sets the host's properties and the log file before the Application is created. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> type) throws InitializationError {
            super(type);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method test) throws Throwable {
            Method override = sandbox.bootstrappedClass(ShadowSystemProperties.class)
                .getMethod("override", String.class, String.class);
            // the host is a plain phone: the product config and call menu read the device type from here
            override.invoke(null, "ro.build.characteristics", "default");
            // and a system version that the app supports (StartServiceActivity checks it)
            override.invoke(null, "ro.build.version.emui", "EmotionUI_11.1.0");
            // the app's log goes to log.txt beside the pictures
            sandbox.bootstrappedClass(ShadowLog.class).getField("stream")
                .set(null, new PrintStream(new FileOutputStream("log.txt"), true));
            super.beforeTest(sandbox, method, test);
        }
    }

    /** Runs inside Robolectric's sandbox. */
    @RunWith(Host.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Shell {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

        @Test
        public void run() throws Exception {
            // the host's other apps and system: the account app's provider, and the network up
            Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            open(launch);
            show("screen.png");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String[] w = line.trim().split(" ", 3);
                try {
                    switch (w[0]) {
                        case "click": click(line.trim().substring(6).trim()); break;
                        case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "back": back(); break;
                        case "shot": show(w[1]); continue;
                        case "screen": break;
                        case "answer": answer(); break;
                        case "quit": return;
                        default: System.out.println("commands: click X, type ID TEXT, back, shot FILE, screen, answer, quit");
                            continue;
                    }
                    settle();
                } catch (RuntimeException | Error e) {
                    System.out.println("error: " + e);
                    e.printStackTrace(System.out);
                }
                show("screen.png");
            }
        }

        /** The device this one calls answers, as the engine raises it there (the teacher picks up). */
        private void answer() {
            String callee = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession().getCommunicationId();
            System.out.println(UspHiCall.raiseAnswer(callee) ? "the called device answers" : "no call is ringing");
        }

        private void open(Intent intent) throws ClassNotFoundException {
            String name;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
                // the system's permission dialog: the person taps Allow
                Activity top = stack.peek().get();
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                System.out.println("permissions allowed: " + String.join(", ", request.requestedPermissions));
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                return;
            }
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()) && !stack.isEmpty()) {
                // the system's overlay page: the person switches it on and comes back
                ShadowSettings.setCanDrawOverlays(true);
                System.out.println("overlay permission switched on");
                shadowOf(stack.peek().get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
                return;
            }
            if (intent.getComponent() != null && intent.getComponent().getClassName()
                    .startsWith("com.android.systemui.mediaprojection") && !stack.isEmpty()) {
                // the system's screen-capture consent: the person taps Start now
                System.out.println("screen capture allowed");
                shadowOf(stack.peek().get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
                return;
            }
            if (intent.getData() != null && "hwid".equals(intent.getData().getScheme()) && !stack.isEmpty()) {
                // the account app's password page: the person enters the parent password
                System.out.println("account app: password verified");
                shadowOf(stack.peek().get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
                return;
            }
            if (intent.getComponent() != null) {
                name = intent.getComponent().getClassName();
            } else {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("no activity of this app handles " + intent);
                    return;
                }
                name = info.activityInfo.name;
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("could not launch " + name + ": the class is not in the build");
                return;
            }
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> existing = null;
            for (ActivityController<? extends Activity> shown : stack) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && shown.get().getClass() == type
                        && !shown.get().isFinishing() && existing == null) {
                    existing = shown;
                }
            }
            if (existing != null) {
                // the instance that is there already comes to the front
                System.out.println("bringing " + name + " to the front");
                stack.remove(existing);
                stack.push(existing);
                existing.newIntent(intent).restart().resume();
                settle();
                return;
            }
            while ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
                stack.pop().destroy();
            }
            System.out.println("launching " + name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(controller);
            controller.setup();
            settle();
        }

        private void settle() throws ClassNotFoundException {
            for (int i = 0; i < 20; i++) {
                // a person takes a moment between steps: the app's timers run as they would
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (stack.isEmpty()) {
                    return;
                }
                Activity top = stack.peek().get();
                Intent next = shadowOf(top).getNextStartedActivity();
                if (next != null) {
                    open(next);
                } else if (top.isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                } else {
                    return;
                }
            }
        }

        private View root() {
            // a shown popup menu is above the activity and its dialogs
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
            if (last != null && last.getClass().getName().contains("PopupDecorView") && last.isAttachedToWindow()) {
                return last;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog.getWindow().getDecorView();
            }
            return stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView();
        }

        /** Windows the app adds over its screens itself (e.g. the call toolbar), besides the shown one. */
        private List<View> appWindows(View root) {
            List<View> windows = new java.util.ArrayList<>();
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (window != root && window.isAttachedToWindow() && !window.getClass().getName().contains("DecorView")) {
                    windows.add(window);
                }
            }
            return windows;
        }

        private View findShown(String key) {
            View root = root();
            View view = root == null ? null : find(root, key);
            for (View window : appWindows(root)) {
                view = view == null ? find(window, key) : view;
            }
            return view;
        }

        private void show(String png) throws Exception {
            View root = root();
            if (root == null) {
                System.out.println("(no activity: the app has finished)");
                return;
            }
            System.out.println("=== " + (stack.isEmpty() ? "" : stack.peek().get().getClass().getSimpleName()));
            print(root, "");
            for (View window : appWindows(root)) {
                System.out.println("--- window");
                print(window, "");
            }
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(picture: " + png + ")");
        }

        private void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException e) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }

        private View find(View view, String key) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view.getId() != View.NO_ID) {
                try {
                    if (key.equals(view.getResources().getResourceEntryName(view.getId()))) {
                        return view;
                    }
                } catch (RuntimeException ignored) {
                    // an id without a name
                }
            }
            if (view instanceof TextView && key.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), key);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** Taps the link (clickable span) whose text is key in a shown text; false if there is none. */
        private boolean clickLink(View view, String key) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned text = (Spanned) ((TextView) view).getText();
                for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                    if (key.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                        span.onClick(view);
                        return true;
                    }
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (clickLink(((ViewGroup) view).getChildAt(i), key)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void click(String key) {
            if (root() != null && clickLink(root(), key)) {
                return;
            }
            View view = findShown(key);
            if (view == null) {
                System.out.println("nothing shown is called " + key);
                return;
            }
            while (!view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    // a list's row: its list hands the tap to the item listener
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return;
                }
                view = (View) view.getParent();
            }
            view.performClick();
        }

        private void type(String id, String text) {
            View view = findShown(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else {
                System.out.println("no text field " + id);
            }
        }

        private void back() {
            if (!stack.isEmpty()) {
                stack.peek().get().onBackPressed();
            }
        }
    }
}
