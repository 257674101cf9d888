/*
 * Drives GameActivity under Robolectric from script lines and prints what the app shows after each
 * one. run() hands each line to exec(), settle() then moves the main looper and device clock until
 * the app is quiet, and report() prints new or changed dialogs, closed dialogs, the newest toast,
 * activities opened for a result, finishing and process kill. Everything printed goes through the
 * System.out tee set up in the constructor, so output() holds the script echo and the app's own
 * prints together. Lines that touch the activity need an earlier "create" or "start", since
 * controller stays null until then.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import adservice.AdServiceServer;

import com.bradedex.track.JKSdk;
import com.braletor.ads.network.NetWorkTools;
import com.track.sdk.TrackSDK;

import game.GameActivity;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the device and the game's script around GameActivity under Robolectric. Each line is a
 * device action or a game call ("Class method [argument]", class in package game). After each
 * line the main looper runs while the device clock moves on, until the app is quiet; then what
 * the app showed is printed.
 */
public class Device {
    /**
     * Every character written to System.out since construction. It is guarded by its own lock
     * because output() and the tee's writes may run on different threads.
     */
    private final StringBuilder output = new StringBuilder();
    /**
     * Text last printed for each dialog that was showing. A dialog is printed again only when its
     * class name or texts change, and it is reported closed once.
     */
    private final Map<Dialog, String> printed = new HashMap<Dialog, String>();
    private ActivityController<GameActivity> controller;
    /**
     * Newest activity the app started for a result, which a "return" line cancels. It stays null
     * until report() has seen one.
     */
    private ShadowActivity.IntentForResult lastForResult;
    /**
     * Active network captured on the first "network" line, so "network on" can put that same
     * NetworkInfo back after "off".
     */
    private NetworkInfo network;
    /**
     * Toast count already reported. report() prints only when ShadowToast's count grows past it.
     */
    private int toasts;
    /**
     * finished and killed make the finishing and process-kill lines print once each per Device.
     */
    private boolean finished;
    private boolean killed;
    private AdServiceServer adService;

