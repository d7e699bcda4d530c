package adkit.core.data.remote.model.config;

import com.google.gson.annotations.SerializedName;

import vellaro.bananaone.ui.widget.medium.style.AdPlacement;

public class FacebookConfigSource {

    @SerializedName("normal")
    private String normal;
    @SerializedName("exit")
    private String exit;
    @SerializedName("message")
    private String message;
    @SerializedName("banner")
    private String banner;

    /**
     * Same mapping as AdMobConfigSource: Exit and Message have their own ids, and every other
     * placement uses "normal".
     */
    public String getPlacementId(AdPlacement placement) {
        switch (placement) {
            case Exit:
                return exit;
            case Message:
                return message;
            default:
                return normal;
        }
    }

    /**
     * The banner id is separate from getPlacementId and is null when "banner" is absent.
     */
    public String getBannerPlacementId() {
        return banner;
    }
}
