package net.garlatia.zapatosdemujer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String shown(MainActivity activity) {
        ImageView view = (ImageView) ((ImageSwitcher) activity.findViewById(R.id.galeria)).getCurrentView();
        return activity.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void launchSetsThemeBackgroundPictureAndBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int dark = activity.getColor(R.color.colorPrimaryDarkIndigo);
        TypedValue themed = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, themed, true);
        assertEquals(dark, themed.data);
        assertEquals(dark, ((ColorDrawable) activity.findViewById(R.id.cuerpo).getBackground()).getColor());
        assertTrue(shown(activity).matches("a[0-4]"));
        assertEquals("Anuncio", ((TextView) activity.findViewById(R.id.bannerAdmob)).getText().toString());
    }
}