    /**
     * Sets the device clock to the machine's time, starts the ad-service stand-in on loopback and
     * points the app's ad service at it. Everything printed from now on is also kept for output().
     */
    public Device() {
        // The device wall clock starts at the machine's current time, and the looper moves it
        // forward from there.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The default data file is served from the start; an "adservice" line can swap it or stop
        // the server.
        adService("/adservice/data.json");
        final PrintStream console = System.out;
        // Each write goes to the original console and is appended to output. Autoflush makes
        // println push through at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (output) {
                    output.append((char) b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                // Each chunk is decoded as UTF-8 on its own before it is appended.
                String text = new String(b, off, len, java.nio.charset.StandardCharsets.UTF_8);
                synchronized (output) {
                    output.append(text);
                }
            }
        }, true));
    }

    public String output() {
        synchronized (output) {
            return output.toString();
        }
    }

    public GameActivity activity() {
        return controller.get();
    }

    /**
     * Blank lines and lines starting with # are skipped without echo. Any other line is echoed as
     * "> line", then run, settled and reported. "create" alone is not settled, so work posted
     * during onCreate waits on the main looper until the next line, while report() still runs.
     */
    public void run(String... lines) throws Exception {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            exec(line);
            if (!line.equals("create")) {
                settle();
            }
            report();
        }
    }

    /**
     * One line, without letting the clock move.
     */
    public void exec(String line) throws Exception {
        // Splits into at most three words: the command, its first argument, and the rest of the
        // line kept whole with its spaces. For example, "press Play now again" gives press, Play
        // and "now again".
        String[] words = line.split(" ", 3);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (words[0]) {
            // Only onCreate runs here. A later "start" continues this controller with start,
            // postCreate, resume and visible.
            case "create":
                controller = Robolectric.buildActivity(GameActivity.class).create();
                break;
            case "start":
                if (controller == null) {
                    // Without an earlier "create", setup() runs the whole create-to-visible
                    // sequence at once.
                    controller = Robolectric.buildActivity(GameActivity.class).setup();
                } else {
                    controller.start().postCreate(null).resume().visible();
                }
                break;
            case "pause":
                // Leaves the activity stopped, the state "resume" expects, since it calls restart
                // before start.
                controller.pause().stop();
                break;
            case "resume":
                controller.restart().start().resume();
                break;
            case "wait":
                // Moves the device clock N seconds and runs every main-looper task that falls due
                // in that time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            case "press":
                // The button text is words[1] plus the rest of the line, so labels with spaces
                // match. The newest dialog is searched before the activity.
                View button = find(words.length > 2 ? words[1] + " " + words[2] : words[1], false);
                button.performClick();
                break;
            // The hint is the single word words[1], and the text is everything after it. The cast
            // throws ClassCastException if the view with that hint is not an EditText.
            case "fill":
                ((EditText) find(words[1], true)).setText(words[2]);
                break;
            case "network":
                if (network == null) {
                    network = cm.getActiveNetworkInfo();
                }
                // "off" leaves no active network; any other word restores the NetworkInfo captured
                // on the first network line.
                shadowOf(cm).setActiveNetworkInfo(words[1].equals("off") ? null : network);
                break;
            case "plugin":
                // The plug-in can't be installed: its place in the app's plug-in folder is taken.
                new File(app.getDir("plugins", Context.MODE_PRIVATE), "com.track.sdk.apk").mkdirs();
                break;
            case "hour":
                // The time zone's offset puts the machine's local time at H:00.
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Minutes between the wanted hour and the current UTC time. For example, hour 9 at
                // 14:30 UTC gives 540 - 840 - 30 = -330.
                int offset = Integer.parseInt(words[1]) * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
                // Brings the offset into -720..719. Java's % keeps the sign, so adding 2160 (1440
                // + 720) makes the value positive before the second % and the shift back. -330
                // stays -330 and gives GMT-05:30; hour 23 at 01:00 UTC gives 1320, then -120,
                // which is GMT-02:00.
                offset = ((offset % 1440) + 2160) % 1440 - 720;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                        offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
                break;
            case "server":
                // The policy text is the rest of the line, with its spaces kept.
                TrackSDK.setPolicy(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                break;
            case "return":
                // Cancels the newest activity opened for a result. It needs an earlier line whose
                // report printed "opened".
                shadowOf(activity()).receiveResult(lastForResult.intent, Activity.RESULT_CANCELED, null);
                break;
            case "adservice":
                adService(words[1].equals("off") ? null : words[1]);
                break;
            case "ad":
                // Shows the adapter named by words[1] at the position in words[2]. getAdapter
                // gives null until the ad config has made that adapter.
                JKSdk.getAdapter(words[1]).show(words[2]);
                break;
            default:
                // Any other command is a static method of a class in package game. With a third
                // word, that text is passed as the method's one String argument; otherwise the
                // method is called with none.
                Class<?> cls = Class.forName("game." + words[0]);
                if (words.length > 2) {
                    cls.getMethod(words[1], String.class).invoke(null, words[2]);
                } else {
                    cls.getMethod(words[1]).invoke(null);
                }
        }
    }

    /**
     * Restarts the ad-service stand-in on another data file, or stops it (null).
     */
    private void adService(String dataResource) {
        // The running server is always stopped first, so at most one is up.
        if (adService != null) {
            adService.stop();
            adService = null;
        }
        if (dataResource != null) {
            adService = AdServiceServer.start(dataResource);
            // The app finds the server through this property. Stopping with null leaves the
            // property as it was.
            System.setProperty("ad.service.host", adService.url());
        }
    }

    /**
     * Runs the main looper, moving the clock 50 ms a round, until nothing was due for 20 rounds
     * and every request of the app to the ad service is answered (answers from other threads get
     * 10 ms of real time a round to arrive).
     */
    public void settle() throws InterruptedException {
        NetWorkTools network = NetWorkTools.getSingleCase(RuntimeEnvironment.getApplication());
        int quiet = 0;
        // The loop ends after 20 quiet rounds in a row (1 s of device clock). It also ends after
        // 400 rounds (20 s) if nothing is unanswered; while a request is unanswered it runs on
        // past 400.
        for (int round = 0; (round < 400 || network.unanswered() > 0) && quiet < 20; round++) {
            // Quietness is checked before the clock moves. Any due task or unanswered request
            // resets the count to zero.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && network.unanswered() == 0 ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets threads outside the looper deliver their answers between rounds.
            Thread.sleep(10);
        }
    }

    private void report() {
        // A showing dialog is printed when first seen and again whenever its class name or texts
        // change.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String shown = dialog.getClass().getSimpleName() + texts(dialog.getWindow().getDecorView());
            if (dialog.isShowing() && !shown.equals(printed.get(dialog))) {
                printed.put(dialog, shown);
                System.out.println("[dialog] " + shown);
            }
        }
        // Walks a copy of the keys because closed dialogs are removed inside the loop.
        for (Dialog dialog : new ArrayList<Dialog>(printed.keySet())) {
            if (!dialog.isShowing()) {
                printed.remove(dialog);
                System.out.println("[dialog closed] " + dialog.getClass().getSimpleName());
            }
        }
        // Only the newest toast text is printed, even if several appeared since the last report.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (controller != null) {
            ShadowActivity.IntentForResult started;
            // Drains every activity started for a result since the last report and keeps the
            // newest for "return".
            while ((started = shadowOf(activity()).getNextStartedActivityForResult()) != null) {
                lastForResult = started;
                System.out.println("[device] opened " + started.intent.getAction());
            }
            if (activity().isFinishing() && !finished) {
                finished = true;
                System.out.println("[device] activity finished");
            }
            if (ShadowProcess.wasKilled(android.os.Process.myPid()) && !killed) {
                killed = true;
                System.out.println("[device] process killed");
            }
        }
    }

    /**
     * Collects the visible texts of a view tree depth-first, each as " | text". An EditText adds
     * its hint rather than its content, and hidden or empty views add nothing.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(" | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * A shown view with this text (or hint), in the newest dialog first, then on the screen.
     */
    private View find(String text, boolean hint) {
        // The roots are the showing dialogs taken from the end of the list back, then the
        // activity's window, so a dialog's control wins over a same-named one behind it.
        List<View> roots = new ArrayList<View>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity().getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text, hint);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown with the text " + text);
    }

    /**
     * Searches depth-first. The first shown TextView, buttons included, whose text or hint equals
     * the wanted string exactly is returned, or null if there is none.
     */
    private static View find(View view, String text, boolean hint) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence shown = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
            if (shown != null && text.contentEquals(shown)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
