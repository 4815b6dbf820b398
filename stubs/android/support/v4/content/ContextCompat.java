// Stand-in for the Android support library's ContextCompat, which no registry reachable here
// serves: only getColor, read from the resources.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
