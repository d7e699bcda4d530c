package adkit.core.data.remote.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the "dude" section. count reads 0 when the key is missing.
 */
public class DudeConfig {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
