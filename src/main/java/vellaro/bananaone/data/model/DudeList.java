package vellaro.bananaone.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DudeList {
    /**
     * Null when the JSON has no "dudes" key.
     */
    @SerializedName("dudes")
    private List<DudeModel> dudes;

    public List<DudeModel> getDudes() {
        return dudes;
    }
}
