/*
 * Runs an interactive session on MainActivity inside Robolectric: main runs the single test
 * through JUnitCore, and that test launches the activity and turns each line read from standard
 * input into a gesture, a menu click, a dialog button, a relaunch, a network change or a
 * screenshot. After each known command, report idles the main looper and prints what changed since
 * the last report. The fields that remember the last toast, dialog, wallpaper, log position and
 * file stamps make sure a line is printed only when something is new. Gestures, the shown picture
 * and network settings come from MainActivityTest's helpers.
 */
package net.garlatia.zapatosdemujer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part: launches MainActivity on Robolectric and reads one command a line from
 * standard input, printing what the phone would show or do after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Telefono {
    /**
     * BUTTONS and WHICH are parallel: the name typed after button, found at index i, selects the
     * dialog constant at the same index.
     */
    private static final List<String> BUTTONS = Arrays.asList("positive", "negative", "neutral");
    private static final int[] WHICH = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
    /**
     * Only log lines under these tags are echoed.
     */
    private static final List<String> TAGS = Arrays.asList("MyTag", "Wallpaper", "ExternalStorage", "InterstitialAd");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The toast, dialog and wallpaper last reported are compared by identity, so a repeated report
     * does not print them again.
     */
    private Toast toast;
    private AlertDialog dialog;
    private Bitmap wallpaper;
    /**
     * The number of log items already scanned; report prints only the items past it.
     */
    private int logs;
    /**
     * Maps each file's path to "lastModified:length", so a file is reported when it is new or when
     * either value changes.
     */
    private final Map<String, String> files = new HashMap<>();

    /**
     * Prints the trace of each failure and exits with 0 only when the session's test passed.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Telefono.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The whole session is this one test; it ends at the end of input or on a line reading quit.
     */
    @Test
    public void run() throws Exception {
        System.out.println("commands: left, right, long, menu ITEM_ID, back, button positive|negative|neutral,"
                + " launch, offline, online, shot FILE.png, quit");
        launch();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // Splits off the command and keeps the rest whole: "menu submenu_salir" gives ["menu",
            // "submenu_salir"]; an empty line gives the command "" and falls through to unknown.
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "left":
                    MainActivityTest.swipe(activity, 300, 20);
                    break;
                case "right":
                    MainActivityTest.swipe(activity, 20, 300);
                    break;
                // The looper advances one second between down and up, so the long-press timeout
                // runs out while the finger is held.
                case "long":
                    View galeria = activity.findViewById(R.id.galeria);
                    long now = SystemClock.uptimeMillis();
                    galeria.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    galeria.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 200, 0));
                    break;
                case "menu":
                    // getIdentifier returns 0 when no id has that name.
                    int id = activity.getResources().getIdentifier(arg, "id", activity.getPackageName());
                    if (id == 0) {
                        System.out.println("no menu item " + arg);
                    } else {
                        shadowOf(activity).clickMenuItem(id);
                    }
                    break;
                case "back":
                    MainActivityTest.back(activity);
                    break;
                case "button":
                    int which = BUTTONS.indexOf(arg);
                    // Uses the dialog last reported, so a dialog only counts once report has seen
                    // it showing.
                    if (dialog == null || !dialog.isShowing()) {
                        System.out.println("no dialog on screen");
                    } else if (which < 0) {
                        System.out.println("no button " + arg);
                    } else {
                        dialog.getButton(WHICH[which]).performClick();
                    }
                    break;
                case "launch":
                    // The old activity is closed before the new one is set up; preferences and the
                    // network setting carry over to it.
                    controller.pause().stop().destroy();
                    launch();
                    break;
                case "offline":
                case "online":
                    MainActivityTest.network(words[0].equals("offline") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                    System.out.println("network: " + words[0] + " (for the next launch)");
                    break;
                case "shot":
                    if (arg.isEmpty()) {
                        System.out.println("shot needs a file name");
                    } else {
                        shot(arg);
                    }
                    break;
                default:
                    System.out.println("unknown command: " + words[0]);
                    // Skips the report, since nothing happened.
                    continue;
            }
            report();
        }
        // After quit, destroys the activity unless it has already finished itself.
        if (!activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        System.out.println("launched");
    }

    /**
     * Draws the window, lets the main looper run a second of posted work and animation, then draws
     * again over the same bitmap, so the file holds the later frame; PNG ignores the quality
     * argument.
     */
    private void shot(String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private void report() {
        // Idles first so the dialogs, toasts and intents posted by the last command exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing()) {
            System.out.println("app closed");
        } else {
            System.out.println("picture: " + MainActivityTest.shown(activity));
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent started since the last report; one carrying EXTRA_INTENT is a
        // chooser, and the intent inside it is the one described.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println((inner != null ? "chooser \"" + started.getStringExtra(Intent.EXTRA_TITLE) + "\": " : "activity: ")
                    + describe(inner != null ? inner : started));
        }
        // A kept dialog that is no longer showing is reported once and forgotten before a new one
        // is looked for.
        if (dialog != null && !dialog.isShowing()) {
            System.out.println("dialog dismissed");
            dialog = null;
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A new showing dialog lists only its visible buttons, since AlertDialog hides the buttons
        // given no text.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            for (int i = 0; i < WHICH.length; i++) {
                Button button = dialog.getButton(WHICH[i]);
                if (button.getVisibility() == View.VISIBLE) {
                    System.out.println("  button " + BUTTONS.get(i) + ": " + button.getText());
                }
            }
        }
        // Covers where saving writes (Pictures) and where sharing writes (external cache).
        listFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        listFiles(activity.getExternalCacheDir());
        Bitmap now = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        if (now != null && now != wallpaper) {
            wallpaper = now;
            System.out.println("wallpaper: " + now.getWidth() + "x" + now.getHeight());
        }
        // Relies on the log list only growing: the items from index logs onward are new.
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : all.subList(logs, all.size())) {
            if (TAGS.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        logs = all.size();
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /**
     * Walks folders recursively; listFiles gives null for a missing folder or a plain file, which
     * ends that branch.
     */
    private void listFiles(File folder) {
        File[] entries = folder == null ? null : folder.listFiles();
        if (entries == null) {
            return;
        }
        for (File file : entries) {
            if (file.isDirectory()) {
                listFiles(file);
            } else if (!(file.lastModified() + ":" + file.length()).equals(files.put(file.getPath(), file.lastModified() + ":" + file.length()))) {
                System.out.println("file written: " + file.getPath() + " (" + file.length() + " bytes)");
            }
        }
    }
}
