package sdk.config.center;

import android.content.Context;
import android.content.SharedPreferences;

import adkit.core.data.remote.model.config.AdConfig;
import app.core.util.AdManager;

/**
 * Message-centre store of the SDK: the saved messages, and the remote config they come with.
 */
public class ConfigurationCenterPref {

    private static final String PREFS = "sdk_config_center";
    private static final String KEY_MESSAGE_DATA = "message_data";

    private static ConfigurationCenterPref instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ConfigurationCenterPref(Context context) {
        // Keeps the application context, so the singleton never holds an Activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Later calls ignore their
     * context.
     */
    public static synchronized ConfigurationCenterPref getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigurationCenterPref(context);
        }
        return instance;
    }

    public String getMessageData() {
        // Returns "" when nothing has been saved.
        return prefs.getString(KEY_MESSAGE_DATA, "");
    }

    public void setMessageData(String data) {
        // apply() writes to disk in the background; reads through prefs see the new value at once.
        prefs.edit().putString(KEY_MESSAGE_DATA, data).apply();
    }

    public AdConfig getConfig() {
        // Not stored here; it comes from AdManager on every call.
        return AdManager.getInstance(context).getConfig();
    }
}
