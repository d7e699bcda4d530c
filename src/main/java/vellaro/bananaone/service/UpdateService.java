/*
 * Runs the interval-gated update fetch as soon as the service is created: onCreate loads the
 * AdManager preferences and Gson, then checkForUpdate either stops the service when the interval
 * has not passed or sends one request. That request's callbacks decrypt and parse the reply, hand
 * it to saveUpdate and stop the service. The running flag stops a second request from being sent
 * while one is pending. saveUpdate writes the settings, feature flags, policy and message on a
 * background AsyncTask and stamps the last-check time, which pushes the next fetch back by the
 * interval.
 */
package vellaro.bananaone.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;

import app.sdk.data.remote.model.ApiResponse;
import app.core.data.remote.model.update.UpdateResponse;
import adkit.core.data.remote.model.config.AdConfig;
import app.sdk.data.remote.client.ApiClient;
import app.sdk.util.Endpoints;
import app.core.data.remote.common.DeviceInfo;
import app.core.util.AdManager;
import app.core.util.BroadcastHelper;
import app.core.util.CryptoUtil;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateService extends Service  {

    /**
     * Returned to every client that binds; LocalBinder declares no members, so binding exposes no
     * methods of the service.
     */
    private IBinder binder = new LocalBinder();
    /**
     * True from the moment a request is sent until either callback runs.
     */
    private boolean running=false;
    private AdManager prefs;
    private Gson gson;
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onCreate() {

        running=false;
        // prefs and gson must be set before checkForUpdate, which reads prefs at once and uses
        // gson in its callback.
        prefs = AdManager.getInstance(this);
        gson=new Gson();
        try
        {
            checkForUpdate();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
    }



    private void checkForUpdate()throws Exception
    {
        Date currentDate=new Date();

        // Milliseconds since the check time last stored by saveUpdate.
        long sinceLastCheck = currentDate.getTime() - prefs.getLastCheckTime();
        AdConfig config = prefs.getConfig();
        int intervalMinutes = config != null ? config.getIntervalMinutes() : 0;

        // A missing config or a zero or negative interval falls back to 180 minutes, which is
        // 180*1000*60 = 10,800,000 ms.
        intervalMinutes = intervalMinutes > 0 ? intervalMinutes : 180;
        if(sinceLastCheck>= intervalMinutes*1000*60)
        {
            // When a request is already pending, nothing more is done here; its callback stops the
            // service.
            if(!running)
            {
                running=true;

                // The token is built from the current time in whole seconds, milliseconds divided
                // by 1000, so 5,999 ms gives "5".
                ApiClient.getInstance().getService().request(Endpoints.UPDATE, DeviceInfo.getInfo(this), BroadcastHelper.encodeToken(""+System.currentTimeMillis()/1000)).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                        UpdateResponse result=null;
                        try {

                            // An error reply has no body; that throws here and is caught below.
                            String data=response.body().getData();
                            String decryptedData = CryptoUtil.decrypt(data);
                            result=gson.fromJson(decryptedData, UpdateResponse.class);
                            if(result!=null)
                            {
                                // Only a non-null result is saved; Gson returns null for empty
                                // input.
                                saveUpdate(result);
                            }
                        }catch(Exception se)
                        {
                            se.printStackTrace();
                        }
                        // The flag is cleared before stopSelf; the save task has only been
                        // started, so the service can stop while it is still writing.
                        running=false;
                        stopSelf();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // A network failure saves nothing, so the last-check time stays old and
                        // the next fetch is still due.
                        running=false;
                        stopSelf();
                    }
                });
            }

        }else
        {
            // Nothing is due, so the service stops itself; when a fetch was started it stops once
            // the fetch has answered.
            stopSelf();
        }
    }
    private void saveUpdate(final UpdateResponse response)
    {

        // The writes run on the shared thread-pool executor, off the main thread where Retrofit
        // delivers its callbacks on Android.
        new AsyncTask<UpdateResponse,Void,Boolean>()
        {

            @Override
            protected Boolean doInBackground(UpdateResponse... data) {

                Date date=new Date();
                UpdateResponse resp=data[0];
                // Each section is optional; a null section leaves the values stored earlier
                // unchanged.
                if(resp.getSettings()!=null)
                {
                    prefs.putUpdateUrl(resp.getSettings().getUpdateUrl());
                    prefs.putVersionName(resp.getSettings().getVersionName());
                    prefs.putChangelog(resp.getSettings().getChangelog());
                    prefs.putDownloadUrl(resp.getSettings().getDownloadUrl());
                    prefs.putPackageName(resp.getSettings().getPackageName());

                }

                if(resp.getFeatures()!=null)
                {
                    prefs.putRecommendFlag(resp.getFeatures().getRecommendFlag());
                    prefs.putShareFlag(resp.getFeatures().getShareFlag());
                    prefs.putBannerFlag(resp.getFeatures().getBannerFlag());
                }
                if(resp.getPolicy()!=null)
                {
                    prefs.putPolicyId(resp.getPolicy().getPolicyId());
                    prefs.putPolicyUrl(resp.getPolicy().getPolicyUrl());
                }

                // These three are written for every saved reply; the time stored is when this task
                // ran, and it restarts the interval.
                prefs.putMessage(resp.getMessage());
                prefs.putConfigLoaded(true);
                prefs.putLastCheckTime(date.getTime());
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,response);

    }

}
