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

import com.huawei.dmsdp.devicevirtualization.Capability;
import com.huawei.dmsdp.devicevirtualization.VirtualDevice;
import com.huawei.dmsdp.devicevirtualization.VirtualDeviceManager;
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
import java.util.EnumSet;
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
            // HOST_DEVICE=tablet: a tablet instead (e.g. the call menu then offers energy save)
            if (System.getenv("HOST_DEVICE") != null) {
                override.invoke(null, "ro.build.characteristics", System.getenv("HOST_DEVICE"));
            }
            // and a system version that the app supports (StartServiceActivity checks it)
            override.invoke(null, "ro.build.version.emui", "EmotionUI_11.1.0");
            // HOST_CHIP=kona: a chip the product config grades (e.g. for the external camera)
            if (System.getenv("HOST_CHIP") != null) {
                override.invoke(null, "ro.board.platform", System.getenv("HOST_CHIP"));
            }
            // the app's log goes to log.txt beside the pictures
            sandbox.bootstrappedClass(ShadowLog.class).getField("stream")
                .set(null, new PrintStream(new FileOutputStream("log.txt"), true));
            super.beforeTest(sandbox, method, test);
        }
    }

    /** The EMUI host's framework package (id 0x02) holds interpolators plain Android lacks: a framework one stands in. */
    @org.robolectric.annotation.Implements(android.view.animation.AnimationUtils.class)
    public static class EmuiAnimationUtils {
        @org.robolectric.annotation.Implementation
        protected static android.view.animation.Interpolator loadInterpolator(android.content.Context context, int id) {
            return org.robolectric.util.reflector.Reflector.reflector(Loader.class)
                .loadInterpolator(context, id >>> 24 == 0x02 ? android.R.interpolator.fast_out_slow_in : id);
        }

        @org.robolectric.util.reflector.ForType(android.view.animation.AnimationUtils.class)
        interface Loader {
            @org.robolectric.util.reflector.Static
            @org.robolectric.util.reflector.Direct
            android.view.animation.Interpolator loadInterpolator(android.content.Context context, int id);
        }
    }

    /** Its theme sets attributes of that package too (e.g. a name's text size): the framework's title size stands in. */
    @org.robolectric.annotation.Implements(android.content.res.Resources.Theme.class)
    public static class EmuiTheme {
        @org.robolectric.annotation.RealObject
        private android.content.res.Resources.Theme theme;

        @org.robolectric.annotation.Implementation
        protected boolean resolveAttribute(int id, android.util.TypedValue value, boolean resolveRefs) {
            if (id >>> 24 != 0x02) {
                return org.robolectric.util.reflector.Reflector.reflector(Resolver.class, theme)
                    .resolveAttribute(id, value, resolveRefs);
            }
            int size = theme.getResources().getIdentifier("text_size_title_material", "dimen", "android");
            theme.getResources().getValue(size, value, true);
            value.resourceId = size;
            return true;
        }

        @org.robolectric.util.reflector.ForType(android.content.res.Resources.Theme.class)
        interface Resolver {
            @org.robolectric.util.reflector.Direct
            boolean resolveAttribute(int id, android.util.TypedValue value, boolean resolveRefs);
        }
    }

    /** And colours of that package: plain values stand in (Robolectric's other Resources methods are kept). */
    @org.robolectric.annotation.Implements(android.content.res.Resources.class)
    public static class EmuiResources extends org.robolectric.shadows.ShadowResources {
        @org.robolectric.annotation.RealObject
        private android.content.res.Resources resources;

        @org.robolectric.annotation.Implementation
        protected int getColor(int id, android.content.res.Resources.Theme theme) {
            switch (id) {
                case 0x020501AA: // the board pens' black
                    return 0xFF000000;
                case 0x02050184: // a light theme's text black (the app's emui_black, so the host is not dark)
                    return 0xFF000000;
                default:
                    return org.robolectric.util.reflector.Reflector.reflector(Colors.class, resources).getColor(id, theme);
            }
        }

        @org.robolectric.util.reflector.ForType(android.content.res.Resources.class)
        interface Colors {
            @org.robolectric.util.reflector.Direct
            int getColor(int id, android.content.res.Resources.Theme theme);
        }
    }

    /**
     * The host's screen capture: the consent's answer holds the token of a projection the system grants, and a display
     * that a projection makes mirrors the screen (as the shell shows it) into its surface, as the system renders it.
     */
    @org.robolectric.annotation.Implements(android.media.projection.MediaProjection.class)
    public static class ScreenCapture {
        /** The screen as the person sees it now; the shell hands it in. */
        static java.util.function.Supplier<Bitmap> screen = () -> null;

        /** Surfaces that show the screen (their displays mirror it). */
        static final java.util.Set<android.view.Surface> MIRRORS = java.util.Collections.synchronizedSet(
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));

        @org.robolectric.annotation.RealObject
        private android.media.projection.MediaProjection projection;

        /** The system's answer to the consent: the token of the projection it grants. */
        static Intent grant() {
            android.os.Binder token = new android.os.Binder();
            Class<?> type = android.media.projection.IMediaProjection.class;
            Object granted = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? token
                    : method.getReturnType() == boolean.class ? (Object) !method.getName().equals("equals")
                    : method.getReturnType() == int.class ? (Object) 0 : null);
            token.attachInterface((android.os.IInterface) granted, type.getName());
            android.os.Bundle extras = new android.os.Bundle();
            extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
            return new Intent().putExtras(extras);
        }

        @org.robolectric.annotation.Implementation
        protected android.hardware.display.VirtualDisplay createVirtualDisplay(
                android.hardware.display.VirtualDisplayConfig.Builder config,
                android.hardware.display.VirtualDisplay.Callback callback, android.os.Handler handler) {
            android.hardware.display.VirtualDisplay display = org.robolectric.util.reflector.Reflector
                .reflector(Projection.class, projection).createVirtualDisplay(config, callback, handler);
            android.view.Surface surface = display == null ? null : display.getSurface();
            if (surface != null) {
                MIRRORS.add(surface);
                // the next frame of the screen reaches the surface (one that can be drawn on, e.g. an image reader's)
                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    Bitmap shown = screen.get();
                    if (shown != null && surface.isValid()) {
                        android.graphics.Point size = new android.graphics.Point();
                        display.getDisplay().getRealSize(size);
                        android.graphics.RenderNode frame = new android.graphics.RenderNode("screen");
                        frame.setPosition(0, 0, size.x, size.y);
                        frame.beginRecording().drawBitmap(shown, null, new android.graphics.Rect(0, 0, size.x, size.y),
                            null);
                        frame.endRecording();
                        android.graphics.HardwareRenderer renderer = new android.graphics.HardwareRenderer();
                        renderer.setContentRoot(frame);
                        renderer.setSurface(surface);
                        renderer.createRenderRequest().syncAndDraw();
                        renderer.destroy();
                        // Robolectric's image reader hears of the frame when a canvas is posted to its surface
                        surface.unlockCanvasAndPost(surface.lockCanvas(null));
                    }
                });
            }
            return display;
        }

        @org.robolectric.util.reflector.ForType(android.media.projection.MediaProjection.class)
        interface Projection {
            @org.robolectric.util.reflector.Direct
            android.hardware.display.VirtualDisplay createVirtualDisplay(
                android.hardware.display.VirtualDisplayConfig.Builder config,
                android.hardware.display.VirtualDisplay.Callback callback, android.os.Handler handler);
        }
    }

    /** Robolectric's image reader always has a next image: the latest is the one last drawn (e.g. the screen's frame). */
    @org.robolectric.annotation.Implements(value = android.media.ImageReader.class, callNativeMethodsByDefault = true)
    public static class ScreenImages extends org.robolectric.shadows.ShadowNativeImageReader {
        @org.robolectric.annotation.RealObject
        private android.media.ImageReader reader;

        @org.robolectric.annotation.Implementation
        protected android.media.Image acquireLatestImage() {
            return reader.acquireNextImage();
        }
    }

    /** The host's pixel copy of a surface that mirrors the screen gives the screen's current frame. */
    @org.robolectric.annotation.Implements(android.view.PixelCopy.class)
    public static class ScreenCopy extends org.robolectric.shadows.ShadowPixelCopy {
        @org.robolectric.annotation.Implementation
        protected static void request(android.view.Surface source, android.graphics.Rect from, Bitmap dest,
                android.view.PixelCopy.OnPixelCopyFinishedListener listener, android.os.Handler handler) {
            if (!ScreenCapture.MIRRORS.contains(source)) {
                org.robolectric.shadows.ShadowPixelCopy.request(source, from, dest, listener, handler);
                return;
            }
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                Bitmap shown = ScreenCapture.screen.get();
                if (shown != null) {
                    new Canvas(dest).drawBitmap(shown, from, new android.graphics.Rect(0, 0, dest.getWidth(),
                        dest.getHeight()), null);
                }
                handler.post(() -> listener.onPixelCopyFinished(shown != null ? android.view.PixelCopy.SUCCESS
                    : android.view.PixelCopy.ERROR_SOURCE_NO_DATA));
            });
        }
    }

    /** A result receiver hands each result to its handler's thread, as the system does (Robolectric's calls it at once). */
    @org.robolectric.annotation.Implements(android.os.ResultReceiver.class)
    public static class PostedResults {
        @org.robolectric.annotation.RealObject
        private android.os.ResultReceiver real;

        @org.robolectric.annotation.Implementation
        protected void send(int resultCode, android.os.Bundle resultData) {
            android.os.Handler handler = org.robolectric.util.ReflectionHelpers.getField(real, "mHandler");
            Runnable receive = () -> org.robolectric.util.ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, resultData));
            if (handler == null) {
                receive.run();
            } else {
                handler.post(receive);
            }
        }
    }

    /** Runs inside Robolectric's sandbox. */
    @RunWith(Host.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(shadows = {EmuiAnimationUtils.class, EmuiTheme.class, EmuiResources.class,
        ScreenCapture.class, ScreenImages.class, ScreenCopy.class, PostedResults.class})
    public static class Shell {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

        @Test
        public void run() throws Exception {
            // the host's other apps and system: the account app's provider, and the network up
            Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // the host's storage has room (16 GB free), e.g. to save a board
            org.robolectric.shadows.ShadowStatFs.registerStats("/", 4000000, 4000000, 4000000);
            // the host's media player plays any sound file it is given (e.g. the ring of an invitation)
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            // what the host's screen capture mirrors: the screen as the person sees it
            ScreenCapture.screen = this::picture;
            if (System.getenv("CLOUD_MESSAGES") != null) {
                // the app-messaging cloud holds these messages (JSON array, see AppMessagingBackend) at the start
                java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
                    "agc_app_messages.json").toPath(), System.getenv("CLOUD_MESSAGES").getBytes());
            }
            if (System.getenv("CLOUD_CONFIG") != null) {
                // the remote-config cloud holds these values (JSON object, key -> value) when the app fetches them
                java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
                    "agc_remote_config.json").toPath(), System.getenv("CLOUD_CONFIG").getBytes());
            }
            if (System.getenv("HOST_SCREEN") != null) {
                // HOST_SCREEN=w640dp-h800dp: a wider screen, e.g. where the call toolbar shows all its items
                RuntimeEnvironment.setQualifiers(System.getenv("HOST_SCREEN"));
            }
            open(launch);
            show("screen.png");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String[] w = line.trim().split(" ", 3);
                try {
                    switch (w[0]) {
                        case "click": click(line.trim().substring(6).trim()); break;
                        case "longclick": longClick(line.trim().substring(10).trim()); break;
                        case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "back": back(); break;
                        case "shot": show(w[1]); continue;
                        case "screen": break;
                        case "answer": answer(); break;
                        case "invite": invite(w[1]); break;
                        case "giveup": giveUp(w[1]); break;
                        case "network": network("on".equals(w[1])); break;
                        case "kickout": kickout(); break;
                        case "removeaccount": removeAccount(); break;
                        case "lamp": lamp(w.length > 1 ? line.trim().substring(5).trim() : "Lamp"); break;
                        case "draw": draw(line.trim().split(" +")); break;
                        case "pinch": pinch(line.trim().split(" +")); break;
                        case "turn": turn(w[1]); break;
                        case "teacher": teacher("accept".equals(w[1])); break;
                        case "teachershare": teacherShare(); break;
                        case "launch": launch(launch); break;
                        case "quit": return;
                        default: System.out.println("commands: click X, type ID TEXT, back, shot FILE, screen, answer, invite NUMBER, kickout, removeaccount, lamp [NAME], longclick X, giveup NUMBER, network on|off, draw ID X1 Y1 X2 Y2, pinch ID X Y FACTOR, turn land|port, teacher accept|reject, teachershare, launch, quit");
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

        /** The teacher's device on the call; it keeps its command manager from one teacher command to the next. */
        private TeacherEnd teacherEnd;

        /** The teacher's device answers all that this device asked of it since the last look: teacher accept|reject. */
        private void teacher(boolean accept) throws InterruptedException {
            boolean first = teacherEnd == null;
            teacherEnd = first ? new TeacherEnd() : teacherEnd;
            com.huawei.caas.calladapter.HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
            teacherEnd.device = call.getCommunicationId();
            // the engine raises the teacher's commands here on this device's session of the call
            teacherEnd.session = call.getSessionId();
            if (first) {
                // the teacher's device (the same app) sends its product features, as its app does at the call's start
                teacherEnd.commands.sendCommand((short) 5001, com.huawei.hiclass.common.utils.FastJsonUtil
                    .toJsonString(com.huawei.hiclass.businessdelivery.common.feature.FeatureManager.getProductFeature()));
                System.out.println("the teacher's device sends its features (5001)");
            }
            for (com.huawei.usp.UspMessage cmd = UspHiCall.takePeerCustomCmd(teacherEnd.device); cmd != null;
                cmd = UspHiCall.takePeerCustomCmd(teacherEnd.device)) {
                teacherEnd.receive(cmd);
            }
            // a share that this device opens waits for the teacher's answer on the teacher's device
            boolean share = com.huawei.usp.UspHiShare.raiseAnswer(teacherEnd.device, accept);
            if (share) {
                System.out.println("the teacher " + (accept ? "accepts" : "rejects") + " the share");
            }
            int answers = 0;
            for (Object ask; (ask = teacherEnd.asked.poll()) != null; answers++) {
                if (ask instanceof com.huawei.hiclass.businessdelivery.command.Request) {
                    // a request is answered with Accept (301) or Reject (302)
                    com.huawei.hiclass.businessdelivery.command.Request request =
                        (com.huawei.hiclass.businessdelivery.command.Request) ask;
                    teacherEnd.commands.sendResponse(request, (short) (accept ? 301 : 302));
                    System.out.println("the teacher " + (accept ? "accepts" : "rejects") + " request "
                        + request.getRequestCode() + " with " + (accept ? 301 : 302));
                } else {
                    // an asking command (e.g. 5104 annotate) by its counterpart: the next code accepts, the one after rejects
                    short answer = (short) ((Short) ask + (accept ? 1 : 2));
                    teacherEnd.commands.sendCommand(answer);
                    System.out.println("the teacher " + (accept ? "accepts" : "rejects") + " command " + ask + " with " + answer);
                }
            }
            // the answers leave the teacher's device on its command manager's thread
            teacherEnd.sent.tryAcquire(answers + (first ? 1 : 0), 2, java.util.concurrent.TimeUnit.SECONDS);
            if (answers == 0 && !share) {
                System.out.println("nothing was asked of the teacher");
            }
        }

        /** The teacher's end of the call: the app's own command classes, reading and answering over the engine. */
        private static class TeacherEnd extends com.huawei.hiclass.businessdelivery.command.channel.AbstractChannel {
            final java.util.Queue<Object> asked = new java.util.concurrent.ConcurrentLinkedQueue<>();
            final java.util.concurrent.Semaphore sent = new java.util.concurrent.Semaphore(0);
            final com.huawei.hiclass.businessdelivery.command.impl.CommandManagerImpl commands =
                new com.huawei.hiclass.businessdelivery.command.impl.CommandManagerImpl();
            String device;
            int session;

            TeacherEnd() {
                setMessageEncoder(new com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl())
                    .setMessageZip(new com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl())
                    .setMessagePack(new com.huawei.hiclass.businessdelivery.command.pack.MessagePackImpl());
                commands.setMessageZip(new com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl())
                    .setMessageEncoder(new com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl())
                    .setChannel(this).init();
                // the requests (whiteboard, pop-up camera, actions, invite share) and asking commands (annotate,
                // screen share, camera share, admin) that the student's app sends
                for (short code : new short[] {600, 700, 900, 1000}) {
                    commands.setOnRequestReceived(code, asked::add);
                }
                for (short code : new short[] {5104, 5402, 5501, 5601}) {
                    commands.addOnCommandReceived(code,
                        new com.huawei.hiclass.businessdelivery.command.CommandManager.OnCommandCodeReceived() {
                            @Override
                            public void onCmdReceived(String data) {
                                asked.add(code);
                            }
                        });
                }
            }

            void receive(com.huawei.usp.UspMessage cmd) {
                onMessageReceived(mMessagePack.pack(mMessageEncoder.decode(mMessageZip.unzip(cmd.getByteArray(141)),
                    com.huawei.hiclass.businessdelivery.command.Message.class)));
            }

            @Override
            public void sendMessage(com.huawei.hiclass.businessdelivery.command.Message message) {
                UspHiCall.raiseCustomCmd(device, session, message.getMessageId(),
                    mMessageZip.zip(mMessageEncoder.encode(message)));
                sent.release();
            }
        }

        /** The teacher's device shares its screen into the call: its screen stream reaches this device. */
        private void teacherShare() {
            com.huawei.caas.calladapter.HwCallSession call = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
            String teacher = call.getCommunicationId();
            // its app opens a share session with this device first, then publishes its screen
            com.huawei.usp.UspHiShare.raiseOpen(teacher, call.getSessionId());
            System.out.println(com.huawei.usp.UspHiRtx.raiseVideoPublished(teacher, "screenShareStream")
                ? "the teacher shares his screen" : "no call to share into");
        }

        /** The cloud deletes this device from its account (another device unbinds it) and pushes that to it. */
        private void kickout() {
            Intent push = new Intent().putExtra(com.huawei.hms.push.HmsMessageService.EXTRA_MESSAGE_DATA,
                "{\"title\":\"deviceDelete\",\"content2\":\""
                    + com.huawei.hiclass.common.utils.DeviceUtil.getAndroidId() + "\"}");
            Robolectric.buildService(com.huawei.hiclass.student.service.HwPushService.class, push).create()
                .startCommand(0, 1);
        }

        /** The person taps the app's icon: as on Android, a task with screens comes back with its top one; else the app starts. */
        private void launch(Intent launch) throws ClassNotFoundException {
            if (stack.isEmpty()) {
                open(launch);
                return;
            }
            stack.peek().pause().stop();
            stack.peek().restart().resume();
        }

        /** The person removes the device's account in the account app (which tells the apps), then comes back. */
        private void removeAccount() {
            stack.peek().pause().stop();
            AccountProvider.setSignedIn(false);
            // the account app, a system app, holds the permission that the app's receiver asks of its senders
            shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("com.huawei.android.permission.INNER_RECEIVER");
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("account removed in the account app");
            stack.peek().restart().resume();
        }

        private int invitations;

        /** A teacher (the number's account, its device "<digits>.1") invites this device, as the engine raises it. */
        private void invite(String number) {
            String account = number.replaceAll("\\D", "");
            String local = com.huawei.hiclass.common.preferences.SharedPreferencesUtil
                .getDeviceComId(RuntimeEnvironment.getApplication());
            // the caller's session and the room it created for the call
            int session = ++invitations;
            UspHiCall.raiseInvite(account + ".1", account, number, local, session, "invitation" + session);
            System.out.println("invitation from " + number);
        }

        /** The host's connection while its network is off. */
        private android.net.NetworkInfo savedNetwork;

        /** The host's network goes off or comes back, and the system broadcasts the change. */
        private void network(boolean on) {
            ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            if (!on && manager.getActiveNetworkInfo() != null) {
                savedNetwork = manager.getActiveNetworkInfo();
                shadowOf(manager).setActiveNetworkInfo(null);
            } else if (on && savedNetwork != null) {
                shadowOf(manager).setActiveNetworkInfo(savedNetwork);
            }
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            System.out.println("network " + (manager.getActiveNetwork() == null ? "off" : "on"));
        }

        /** The device that invited this one from number hangs up before it is answered (a missed call). */
        private void giveUp(String number) {
            boolean rang = UspHiCall.raiseCancel(number.replaceAll("\\D", "") + ".1");
            System.out.println(rang ? "the caller " + number + " hangs up" : "no invitation from " + number + " rings");
        }

        /** A desk lamp with a camera (an external camera device) is switched on nearby. */
        private void lamp(String name) {
            VirtualDevice lamp = new VirtualDevice("lamp-" + name, name, "008", EnumSet.of(Capability.CAMERA));
            lamp.setData("android.cameraid.front", "1");
            VirtualDeviceManager.addNearbyDevice(lamp);
            System.out.println("a camera lamp is nearby: " + name);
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
                shadowOf(stack.peek().get()).receiveResult(intent, Activity.RESULT_OK, ScreenCapture.grant());
                return;
            }
            if (Intent.ACTION_PICK.equals(intent.getAction()) && !stack.isEmpty()) {
                // the system's picture picker: the person picks a photo
                System.out.println("a photo is picked");
                shadowOf(stack.peek().get()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(photo()));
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
            boolean singleTask = isSingleTask(name);
            for (ActivityController<? extends Activity> shown : stack) {
                if (((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 || singleTask)
                        && shown.get().getClass() == type && !shown.get().isFinishing() && existing == null) {
                    existing = shown;
                }
            }
            while (singleTask && existing != null && stack.peek() != existing) {
                // a singleTask activity's instance takes the intent; the activities above it go
                stack.pop().destroy();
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
            // as on Android, CLEAR_TASK clears the task only together with NEW_TASK
            int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            while ((intent.getFlags() & clearTask) == clearTask && !stack.isEmpty()) {
                stack.pop().destroy();
            }
            System.out.println("launching " + name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(controller);
            controller.setup();
            settle();
        }

        private boolean isSingleTask(String name) {
            try {
                return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                        new android.content.ComponentName(RuntimeEnvironment.getApplication(), name), 0).launchMode
                        == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void settle() throws ClassNotFoundException {
            for (int i = 0; i < 20; i++) {
                // a person takes a moment between steps: the app's timers run as they would
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (stack.isEmpty()) {
                    // with no activity shown, one the app starts from its windows (e.g. the call toolbar) opens
                    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (next == null) {
                        return;
                    }
                    open(next);
                    continue;
                }
                destroyFinishedBelowTop();
                Activity top = stack.peek().get();
                Intent next = shadowOf(top).getNextStartedActivity();
                if (next != null) {
                    open(next);
                } else if (top.isFinishing()) {
                    giveResult(top);
                    stack.pop().pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                } else {
                    return;
                }
            }
        }

        /** An activity under the top one that finished itself is destroyed, as the system does. */
        private void destroyFinishedBelowTop() {
            for (ActivityController<? extends Activity> below : new java.util.ArrayList<>(stack)) {
                if (below != stack.peek() && below.get().isFinishing()) {
                    stack.remove(below);
                    below.destroy();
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
            } else {
                System.out.println("=== " + (stack.isEmpty() ? "" : stack.peek().get().getClass().getSimpleName()));
                print(root, "");
            }
            // the app's own windows; with no activity they stay over the host's screen (e.g. the call toolbar during a share)
            for (View window : appWindows(root)) {
                System.out.println("--- window");
                print(window, "");
            }
            if (root == null) {
                return;
            }
            printToast();
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawAsShown(root, canvas);
            drawWindows(canvas, root);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(picture: " + png + ")");
        }

        /** The screen as the person sees it (the shown window and the app's windows over it); null with none. */
        private Bitmap picture() {
            View root = root();
            if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!stack.isEmpty() && root == stack.peek().get().getWindow().getDecorView()) {
                // the activities under the shown one show through where it is see-through (e.g. a board made clear)
                for (java.util.Iterator<ActivityController<? extends Activity>> below = stack.descendingIterator();
                        below.hasNext();) {
                    View decor = below.next().get().getWindow().getDecorView();
                    if (decor != root) {
                        drawAsShown(decor, canvas);
                    }
                }
            }
            drawAsShown(root, canvas);
            drawWindows(canvas, root);
            return bitmap;
        }

        private int toastsSeen;

        /** The app's newest toast, when it showed one since the last screen. */
        private void printToast() {
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }

        /** Draws the app's own windows (e.g. the call toolbar) over the picture, as their layout places them. */
        private void drawWindows(Canvas canvas, View root) {
            for (View window : appWindows(root)) {
                if (window.getVisibility() == View.VISIBLE
                        && window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
                    android.view.WindowManager.LayoutParams params =
                        (android.view.WindowManager.LayoutParams) window.getLayoutParams();
                    android.graphics.Rect frame = new android.graphics.Rect();
                    android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                        new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), params.x, params.y,
                        frame);
                    canvas.save();
                    canvas.translate(frame.left, frame.top);
                    drawAsShown(window, canvas);
                    canvas.restore();
                }
            }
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
            if (!view.isEnabled()) {
                line.append(" (disabled)");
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
            if (!view.isEnabled()) {
                System.out.println(key + " is disabled");
                return;
            }
            view.performClick();
        }

        /** A long press on the shown view called key, or on the nearest view around it that takes one. */
        private void longClick(String key) {
            View view = findShown(key);
            while (view != null && view.isEnabled() && !view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view == null) {
                System.out.println("nothing shown is called " + key);
                return;
            }
            if (!view.isEnabled()) {
                System.out.println(key + " is disabled");
                return;
            }
            view.performLongClick();
        }

        private void type(String id, String text) {
            View view = findShown(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else {
                System.out.println("no text field " + id);
            }
        }

        /** A finger's stroke on the shown view called id: draw ID X1 Y1 X2 Y2, in the view's own pixels. */
        private void draw(String[] w) {
            View view = findShown(w[1]);
            if (view == null) {
                System.out.println("nothing shown is called " + w[1]);
                return;
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            android.view.MotionEvent.PointerProperties finger = new android.view.MotionEvent.PointerProperties();
            finger.toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            long down = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i <= 10; i++) {
                android.view.MotionEvent.PointerCoords point = new android.view.MotionEvent.PointerCoords();
                point.x = at[0] + Float.parseFloat(w[2]) + (Float.parseFloat(w[4]) - Float.parseFloat(w[2])) * i / 10;
                point.y = at[1] + Float.parseFloat(w[3]) + (Float.parseFloat(w[5]) - Float.parseFloat(w[3])) * i / 10;
                point.pressure = 1f;
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + i * 20L, action, 1,
                    new android.view.MotionEvent.PointerProperties[] {finger},
                    new android.view.MotionEvent.PointerCoords[] {point}, 0, 0, 1f, 1f, 0, 0,
                    android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
                view.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        }

        /**
         * Two fingers on the shown view called id: pinch ID X Y FACTOR, in the view's own pixels. They go down
         * on a diagonal around X Y, move apart (FACTOR over 1) or together until their span is FACTOR times the
         * first, and lift. Spans stay above the least that the system's scale detector takes.
         */
        private void pinch(String[] w) {
            View view = findShown(w[1]);
            if (view == null) {
                System.out.println("nothing shown is called " + w[1]);
                return;
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float factor = Float.parseFloat(w[4]);
            float span = 1.2f * android.view.ViewConfiguration.get(view.getContext()).getScaledMinimumScalingSpan()
                * Math.max(1f, 1f / factor);
            android.view.MotionEvent.PointerProperties[] fingers = new android.view.MotionEvent.PointerProperties[2];
            android.view.MotionEvent.PointerCoords[] points = new android.view.MotionEvent.PointerCoords[2];
            for (int f = 0; f < 2; f++) {
                fingers[f] = new android.view.MotionEvent.PointerProperties();
                fingers[f].id = f;
                fingers[f].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
                points[f] = new android.view.MotionEvent.PointerCoords();
                points[f].pressure = 1f;
            }
            long down = android.os.SystemClock.uptimeMillis();
            // down, second finger down, ten moves, second finger up, up
            for (int i = 0; i <= 13; i++) {
                // each finger's offset from X Y along both axes: half the span over the square root of 2
                float side = span * (1 + (factor - 1) * Math.min(Math.max(i - 1, 0), 10) / 10f) / 2.8284f;
                for (int f = 0; f < 2; f++) {
                    points[f].x = at[0] + Float.parseFloat(w[2]) + (f == 0 ? -side : side);
                    points[f].y = at[1] + Float.parseFloat(w[3]) + (f == 0 ? -side : side);
                }
                int second = 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 1 ? android.view.MotionEvent.ACTION_POINTER_DOWN | second
                    : i == 12 ? android.view.MotionEvent.ACTION_POINTER_UP | second
                    : i == 13 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                int count = i == 0 || i == 13 ? 1 : 2;
                android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + i * 20L, action, count,
                    fingers, points, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
                view.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        }

        /**
         * Draws a window's view as the device shows it: through the hardware renderer, where each view draws on
         * its own canvas (a canvas matrix that a view sets, as the board's zoom, is then relative to the view, not
         * to the whole picture as on one software canvas); in software where the renderer can't.
         */
        private void drawAsShown(View window, Canvas canvas) {
            try {
                Class<?> renderer = Class.forName("org.robolectric.shadows.HardwareRenderingScreenshot");
                org.robolectric.util.ReflectionHelpers.ClassParameter<View> shown =
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(View.class, window);
                if (window.getWidth() > 0 && window.getHeight() > 0 && org.robolectric.util.ReflectionHelpers
                        .<Boolean>callStaticMethod(renderer, "canTakeScreenshot", shown)) {
                    Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    org.robolectric.util.ReflectionHelpers.callStaticMethod(renderer, "takeScreenshot", shown,
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(Bitmap.class, picture));
                    canvas.drawBitmap(picture, 0, 0, null);
                    return;
                }
            } catch (ClassNotFoundException | RuntimeException e) {
                System.out.println("(drawn in software: " + e + ")");
            }
            window.draw(canvas);
        }

        /** A finished activity that was started for a result hands it to the activity under it, as the system does. */
        private void giveResult(Activity finished) {
            if (stack.size() < 2) {
                return;
            }
            Activity caller = new java.util.ArrayList<>(stack).get(1).get();
            Object asked;
            try {
                // the request code the activity was started with (-1: no result asked)
                asked = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                    org.robolectric.shadow.api.Shadow.extract(
                        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                    "getTargetAndRequestCodeForIntent",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
            } catch (NullPointerException notStartedByTheApp) {
                return;
            }
            if (org.robolectric.util.ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
                shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
            }
        }

        /** The person turns the phone: turn land (sideways) or turn port (upright); the shown activity and windows follow. */
        private void turn(String orientation) {
            RuntimeEnvironment.setQualifiers("+" + orientation);
            android.content.res.Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
            if (!stack.isEmpty()) {
                stack.peek().configurationChange(config);
                if (!stack.peek().get().getWindow().getDecorView().isAttachedToWindow()) {
                    // a recreated activity's window is shown again, as the system shows it
                    stack.peek().visible();
                }
            }
            for (View window : appWindows(root())) {
                window.dispatchConfigurationChanged(config);
                window.requestLayout();
            }
        }

        /** A photo on the device (an orange picture), for the picture picker. */
        private android.net.Uri photo() {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
            Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.rgb(255, 160, 0));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return android.net.Uri.fromFile(file);
        }

        private void back() {
            if (!stack.isEmpty()) {
                stack.peek().get().onBackPressed();
            }
        }
    }
}
