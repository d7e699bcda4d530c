package adkit.core.data.remote.model.config;

import com.google.gson.annotations.SerializedName;

public class MoPubConfigSource {

    /**
     * The JSON key "native" is a Java keyword, so the field carries another name.
     */
    @SerializedName("native")
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }
}
