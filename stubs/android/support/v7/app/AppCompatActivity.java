// Stand-in for the Android support library's AppCompatActivity, which no registry reachable here
// serves: the framework Activity, whose theme gives the action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
