/*
 * Starts share intents for text or a local file, either aimed at one app package or open to any
 * app that handles them. Each share goes through a chooser with FLAG_ACTIVITY_NEW_TASK. The
 * targeted methods treat type text/plain as sharing filePath itself as the text, and any other
 * type as attaching the file at filePath as a file Uri. They call disableFileUriExposure() first,
 * and sendShare instead installs an empty StrictMode VM policy. One instance holds the context
 * from its first creation.
 */
package vellaro.bananaone.ui.dialog.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.cyraren.lagusleep.R;
import app.core.util.ToastHelper;

import java.io.File;
import java.lang.reflect.Method;

public class ShareHelper {
    /**
     * Created once; the context passed to later getInstance calls is ignored.
     */
    private static ShareHelper instance;
    private Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }


    /**
     * type also becomes the intent's MIME type; with text/plain no file is touched and filePath is
     * sent as the text with share_title as the subject.
     */
    public void shareViaFacebook(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                String shareBody = "Some text you would like to share...";
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            }
            // setPackage limits the share to that single app package; the chooser wraps this
            // intent as it stands, with extras, type and package already set.
            intent.setPackage("com.facebook.katana");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Only ActivityNotFoundException is caught; it is logged and reported with a toast.
            ToastHelper.getInstance(context).show("Please install Facebook app to use this function!");
        }
    }

    public void shareViaGooglePlus(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.google.android.apps.plus");
            String appName = context.getString(R.string.share_title);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "Created by " + appName + " :https://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            }
            intent.setType(type);
            // FLAG_ACTIVITY_NEW_TASK, on the chooser as well, lets this start from a non-activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.getInstance(context).show("Please install Google+ to use this function!");
        }
    }

    public void shareViaInstagram(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                String shareBody = "Some text you would like to share...";
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            }
            intent.setPackage("com.instagram.android");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.getInstance(context).show("Please install Instagram app to use this function!");
        }
    }

    public void shareViaMessenger(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.facebook.orca");
            String appName = context.getString(R.string.share_title);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "Created by " + appName + " :https://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            }
            intent.setType(type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.getInstance(context).show("Please install FB Messenger to use this function!");
        }
    }

    /**
     * The store URL is passed to sendShare as its text, so it is added only when a file is shared;
     * for text/plain, filePath is the text.
     */
    public void shareMore(String type, String filePath) {
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        sendShare(type, filePath, context.getString(R.string.share_title), url);
    }

    public void shareViaTwitter(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            String appName = context.getString(R.string.share_title);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "Created by " + appName + " :https://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            }
            intent.setType(type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.getInstance(context).show("Please install Twitter to use this function!");
        }
    }

    public void shareViaWhatsApp(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                String shareBody = "Some text you would like to share...";
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            }
            intent.setPackage("com.whatsapp");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.getInstance(context).show("Please install Facebook app to use this function!");
        }
    }

    public void disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shareViaGmail(String type, String filePath) {
        disableFileUriExposure();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.google.android.gm");
            String appName = context.getString(R.string.share_title);
            if (type.equals("text/plain")) {
                intent.putExtra(Intent.EXTRA_TEXT, filePath);
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "Created by " + appName + " :https://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            }
            intent.setType(type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Builds the intent like the other targeted shares; only the chooser title differs,
            // being the fixed text Send Email.
            context.startActivity(Intent.createChooser(intent, "Send Email").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.getInstance(context).show("Please install Google+ to use this function!");
        }
    }

    public void sendShare(String type, String filePath, String subject, String text) {
        // An empty VmPolicy replaces whatever VM policy was set. Until another policy is set, this
        // drops the file-Uri exposure check along with every other VM check.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);
        try {

            File file = null;
            // Only non-text types get a File, which is attached with the text argument as its
            // caption.
            if (!type.equals("text/plain")) {
                file = new File(filePath);
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType(type);
            if (file != null) {

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, filePath);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
            }

            // This overwrites the share_title subject set in the text branch, so receivers get the
            // subject argument for every type.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // queryIntentActivities lists the activities that accept this intent. With none, this
            // app's store listing opens instead of an empty chooser.
            if (context.getPackageManager().queryIntentActivities(shareIntent, 0).size() > 0) {
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                openStoreListing(context.getPackageName());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tries the market: scheme first. If starting that throws, for example with no app to handle
     * it, the same listing opens as a web URL, and that second start is not caught.
     */
    public void openStoreListing(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
