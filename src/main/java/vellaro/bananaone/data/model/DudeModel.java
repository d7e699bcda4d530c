package vellaro.bananaone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One promoted app of the in-house cross-promotion list. */
public class DudeModel implements Parcelable {
    /**
     * JSON keys are snake_case where the field names differ.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("click_url")
    private String clickUrl;
    @SerializedName("html_url")
    private String htmlUrl;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * 0 when the JSON has no rating.
     */
    @SerializedName("rating")
    private float rating;
    @SerializedName("package_name")
    private String packageName;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go in the same
     * position in both.
     */
    protected DudeModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        buttonText = in.readString();
        iconUrl = in.readString();
        clickUrl = in.readString();
        htmlUrl = in.readString();
        imageUrl = in.readString();
        rating = in.readFloat();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(buttonText);
        dest.writeString(iconUrl);
        dest.writeString(clickUrl);
        dest.writeString(htmlUrl);
        dest.writeString(imageUrl);
        dest.writeFloat(rating);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled.
        return 0;
    }

    public static final Creator<DudeModel> CREATOR = new Creator<DudeModel>() {
        @Override
        public DudeModel createFromParcel(Parcel in) {
            return new DudeModel(in);
        }

        @Override
        public DudeModel[] newArray(int size) {
            return new DudeModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getRating() {
        return rating;
    }

    public String getPackageName() {
        return packageName;
    }
}
