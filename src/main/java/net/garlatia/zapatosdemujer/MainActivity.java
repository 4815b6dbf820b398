/*
 * Shows a swipeable gallery of drawable images in an ImageSwitcher, starting at a random image,
 * with banner and interstitial ads, a rate prompt and menu actions that share, save or set as
 * wallpaper the image on screen. onCreate applies the theme, builds the image list with
 * cargarImagenesEnArray and wires a touch listener. That listener moves posicionEnArray with
 * wraparound, then calls cargarImagenEnContenedor, which updates imagenResource, and then
 * lanzadorInterstitial. Menu actions read imagenResource, so they act on the image on screen. The
 * interstitial counter lives in the default shared preferences under "countInterstitial", so its
 * cadence carries over between launches.
 */
package net.garlatia.zapatosdemujer;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.co.recruit_mp.android.rmp_appirater.RmpAppirater;

public class MainActivity extends AppCompatActivity {
    /**
     * Package, developer and app names are static but set again on each onCreate; they feed the
     * store intents and the names of saved and shared files.
     */
    private static String PACKAGE_NAME;
    private static String DEVELOPER_NAME;
    private static String APP_NAME;
    private ImageSwitcher imgGaleria;
    private Context ctx;
    private Bitmap bitmap;
    private Uri uri;
    /**
     * One entry per index 0..ultimaImagen, so a list index equals the number in the drawable name
     * it was looked up by.
     */
    private ArrayList<Imagen> imagenes;
    /**
     * imagenResource is the drawable id on screen and is set only by cargarImagenEnContenedor;
     * posicionEnArray indexes imagenes; ultimaImagen is the highest index, inclusive;
     * primerInterstitial is the counter's value before anything is stored; esperaInterstitial is
     * the count at which the ad reloads.
     */
    private int imagenResource, posicionEnArray, ultimaImagen, primerInterstitial, esperaInterstitial;
    /**
     * Default shared preferences used by salirAPP; lanzadorInterstitial fetches the same default
     * preferences into its own local variable.
     */
    private SharedPreferences wmbPreference;
    private AdView mbannerAdmob;
    private InterstitialAd mInterstitialAd;
    /**
     * Built once in onCreate and reused for every banner and interstitial load.
     */
    private AdRequest adRequest;
    /**
     * X of the last ACTION_DOWN, kept in a field because ACTION_UP arrives in a separate onTouch
     * call.
     */
    private float initialX;
    /**
     * Left pair is used when advancing, right pair when going back.
     */
    private Animation animationLeftIn, animationLeftOut, animationRightIn, animationRightOut;
    private static final String TAG = "MyTag";
    private RelativeLayout cuerpo;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the activity is not in front; onResume resumes it and onDestroy
        // releases it.
        if (mbannerAdmob != null) {
            mbannerAdmob.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mbannerAdmob != null) {
            mbannerAdmob.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mbannerAdmob != null) {
            mbannerAdmob.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it opens the exit confirmation dialog.
        salirAPP();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so the layout inflates with the chosen theme;
        // a value outside 0..8 leaves the theme unchanged.
        changeStyle(getResources().getInteger(R.integer.colorApp));
        setContentView(R.layout.activity_main);
        ctx = getApplicationContext();
        PACKAGE_NAME = ctx.getPackageName();
        DEVELOPER_NAME = getString(R.string.developer);
        APP_NAME = getString(R.string.app_name);
        // Inclusive upper bound: ultimaImagen 9 means ten images, a0 through a9.
        ultimaImagen = getResources().getInteger(R.integer.ultimaImagen);
        esperaInterstitial = getResources().getInteger(R.integer.esperaInterstitial);
        // The counter starts this many steps short of esperaInterstitial, so the first ad comes
        // sooner than later ones. Example: esperaInterstitial 5 and primerIntestitial 3 give a
        // start of 4; the first swipe raises it to 5, the second reloads and sets 1, and the third
        // swipe shows the ad.
        primerInterstitial = getResources().getInteger(R.integer.esperaInterstitial) - getResources().getInteger(R.integer.primerIntestitial) + 2;
        Log.i(TAG, "Espera Interstitial: " + Integer.toString(esperaInterstitial));
        Log.i(TAG, "Primer Interstitial: " + Integer.toString(primerInterstitial));
        cuerpo = (RelativeLayout) findViewById(R.id.cuerpo);
        // Uses the same index as changeStyle, so background and theme match.
        changeBackgroundColorLayout(cuerpo, getResources().getInteger(R.integer.colorApp));
        imgGaleria = (ImageSwitcher) findViewById(R.id.galeria);
        //Abrimos las preferencias compartidas por defecto
        wmbPreference = PreferenceManager.getDefaultSharedPreferences(this);
        //Check internet connection
        if (verificaConexion(ctx)) {
            // The rate prompt is registered only when a network is active at launch.
            RmpAppirater.appLaunched(MainActivity.this, new RmpAppirater.ShowRateDialogCondition() {
                        @Override
                        public boolean isShowRateDialog(long appLaunchCount, long appThisVersionCodeLaunchCount, long firstLaunchDate, int appVersionCode, int previousAppVersionCode, Date rateClickDate, Date reminderClickDate, boolean doNotShowAgain) {
                            // Prompts only if the user never tapped rate and did not opt out.
                            // Example: with a threshold of 5, launch 4 returns false and launch 5
                            // returns true.
                            if (rateClickDate == null) {
                                if (!doNotShowAgain) {
                                    return appLaunchCount >= getResources().getInteger(R.integer.rate_launches_until_prompt);
                                }
                            }
                            return false;
                        }
                    }

                    // custom option
                    , new RmpAppirater.Options(
                            // Title,
                            getString(R.string.rate_app_title) + " " + APP_NAME,
                            // Message,
                            getString(R.string.rate_message),
                            // positive button string,
                            getString(R.string.rate_button_rate) + " " + APP_NAME,
                            // neutral button string,
                            getString(R.string.rate_button_rate_later),
                            // negative button string
                            getString(R.string.rate_button_rate_cancel))
            );
        }
        //Instantiate an InterstitialAd object.
        mInterstitialAd = new InterstitialAd(this);
        // The unit id must be set before the loadAd call below.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitialId));
        mbannerAdmob = (AdView) findViewById(R.id.bannerAdmob);
        // The banner listener only logs each ad event; nothing else depends on it.
        mbannerAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "Ad is loaded!");
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "Ad is closed!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "Ad failed to load! error code: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(TAG, "Ad left application!");
            }

            @Override
            public void onAdOpened() {
                Log.i(TAG, "Ad is opened!");
            }

        });
        //Initiate a generic request to load it with an ad.
        adRequest = new AdRequest.Builder().build();
        //Load Interstitial and Banner Ads
        mInterstitialAd.loadAd(adRequest);
        // The interstitial and the banner share one request object.
        mbannerAdmob.loadAd(adRequest);
        // Set ViewFactory to provide Views that will be added.
        imgGaleria.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // ViewSwitcher asks the factory for two views; each fills its parent, and
                // FIT_CENTER shows the whole image without cropping and keeps its aspect ratio.
                ImageView myView = new ImageView(getApplicationContext());
                myView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return myView;
            }
        });
        // Declare the animations and initialize them
        animationLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        animationLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        animationRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        animationRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        //Inicializamos y cargamos la primera imagen
        imagenes = new ArrayList<>();
        // Needs imagenes created and ultimaImagen read first, since it appends ultimaImagen + 1
        // entries.
        cargarImagenesEnArray();
        Random randomGenerator = new Random();
        // nextInt(ultimaImagen + 1) yields 0..ultimaImagen, the full index range of the list; with
        // ultimaImagen 9 it picks from 0..9.
        posicionEnArray = randomGenerator.nextInt(ultimaImagen + 1);
        cargarImagenEnContenedor(posicionEnArray);
        //Swipe left or right to change the image
        imgGaleria.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //Initialize the X coordinate
                        initialX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        //Get the current X coordinate
                        float finalX = event.getX();
                        //Check our move left or right
                        if (initialX > finalX) {
                            //Next image
                            if (posicionEnArray == imagenes.size() - 1) {
                                //Re-set the position to 0
                                posicionEnArray = 0;
                            } else {
                                //Increase the position
                                posicionEnArray++;
                            }
                            //Set the the animation
                            imgGaleria.setOutAnimation(animationLeftOut);
                            // Animations are set before loading, because setImageResource switches
                            // views right away with whatever animations are set.
                            imgGaleria.setInAnimation(animationLeftIn);
                            cargarImagenEnContenedor(posicionEnArray);
                            // Every swipe in either direction steps the interstitial counter once.
                            lanzadorInterstitial();
                        } else if (initialX < finalX) {
                            //Previous image
                            if (posicionEnArray == 0) {
                                //Re-set the position to the last record
                                posicionEnArray = imagenes.size() - 1;
                            } else {
                                //Decrease the position
                                posicionEnArray--;
                            }
                            //Set the the animation
                            imgGaleria.setOutAnimation(animationRightOut);
                            imgGaleria.setInAnimation(animationRightIn);
                            cargarImagenEnContenedor(posicionEnArray);
                            lanzadorInterstitial();
                        }
                        break;
                }
                // Returning false lets the view handle the event too, so a long press still reaches
                // the long-click listener; the long-clickable view keeps the gesture, so ACTION_UP
                // still arrives here after ACTION_DOWN.
                return false;
            }
        });
        imgGaleria.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press only shows a toast; returning true marks it handled.
                Toast.makeText(getBaseContext(), "Long press called", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        Intent share_app, votar_app;
        // Stays true for the items handled here; any other item takes the superclass's result.
        boolean resul = true;
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                // compartirImagen writes the cache file before the chooser opens, so the attached
                // uri points to the image on screen.
                startActivity(Intent.createChooser(compartirImagen(imagenResource), getString(R.string.mensaje_compartir)));
                break;
            case R.id.submenu_wallpaper:
                // imagenResource is the drawable on screen, set by the last
                // cargarImagenEnContenedor call.
                setWallpaper(imagenResource);
                break;
            case R.id.submenu_guardar_sd:
                guardarEnSd(imagenResource);
                break;
            case R.id.submenu_compartir_app:
                share_app = new Intent();
                share_app.setAction(Intent.ACTION_SEND);
                share_app.setType("text/plain");
                // Shares plain text pointing at this package's store page.
                share_app.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
                startActivity(Intent.createChooser(share_app, getString(R.string.mensaje_compartir_app)));
                break;
            case R.id.submenu_votar_app:
                votar_app = new Intent();
                votar_app.setAction(Intent.ACTION_VIEW);
                // The market scheme opens this package's store listing; with no app to handle it,
                // startActivity throws.
                votar_app.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
                startActivity(votar_app);
                break;
            case R.id.submenu_mas_app:
                Intent mas_apps = new Intent();
                mas_apps.setAction(Intent.ACTION_VIEW);
                // Same scheme, searching the store by the developer name resource.
                mas_apps.setData(Uri.parse("market://search?q=pub:" + DEVELOPER_NAME));
                startActivity(mas_apps);
                break;
            case R.id.submenu_salir:
                salirAPP();
                break;
            default:
                resul = super.onOptionsItemSelected(item);
                break;
        }
        return resul;
    }

    /**
     * Looks up drawable "a" + i by name for each index 0..ultimaImagen and wraps each id in an
     * Imagen. getIdentifier returns 0 for a name with no drawable, and that 0 is stored as is.
     * Each call appends, so a second call would double the list.
     */
    public void cargarImagenesEnArray() {
        String nombreImagen;
        int i;
        int drawableImagen;
        Imagen imagen;
        for (i = 0; i <= ultimaImagen; i++) {
            nombreImagen = "a" + String.valueOf(i);
            drawableImagen = getResources().getIdentifier(nombreImagen, "drawable", getPackageName());
            imagen = new Imagen();
            imagen.setId(drawableImagen);
            imagenes.add(imagen);
        }
    }

    /**
     * Stores the id in imagenResource so the menu actions act on this image; posicion must be
     * within 0..size-1, or get throws.
     */
    public void cargarImagenEnContenedor(int posicion) {
        imagenResource = imagenes.get(posicion).getId();
        imgGaleria.setImageResource(imagenResource);
    }

    /**
     * Writes the image to a cache file and attaches that file's uri. If writing fails, no uri is
     * attached.
     */
    public Intent compartirImagen(int myDrawable) {
        // Decodes at full size; createCacheSharePicture sets the uri field that the next lines
        // read, so this order is needed.
        bitmap = BitmapFactory.decodeResource(ctx.getResources(), myDrawable);
        createCacheSharePicture(bitmap);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return shareIntent;
    }

    /**
     * The file name comes from the position, not the drawable id: position 7 gives "07" and
     * IMG_07.jpeg, and position 12 gives "012". Saving the same image again writes the same file.
     */
    public void guardarEnSd(int myDrawable) {
        bitmap = BitmapFactory.decodeResource(ctx.getResources(), myDrawable);
        String nombre = "0" + String.valueOf(posicionEnArray);
        if (createExternalStoragePublicPicture(bitmap, nombre)) {
            Toast.makeText(this, R.string.mensaje_guardado_sd_ok, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.mensaje_guardado_sd_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the drawable, scales it to fit inside the screen and installs it as the wallpaper,
     * showing a toast for success or failure.
     */
    public void setWallpaper(int myDrawable) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;
        Bitmap tempbitMap = BitmapFactory.decodeResource(this.getResources(), myDrawable);
        int originalWidth = tempbitMap.getWidth();
        int originalHeight = tempbitMap.getHeight();
        float horizontalScaleFactor = ((float) originalWidth) / displayWidth;
        float verticalScaleFactor = ((float) originalHeight) / displayHeight;

        // The larger ratio makes the whole image fit the screen. Example: a 2000x1000 image on a
        // 1080x1920 screen gives 1.85 and 0.52; dividing by 1.85 yields 1080x540. A factor below 1
        // enlarges a small image.
        float scaleFactor = Math.max(verticalScaleFactor, horizontalScaleFactor);

        int finalWidth = (int) (originalWidth / scaleFactor);
        int finalHeight = (int) (originalHeight / scaleFactor);
        Bitmap wallpaperBmp = Bitmap.createScaledBitmap(tempbitMap, finalWidth, finalHeight, true);
        // At the same size createScaledBitmap hands back tempbitMap itself, which is still needed.
        if (wallpaperBmp != tempbitMap) {
            tempbitMap.recycle();
        }
        try {
            myWallpaperManager.setWallpaperOffsetSteps(1, 1);
            // setBitmap can throw IOException; in that case the error toast shows.
            myWallpaperManager.setBitmap(wallpaperBmp);
            Toast.makeText(MainActivity.this, R.string.mensaje_wallpaper_ok, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Wallpaper", " Error: " + e.toString());
            Toast.makeText(MainActivity.this, R.string.mensaje_wallpaper_error, Toast.LENGTH_SHORT).show();
            wallpaperBmp.recycle();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the external cache dir under a fixed name, so
     * each share overwrites the last file. Sets the uri field, or sets it to null on IOException.
     */
    public void createCacheSharePicture(Bitmap image) {
        String imgName = APP_NAME + "_share" + ".jpeg";
        try {
            File file = new File(ctx.getExternalCacheDir() + File.separator + imgName);
            file.createNewFile();
            // try-with-resources closes the stream even if compress or flush throws.
            try (OutputStream fOut = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            // Assigned only after the write finished without an exception.
            uri = Uri.parse("file:///" + ctx.getExternalCacheDir() + File.separator + imgName);
        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + imgName, e);
            uri = null;
        }
    }

    /**
     * Saves the bitmap as a quality-100 JPEG in a folder named after the app inside the public
     * Pictures directory. Returns true unless an IOException occurs.
     */
    public boolean createExternalStoragePublicPicture(Bitmap image, String nombre) {
        boolean saved = true;
        String imgName = "IMG_" + nombre + ".jpeg";
        // Get the external storage picture directory here
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + APP_NAME;
        // Create the path if it does not exist
        File outputDir = new File(path);
        try {
            if (!outputDir.exists()) {
                // Creates the app folder only if it is absent; an existing folder is reused.
                outputDir.mkdir();
            }
            File file = new File(path + File.separator + imgName);
            file.createNewFile();
            try (OutputStream fOut = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            // Overwrites the same uri field that compartirImagen attaches to its share intent.
            uri = Uri.parse("file:///" + path + File.separator + imgName);
            //Media Scanner
            MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + imgName, e);
            saved = false;
        }
        return saved;
    }

    /**
     * Lanza el Interstitial
     */
    public void lanzadorInterstitial() {
        // Each call is one step of a cycle. Example with esperaInterstitial 5: stored counts go 1
        // (ad shown), 2, 3, 4, 5 (ad reloaded, count set to 1), so the ad shows on every fifth
        // swipe. With no stored value, primerInterstitial is used.
        SharedPreferences wmbPreference = PreferenceManager.getDefaultSharedPreferences(this);
        int countInterstitial = wmbPreference.getInt("countInterstitial", primerInterstitial);
        Log.i(TAG, "Count Interstitial Inicial: " + Integer.toString(countInterstitial));
        SharedPreferences.Editor editor = wmbPreference.edit();
        //Toca mostrar el Interstitial
        if (countInterstitial == 1) {
            // If the ad is not ready when due, the count jumps to esperaInterstitial below, so the
            // ad is requested again and the count reset to 1, and the next swipe tries again.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();//Muestra el Interstitial
            } else {
                countInterstitial = esperaInterstitial;
            }
        }
        //Llamada normal del Interstitial
        if (countInterstitial == esperaInterstitial) {
            mInterstitialAd.loadAd(adRequest);//Carga y lista el Interstitial de nuevo
            // The new ad loads in the background, ready for when the count comes round to 1 again.
            editor.putInt("countInterstitial", 1);//Se actualiza CountInterstitial
        } else {
            countInterstitial++;
            editor.putInt("countInterstitial", countInterstitial);
        }
        Log.i(TAG, "Count Interstitial Final: " + Integer.toString(countInterstitial));
        // apply writes asynchronously; the value read from memory on the next swipe is already
        // updated.
        editor.apply();
    }

    public void salirAPP() {
        // Builds the exit dialog with three buttons: yes finishes, no dismisses, and the neutral
        // button opens one of three store links.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setIcon(android.R.drawable.ic_dialog_info);
        ad.setMessage(getString(R.string.mensaje_salir_app));
        // Not cancelable, so back or a tap outside does not dismiss it; only the buttons do.
        ad.setCancelable(false);
        ad.setPositiveButton(getString(R.string.si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        SharedPreferences.Editor editor = wmbPreference.edit();
                        // Confirming exit sets the counter to 1, so the first swipe of the next
                        // launch shows the interstitial if it has loaded by then.
                        editor.putInt("countInterstitial", 1);
                        editor.apply();
                        finish(); // Cerrar nuestra app
                    }
                }
        );
        ad.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                }
        );
        ad.setNeutralButton(getString(R.string.mas),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        Intent app_mas = new Intent();
                        Random RndMasApps = new Random();
                        int NroURLs = 3;
                        // nextInt(3) + 1 yields 1, 2 or 3, one per URL string below.
                        int numApps = RndMasApps.nextInt(NroURLs) + 1;
                        switch (numApps) {
                            case 1:
                                app_mas.setAction(Intent.ACTION_VIEW);
                                app_mas.setData(Uri.parse(getString(R.string.app_mas_url_1)));
                                startActivity(app_mas);
                                break;
                            case 2:
                                app_mas.setAction(Intent.ACTION_VIEW);
                                app_mas.setData(Uri.parse(getString(R.string.app_mas_url_2)));
                                startActivity(app_mas);
                                break;
                            case 3:
                                app_mas.setAction(Intent.ACTION_VIEW);
                                app_mas.setData(Uri.parse(getString(R.string.app_mas_url_3)));
                                startActivity(app_mas);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        ad.setTitle(getString(R.string.salirApp));
        AlertDialog alert = ad.create();
        alert.show();
    }

    /**
     * Maps 0..8 to a theme; must be called before setContentView to take effect.
     */
    private void changeStyle(int color) {
        switch (color) {
            case 0:
                setTheme(R.style.AppThemeIndigo);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 1:
                setTheme(R.style.AppThemeRed);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 2:
                setTheme(R.style.AppThemeTeal);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 3:
                setTheme(R.style.AppThemeYellow);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 4:
                setTheme(R.style.AppThemeOrange);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 5:
                setTheme(R.style.AppThemeGreen);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 6:
                setTheme(R.style.AppThemeGrey);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 7:
                setTheme(R.style.AppThemePink);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
            case 8:
                setTheme(R.style.AppThemeBlue);
                Log.i(TAG, "Color Seleccionado: " + String.valueOf(color));
                break;
        }
    }

    /**
     * Uses the same 0..8 index as changeStyle, with the matching dark primary color; other values
     * leave the background unchanged.
     */
    private void changeBackgroundColorLayout(RelativeLayout cuerpo, int color) {
        switch (color) {
            case 0:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkIndigo));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 1:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkRed));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 2:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkTeal));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 3:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkYellow));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 4:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkOrange));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 5:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGreen));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 6:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGrey));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 7:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkPink));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
            case 8:
                cuerpo.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkBlue));
                Log.i(TAG, "Color Seleccionado BackgroundColorLayout: " + String.valueOf(color));
                break;
        }
    }

    /**
     * Revisa si el telefono esta conectado a internet.
     */
    public static boolean verificaConexion(Context ctx) {
        // Returns true only when an active network exists and is CONNECTED; a null active network
        // means offline.
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connec.getActiveNetworkInfo();
        if (nInfo != null && nInfo.getState() == NetworkInfo.State.CONNECTED) {
            bConectado = true;
        }
        return bConectado;
    }
}
