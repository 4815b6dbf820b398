// Robolectric 4.18.1's wallpaper shadow names this class, which the SDK 35 jar lacks.
package android.app.wallpaper;

/**
 * Left empty: the shadow only needs the class to exist.
 */
public class WallpaperDescription {
}
