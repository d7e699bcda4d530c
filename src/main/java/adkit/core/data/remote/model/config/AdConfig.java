package adkit.core.data.remote.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * Remote ad settings filled by Gson. Keys missing from the JSON leave ints at 0 and objects at
 * null.
 */
public class AdConfig {

    @SerializedName("status")
    private int status;
    /**
     * Read from the "interval" key. Nothing here checks the unit.
     */
    @SerializedName("interval")
    private int intervalMinutes;
    @SerializedName("update_type")
    private int updateType;
    @SerializedName("update_url")
    private String updateUrl;
    @SerializedName("nextone")
    private String nextone;
    @SerializedName("admob")
    private AdMobConfigSource admob;
    @SerializedName("facebook")
    private FacebookConfigSource facebook;
    @SerializedName("mopub")
    private MoPubConfigSource mopub;
    @SerializedName("dude")
    private DudeConfig dude;

    public int getStatus() {
        return status;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * This is the only setter, so updateUrl alone can be changed after parsing.
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getNextone() {
        return nextone;
    }

    public AdMobConfigSource getAdmob() {
        return admob;
    }

    public FacebookConfigSource getFacebook() {
        return facebook;
    }

    public MoPubConfigSource getMopub() {
        return mopub;
    }

    public DudeConfig getDude() {
        return dude;
    }
}
