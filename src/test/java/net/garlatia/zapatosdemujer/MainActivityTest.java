/*
 * Robolectric tests that drive MainActivity as a user would (swipes on the galeria switcher, a
 * long press, menu items, the back key and dialog buttons) and check the results: the picture
 * shown, toasts, started intents, written files, the wallpaper bitmap, stored preferences and the
 * lines the interstitial stub logs. The static helpers read the shown picture by its drawable
 * entry name and replay gestures, and Telefono reuses shown, swipe, back and network. Each launch
 * builds a new activity, but within one test the application, its preferences and its shadows
 * carry over. Counts of launches and picture changes therefore add up across launches.
 */
package net.garlatia.zapatosdemujer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Names the picture on screen by the resource entry name of the drawable in the switcher's
     * current child, e.g. "a3"; the shadow remembers which resource id the drawable was made from.
     */
    static String shown(MainActivity activity) {
        ImageView view = (ImageView) ((ImageSwitcher) activity.findViewById(R.id.galeria)).getCurrentView();
        return activity.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * Replays a horizontal drag at height 200 that lasts 100 ms: 300 to 20 moves to the next
     * picture and 20 to 300 to the previous one, as swipesStepThroughPicturesWrappingAtBothEnds
     * checks.
     */
    static void swipe(MainActivity activity, float fromX, float toX) {
        View galeria = activity.findViewById(R.id.galeria);
        long now = SystemClock.uptimeMillis();
        galeria.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        galeria.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /**
     * Sends both halves of a back key press, so the activity sees a complete press.
     */
    static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * setup takes the activity through create, start, resume and visible, so each call counts as
     * one launch of the app.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the next started intent off the application's queue, so each call consumes one; it
     * gives null once none are left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Idles the main looper first so a dialog posted during a launch or a click is on screen;
     * returns null when none has been shown or the latest one was dismissed.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Needs a dialog showing, else dialog() is null and this throws; idling afterwards lets the
     * click's effects run before the test checks them.
     */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the leading letter of the entry name: "a3" gives 3.
     */
    private static int position(MainActivity activity) {
        return Integer.parseInt(shown(activity).substring(1));
    }

    /**
     * Passing null leaves the device with no active network.
     */
    static void network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /**
     * Counts the lines the InterstitialAd stub logs on each show, one per interstitial shown.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /**
     * The indigo dark colour must reach both the theme's colorPrimaryDark and the background of
     * cuerpo; the first picture may be any of a0 to a4, and the banner shows the AdView stub's
     * placeholder text.
     */
    @Test
    public void launchSetsThemeBackgroundPictureAndBanner() {
        MainActivity activity = launch();
        int dark = activity.getColor(R.color.colorPrimaryDarkIndigo);
        TypedValue themed = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, themed, true);
        assertEquals(dark, themed.data);
        assertEquals(dark, ((ColorDrawable) activity.findViewById(R.id.cuerpo).getBackground()).getColor());
        assertTrue(shown(activity).matches("a[0-4]"));
        assertEquals("Anuncio", ((TextView) activity.findViewById(R.id.bannerAdmob)).getText().toString());
    }

    /**
     * With five pictures, five left swipes from start 3 give 4, 0, 1, 2, 3; right swipes then give
     * (3+10-i)%5 = 2, 1, 0, 4, 3, the +10 keeping the sum non-negative before the modulo.
     */
    @Test
    public void swipesStepThroughPicturesWrappingAtBothEnds() {
        MainActivity activity = launch();
        int start = position(activity);
        for (int i = 1; i <= 5; i++) {
            swipe(activity, 300, 20);
            assertEquals((start + i) % 5, position(activity));
        }
        for (int i = 1; i <= 5; i++) {
            swipe(activity, 20, 300);
            assertEquals((start + 10 - i) % 5, position(activity));
        }
    }

    /**
     * The first interstitial comes on the third picture change and then on each fifth, changes 3
     * and 8 here; after relaunching, the fifth swipe is change 13 overall and shows the third, so
     * the count survives a new launch.
     */
    @Test
    public void interstitialShowsOnThirdChangeThenEveryFifthAcrossLaunches() {
        MainActivity activity = launch();
        long[] expected = {0, 0, 1, 1, 1, 1, 1, 2};
        for (long shows : expected) {
            swipe(activity, 20, 300);
            assertEquals(shows, interstitialsShown());
        }
        activity = launch();
        for (long shows : new long[]{2, 2, 2, 2, 3}) {
            swipe(activity, 300, 20);
            assertEquals(shows, interstitialsShown());
        }
    }

    @Test
    public void longPressShowsToast() {
        launch().findViewById(R.id.galeria).performLongClick();
        assertEquals("Long press called", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The chooser wraps an ACTION_SEND whose stream is a JPEG in the external cache folder; an
     * equal width, and a red value at (9,9) within 8 of the picture's, allow for JPEG loss.
     */
    @Test
    public void shareSendsJpegOfShownPicture() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(stream.getPath());
        assertEquals(activity.getExternalCacheDir(), file.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), activity.getResources()
                .getIdentifier(shown(activity), "drawable", activity.getPackageName()));
        assertEquals(picture.getWidth(), jpeg.getWidth());
        assertTrue(Math.abs(Color.red(picture.getPixel(9, 9)) - Color.red(jpeg.getPixel(9, 9))) < 8);
    }

    /**
     * Native graphics give real bitmap scaling, so the wallpaper sizes checked here are actual
     * pixel sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperIsShownPictureFittedToScreen() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.submenu_wallpaper);
        // Scaling width 360 to 320 is a factor of 8/9, so height 480 becomes 426.67, kept as 426.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The 360x480 pictures fit a 320x470 screen by width.
        assertEquals(Arrays.asList(320, 426), Arrays.asList(wallpaper.getWidth(), wallpaper.getHeight()));
        assertEquals(activity.getString(R.string.mensaje_wallpaper_ok), ShadowToast.getTextOfLatestToast());

        // On a screen the picture's own size nothing is scaled, and that same picture is set.
        RuntimeEnvironment.setQualifiers("w360dp-h480dp");
        shadowOf(launch()).clickMenuItem(R.id.submenu_wallpaper);
        wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Arrays.asList(360, 480, false), Arrays.asList(wallpaper.getWidth(), wallpaper.getHeight(), wallpaper.isRecycled()));
    }

    @Test
    public void saveWritesPictureOrReportsError() throws Exception {
        MainActivity activity = launch();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Galería");
        // The file name is IMG_0 plus the position, e.g. IMG_03.jpeg for a3.
        File file = new File(folder, "IMG_0" + position(activity) + ".jpeg");
        shadowOf(activity).clickMenuItem(R.id.submenu_guardar_sd);
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertEquals(activity.getString(R.string.mensaje_guardado_sd_ok), ShadowToast.getTextOfLatestToast());

        // Replacing the Galería folder with a plain file of that name makes the next save fail,
        // which must bring the error toast.
        file.delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.submenu_guardar_sd);
        assertEquals(activity.getString(R.string.mensaje_guardado_sd_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppSendsStoreLink() {
        shadowOf(launch()).clickMenuItem(R.id.submenu_compartir_app);
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=net.garlatia.zapatosdemujer", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAppOpensStorePage() {
        shadowOf(launch()).clickMenuItem(R.id.submenu_votar_app);
        assertEquals("market://details?id=net.garlatia.zapatosdemujer", started().getDataString());
    }

    @Test
    public void moreAppsOpensDeveloperSearch() {
        shadowOf(launch()).clickMenuItem(R.id.submenu_mas_app);
        assertEquals("market://search?q=pub:Garlatia", started().getDataString());
    }

    /**
     * One exit dialog serves both the back key and the salir item: negative only closes it,
     * neutral opens the store page of one of three com.example.galeria apps, and positive finishes
     * the activity; with no picture changed, countInterstitial must then be stored as 1.
     */
    @Test
    public void exitDialogButtons() {
        MainActivity activity = launch();
        back(activity);
        assertEquals(activity.getString(R.string.salirApp), shadowOf(dialog()).getTitle());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(dialog());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.submenu_salir);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(started().getDataString().matches("market://details\\?id=com\\.example\\.galeria[123]"));

        shadowOf(activity).clickMenuItem(R.id.submenu_salir);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("countInterstitial", 0));
    }

    /**
     * There is no prompt on launches 1 and 2 and there is one on launch 3; after Más tarde the
     * fourth launch shows it again (press would throw otherwise), and after the negative button
     * the fifth shows nothing.
     */
    @Test
    public void ratePromptComesAtThresholdUntilCancelled() {
        launch();
        launch();
        assertNull(dialog());
        MainActivity activity = launch();
        AlertDialog prompt = dialog();
        assertEquals("Valora Galería", shadowOf(prompt).getTitle());
        assertEquals(activity.getString(R.string.rate_message), shadowOf(prompt).getMessage());
        assertEquals("Valorar Galería", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Más tarde", prompt.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        press(AlertDialog.BUTTON_NEUTRAL);
        launch();
        press(AlertDialog.BUTTON_NEGATIVE);
        launch();
        assertNull(dialog());
    }

    /**
     * Three launches offline do not bring the prompt nearer: it only comes on the third launch
     * while online, and once Valorar Galería opens this app's store page the next launch has no
     * prompt.
     */
    @Test
    public void ratePromptNotShownOfflineNorAfterRating() {
        network(null);
        for (int i = 0; i < 3; i++) {
            launch();
        }
        assertNull(dialog());
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launch();
        launch();
        assertNull(dialog());
        launch();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=net.garlatia.zapatosdemujer", started().getDataString());
        launch();
        assertNull(dialog());
    }

    /**
     * Robolectric starts with a connected active network, so the first check is true; a network
     * that is still connecting counts as not connected, and so does no network.
     */
    @Test
    public void connectionCountsOnlyWhenConnected() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MainActivity.verificaConexion(context));
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(MainActivity.verificaConexion(context));
        network(null);
        assertFalse(MainActivity.verificaConexion(context));
    }
}
