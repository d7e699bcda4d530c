package app.sdk.data.remote.helper;

import android.content.Context;

import java.util.Map;

import app.core.data.remote.common.DeviceInfo;

public class RequestParams {

    public static Map<String, String> buildGameListParams(Context context) {
        return DeviceInfo.getInfo(context);
    }

    public static Map<String, String> buildMoreAppParams(Context context) {
        return DeviceInfo.getInfo(context);
    }
}
