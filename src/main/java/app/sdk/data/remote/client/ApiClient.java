package app.sdk.data.remote.client;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.sdk.data.remote.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Client of the SDK backend. The host is a setting: the system property "sdk.api.base" or baseUrl.
 */
public class ApiClient {

    public interface ApiService {
        @FormUrlEncoded
        @POST
        Call<ApiResponse> request(@Url String endpoint, @FieldMap Map<String, String> params, @Field("token") String token);
    }

    public static String baseUrl = System.getProperty("sdk.api.base", "http://sdk-api.example/");

    private static ApiClient instance;

    private final String builtFor;
    private final ApiService service;

    private ApiClient(String base) {
        builtFor = base;
        Handler main = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(base)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null || !instance.builtFor.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
