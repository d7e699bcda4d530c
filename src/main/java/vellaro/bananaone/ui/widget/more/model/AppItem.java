package vellaro.bananaone.ui.widget.more.model;

import com.google.gson.annotations.SerializedName;

/** A game of the game list: its page, title and icon, and whether it plays in landscape (rotate 1). */
public class AppItem {
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    /**
     * 1 means landscape on the play screen, any other value portrait. When the field is absent the
     * int stays 0.
     */
    @SerializedName("rotate")
    private int rotate;
    @SerializedName("icon")
    private String icon;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getRotate() {
        return rotate;
    }

    public String getIcon() {
        return icon;
    }
}
