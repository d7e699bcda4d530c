package app.core.data.remote.common;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.core.util.BroadcastHelper;

public class DeviceInfo {

    /**
     * Builds a new map on every call. Language and country come from the default locale at call
     * time, and country can be an empty string when that locale has none.
     */
    public static Map<String, String> getInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("package", context.getPackageName());
        info.put("version_code", String.valueOf(BroadcastHelper.getVersionCode(context)));
        info.put("os", String.valueOf(Build.VERSION.SDK_INT));
        info.put("device", String.valueOf(Build.MODEL));
        info.put("lang", Locale.getDefault().getLanguage());
        info.put("country", Locale.getDefault().getCountry());
        return info;
    }
}
