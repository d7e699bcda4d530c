package app.core.data.source.local;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import app.core.util.AdManager;
import app.core.util.BroadcastHelper;
import app.core.util.CryptoUtil;
import app.sdk.data.remote.client.ApiClient;
import app.sdk.data.remote.helper.RequestParams;
import app.sdk.data.remote.model.ApiResponse;
import app.sdk.util.Endpoints;
import retrofit2.Response;
import vellaro.bananaone.data.model.DudeList;

/**
 * The SDK's promo list: the stored "more apps" reply, fetched first when none is stored and the
 * caller is off the main thread.
 */
public class DudeRepository {

    public static DudeList load(Context context) {
        AdManager store = AdManager.getInstance(context);
        String data = store.getMoreApps();
        try {
            // No network call is made on the main thread, so there an empty store simply gives
            // null until a background caller fills it.
            if (data.isEmpty() && Looper.myLooper() != Looper.getMainLooper()) {
                Response<ApiResponse> response = ApiClient.getInstance().getService()
                        .request(Endpoints.MORE_APPS, RequestParams.buildMoreAppParams(context),
                                BroadcastHelper.encodeToken("" + System.currentTimeMillis() / 1000))
                        .execute();
                // Only a non-null data field is stored, so a failed fetch leaves the store empty
                // and a later call tries again.
                if (response.body() != null && response.body().getData() != null) {
                    data = response.body().getData();
                    store.saveMoreApps(data);
                }
            }
            if (data.isEmpty()) {
                return null;
            }
            return new Gson().fromJson(CryptoUtil.decrypt(data), DudeList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
