package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import adkit.core.data.remote.model.config.AdConfig;
import adkit.core.data.remote.model.config.AdMobConfigSource;
import adkit.core.data.remote.model.config.DudeConfig;
import adkit.core.data.remote.model.config.FacebookConfigSource;
import adkit.core.data.remote.model.config.MoPubConfigSource;

/**
 * The SDK's store of its remote config and of the settings fetched by UpdateJob / UpdateService.
 */
public class AdManager {

    /**
     * All values share one private SharedPreferences file; apply() writes to disk in the
     * background but the new value is visible to readers at once.
     */
    private static final String PREFS = "sdk_ad_manager";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_CHANGELOG = "changelog";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_RECOMMEND = "recommend_flag";
    private static final String KEY_SHARE = "share_flag";
    private static final String KEY_BANNER = "banner_flag";
    private static final String KEY_POLICY_ID = "policy_id";
    private static final String KEY_POLICY_URL = "policy_url";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LOADED = "config_loaded";
    private static final String KEY_LAST_CHECK = "last_check_time";
    private static final String KEY_LAST_SHOWN = "last_shown_time";
    private static final String KEY_MORE_APPS = "more_apps";

    private static AdManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    /**
     * Holds only the application context, so the singleton keeps no Activity alive.
     */
    private AdManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Parses the stored JSON on every call; null when nothing has been saved.
     */
    public AdConfig getConfig() {
        String json = prefs.getString(KEY_CONFIG, null);
        return json == null ? null : gson.fromJson(json, AdConfig.class);
    }

    public void saveConfig(AdConfig config) {
        prefs.edit().putString(KEY_CONFIG, gson.toJson(config)).apply();
    }

    /**
     * The network getters give null both when no config is stored and when it lacks that section.
     */
    public AdMobConfigSource getAdMobConfig() {
        AdConfig config = getConfig();
        return config == null ? null : config.getAdmob();
    }

    public FacebookConfigSource getFacebookConfig() {
        AdConfig config = getConfig();
        return config == null ? null : config.getFacebook();
    }

    public MoPubConfigSource getMoPubConfig() {
        AdConfig config = getConfig();
        return config == null ? null : config.getMopub();
    }

    public DudeConfig getDudeConfig() {
        AdConfig config = getConfig();
        return config == null ? null : config.getDude();
    }

    /**
     * An empty config is created when none is stored, so the update URL is kept even before the
     * first fetch.
     */
    public void putUpdateUrl(String url) {
        AdConfig config = getConfig();
        if (config == null) {
            config = new AdConfig();
        }
        config.setUpdateUrl(url);
        saveConfig(config);
    }

    public void putVersionName(String value) {
        prefs.edit().putString(KEY_VERSION_NAME, value).apply();
    }

    public String getVersionName() {
        return prefs.getString(KEY_VERSION_NAME, null);
    }

    public void putChangelog(String value) {
        prefs.edit().putString(KEY_CHANGELOG, value).apply();
    }

    public void putDownloadUrl(String value) {
        prefs.edit().putString(KEY_DOWNLOAD_URL, value).apply();
    }

    public void putPackageName(String value) {
        prefs.edit().putString(KEY_PACKAGE_NAME, value).apply();
    }

    public void putRecommendFlag(int flag) {
        prefs.edit().putInt(KEY_RECOMMEND, flag).apply();
    }

    /**
     * Only 1 counts as enabled; an unset flag reads as 0.
     */
    public boolean isRecommendEnabled() {
        return prefs.getInt(KEY_RECOMMEND, 0) == 1;
    }

    public void putShareFlag(int flag) {
        prefs.edit().putInt(KEY_SHARE, flag).apply();
    }

    public void putBannerFlag(int flag) {
        prefs.edit().putInt(KEY_BANNER, flag).apply();
    }

    /**
     * 0 when never set; MediaConnectionManager shows a promo only for 1 or 2.
     */
    public int getBannerFlag() {
        return prefs.getInt(KEY_BANNER, 0);
    }

    public void putPolicyId(int id) {
        prefs.edit().putInt(KEY_POLICY_ID, id).apply();
    }

    public void putPolicyUrl(String url) {
        prefs.edit().putString(KEY_POLICY_URL, url).apply();
    }

    public void putMessage(String message) {
        prefs.edit().putString(KEY_MESSAGE, message).apply();
    }

    public void putConfigLoaded(boolean loaded) {
        prefs.edit().putBoolean(KEY_LOADED, loaded).apply();
    }

    public void putLastCheckTime(long time) {
        prefs.edit().putLong(KEY_LAST_CHECK, time).apply();
    }

    /**
     * 0 when no check has been recorded.
     */
    public long getLastCheckTime() {
        return prefs.getLong(KEY_LAST_CHECK, 0L);
    }

    public void setLastShownTime(long time) {
        prefs.edit().putLong(KEY_LAST_SHOWN, time).apply();
    }

    public void saveMoreApps(String data) {
        prefs.edit().putString(KEY_MORE_APPS, data).apply();
    }

    /**
     * Gives an empty string, never null, when nothing is stored; DudeRepository tests for
     * emptiness, not null.
     */
    public String getMoreApps() {
        return prefs.getString(KEY_MORE_APPS, "");
    }
}
