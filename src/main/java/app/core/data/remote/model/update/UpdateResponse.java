package app.core.data.remote.model.update;

import com.google.gson.annotations.SerializedName;

/** The SDK's update check result; each section may be absent. */
public class UpdateResponse {
    @SerializedName("settings")
    private Settings settings;
    @SerializedName("features")
    private Features features;
    @SerializedName("policy")
    private Policy policy;
    @SerializedName("message")
    private String message;

    /**
     * Each section getter returns null when that section is absent, so check it before reading
     * nested fields.
     */
    public Settings getSettings() {
        return settings;
    }

    public Features getFeatures() {
        return features;
    }

    public Policy getPolicy() {
        return policy;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Each field is null when its key is missing from the "settings" object.
     */
    public static class Settings {
        @SerializedName("update_url")
        private String updateUrl;
        @SerializedName("version_name")
        private String versionName;
        @SerializedName("changelog")
        private String changelog;
        @SerializedName("download_url")
        private String downloadUrl;
        @SerializedName("package_name")
        private String packageName;

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getChangelog() {
            return changelog;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * The flags are ints, not booleans. A missing key reads as 0.
     */
    public static class Features {
        @SerializedName("recommend")
        private int recommendFlag;
        @SerializedName("share")
        private int shareFlag;
        @SerializedName("banner")
        private int bannerFlag;

        public int getRecommendFlag() {
            return recommendFlag;
        }

        public int getShareFlag() {
            return shareFlag;
        }

        public int getBannerFlag() {
            return bannerFlag;
        }
    }

    /**
     * policyId reads 0 and policyUrl null when their keys are missing.
     */
    public static class Policy {
        @SerializedName("id")
        private int policyId;
        @SerializedName("url")
        private String policyUrl;

        public int getPolicyId() {
            return policyId;
        }

        public String getPolicyUrl() {
            return policyUrl;
        }
    }
}
