package app.core.data.source.local;

import com.cyraren.lagusleep.R;

public class AdConstants {

    /** Fills the {ADS_TYPE} placeholder of promo links. */
    public static String adsType = "house";

    /**
     * Color resource ids, not color values; resolve them through the resources before use.
     */
    public static final int[] BUTTON_COLORS = new int[]{
            R.color.md_blue_200, R.color.md_indigo_200,
            R.color.md_teal_200, R.color.md_red_300,
            R.color.md_purple_200
    };
}
