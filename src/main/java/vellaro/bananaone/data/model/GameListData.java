package vellaro.bananaone.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import adkit.core.data.remote.model.config.AdConfig;
import vellaro.bananaone.ui.widget.more.model.AppItem;

/** The game list: its games and the ad configuration sent with it. */
public class GameListData {
    @SerializedName("apps")
    private List<AppItem> apps;
    /**
     * Sent in the same response as the apps; null when absent.
     */
    @SerializedName("config")
    private AdConfig config;

    public List<AppItem> getApps() {
        return apps;
    }

    public AdConfig getConfig() {
        return config;
    }
}
