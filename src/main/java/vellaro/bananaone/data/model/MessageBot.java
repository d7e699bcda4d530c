package vellaro.bananaone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A message-center message. Type 1 means the description is encoded; open type 1 opens the
 * message screen from its notification.
 */
public class MessageBot implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * 1 means the description is stored encoded and must be decoded before display.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("action_intent")
    private String actionIntent;
    @SerializedName("open_type")
    private int openType;
    /**
     * Parcelled as an int: 1 for true, and any non-zero value reads back as true.
     */
    @SerializedName("read")
    private boolean read;

    /**
     * Reads in the same order as writeToParcel; both must change together.
     */
    protected MessageBot(Parcel in) {
        title = in.readString();
        description = in.readString();
        type = in.readInt();
        buttonText = in.readString();
        iconUrl = in.readString();
        actionIntent = in.readString();
        openType = in.readInt();
        read = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(buttonText);
        dest.writeString(iconUrl);
        dest.writeString(actionIntent);
        dest.writeInt(openType);
        dest.writeInt(read ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBot> CREATOR = new Creator<MessageBot>() {
        @Override
        public MessageBot createFromParcel(Parcel in) {
            return new MessageBot(in);
        }

        @Override
        public MessageBot[] newArray(int size) {
            return new MessageBot[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAction_intent() {
        return actionIntent;
    }

    public int getOpenType() {
        return openType;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this object; the stored message data is not updated here.
     */
    public void setRead(boolean read) {
        this.read = read;
    }
}
