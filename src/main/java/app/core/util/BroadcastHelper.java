package app.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's small system helpers: receivers, links, store, permissions, tokens.
 */
public class BroadcastHelper {

    public static String messageAction(Context context) {
        return context.getPackageName() + ".MESSAGE_CENTER";
    }

    public static String completeAction(Context context) {
        return context.getPackageName() + ".MESSAGE_CENTER_COMPLETE";
    }

    /**
     * The receiver is built through its no-argument constructor; a class without one is logged and
     * nothing is registered.
     */
    public static void register(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        try {
            BroadcastReceiver receiver = receiverClass.newInstance();
            IntentFilter filter = new IntentFilter(messageAction(context));
            // From API 33 the receiver is registered as not exported, so only broadcasts from
            // within the app reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static void complete(Context context, Class<? extends BroadcastReceiver> receiverClass) {
        Intent intent = new Intent(completeAction(context));
        // Limited to this package, so only the app's own receivers get the completion broadcast.
        intent.setPackage(context.getPackageName());
        intent.putExtra("receiver", receiverClass.getName());
        context.sendBroadcast(intent);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 0 means the package could not be found.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean canWriteSettings(Context context) {
        // Before API 23 there is no write-settings grant to check, so it counts as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /**
     * True when no permissions are passed; false at the first one not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openStoreListing(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an app for market links, the web listing page is opened instead.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float pxToDp(int px, Context context) {
        // E.g. 300 px at density 2.0 is 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * NO_WRAP keeps the result on one line with no trailing newline.
     */
    public static String encodeToken(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Text that is not valid Base64 comes back unchanged; null stays null.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static String getInstalledPackages(Context context) {
        StringBuilder ids = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Each id is followed by a comma, the last one included, e.g. "a,b,"; empty when no
            // packages are listed.
            ids.append(info.packageName).append(',');
        }
        return ids.toString();
    }
}
