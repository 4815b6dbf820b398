// Stand-in for the RmpAppirater rate-this-app prompt, which no registry reachable here serves:
// counts launches in its own preferences and, when the caller's condition agrees, asks for a
// rating in a dialog.
package jp.co.recruit_mp.android.rmp_appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Date;

public class RmpAppirater {
    private static final String PREFS = "rmp_appirater";

    public interface ShowRateDialogCondition {
        boolean isShowRateDialog(long appLaunchCount, long appThisVersionCodeLaunchCount, long firstLaunchDate, int appVersionCode, int previousAppVersionCode, Date rateClickDate, Date reminderClickDate, boolean doNotShowAgain);
    }

    public static class Options {
        private final String title, message, rate, later, cancel;

        public Options(String title, String message, String rate, String later, String cancel) {
            this.title = title;
            this.message = message;
            this.rate = rate;
            this.later = later;
            this.cancel = cancel;
        }
    }

    public static void appLaunched(final Context context, ShowRateDialogCondition condition, Options options) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        int storedVersionCode = prefs.getInt("appVersionCode", versionCode);
        boolean sameVersion = storedVersionCode == versionCode;
        int previousVersionCode = sameVersion ? prefs.getInt("previousAppVersionCode", 0) : storedVersionCode;
        long launchCount = prefs.getLong("appLaunchCount", 0) + 1;
        long versionLaunchCount = sameVersion ? prefs.getLong("appThisVersionCodeLaunchCount", 0) + 1 : 1;
        long firstLaunchDate = prefs.getLong("firstLaunchDate", System.currentTimeMillis());
        prefs.edit().putInt("appVersionCode", versionCode).putInt("previousAppVersionCode", previousVersionCode)
                .putLong("appLaunchCount", launchCount).putLong("appThisVersionCodeLaunchCount", versionLaunchCount)
                .putLong("firstLaunchDate", firstLaunchDate).apply();
        if (!condition.isShowRateDialog(launchCount, versionLaunchCount, firstLaunchDate, versionCode, previousVersionCode,
                date(prefs, "rateClickDate"), date(prefs, "reminderClickDate"), prefs.getBoolean("doNotShowAgain", false))) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setMessage(options.message)
                .setPositiveButton(options.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("rateClickDate", System.currentTimeMillis()).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(options.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("reminderClickDate", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(options.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("doNotShowAgain", true).apply();
                    }
                })
                .show();
    }

    private static Date date(SharedPreferences prefs, String key) {
        return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
    }
}
