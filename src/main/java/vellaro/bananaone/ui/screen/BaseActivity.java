package vellaro.bananaone.ui.screen;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import app.core.util.AdManager;
import app.core.util.MediaConnectionManager;
import vellaro.bananaone.ui.dialog.UpdateDialog;

/**
 * Base of the host app's screens: gives them the SDK's connection gate and shows the update
 * prompt when the remote config names a newer version.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String UPDATE_TAG = "update_dialog";

    public Context getContext() {
        return this;
    }

    public Context getHostContext() {
        return getApplicationContext();
    }

    public MediaConnectionManager getCheckConnectionManager() {
        return (MediaConnectionManager) getApplication();
    }

    /**
     * The prompt shows only when a config has loaded and the remote version name is non-empty and
     * differs from the installed one. An unreadable installed name (null) counts as different.
     */
    public void initialize() {
        AdManager manager = AdManager.getInstance(this);
        String latest = manager.getVersionName();
        if (manager.getConfig() == null || latest == null || latest.isEmpty() || latest.equals(installedVersionName())) {
            return;
        }
        // The tag check keeps repeat calls from stacking a second dialog over one still shown.
        if (getSupportFragmentManager().findFragmentByTag(UPDATE_TAG) == null) {
            UpdateDialog.getInstance().show(getSupportFragmentManager(), UPDATE_TAG);
        }
    }

    private String installedVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
