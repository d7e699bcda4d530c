/*
 * Runs as a scheduled job that, once the configured interval has passed since the last stored
 * check, asks the remote API for update data, decrypts and parses the reply, and stores its
 * settings, feature flags, policy and message in the AdManager preferences. onStartJob hands off
 * to checkForUpdate, which either finishes the job at once or enqueues one request whose callbacks
 * finish it. A parsed reply is written by a background AsyncTask that is started just before the
 * job is marked finished, so the job can end while the writes are still running. The last-check
 * time is stored only by that task, so a failed or unparsable fetch leaves the next run due again.
 */
package vellaro.bananaone.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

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

public class UpdateJob extends JobService {

    /**
     * Set in checkForUpdate and read later by the save task.
     */
    private AdManager prefs;
    private Gson gson;
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        try
        {
            gson=new Gson();
            checkForUpdate(jobParameters);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Returning true keeps the job open until jobFinished is called from checkForUpdate or
        // from one of its request callbacks.
        return true;
    }

    private void checkForUpdate(final JobParameters params)throws Exception
    {
        prefs = AdManager.getInstance(this);

        AdConfig config = prefs.getConfig();
        Date currentDate=new Date();

        // Milliseconds since the check time last stored by saveUpdate.
        long sinceLastCheck = currentDate.getTime() - prefs.getLastCheckTime();
        int intervalMinutes = config != null ? config.getIntervalMinutes() : 0;
        // A missing config or a zero or negative interval falls back to 180 minutes, so the
        // threshold is 180*1000*60 = 10,800,000 ms, three hours.
        intervalMinutes = intervalMinutes > 0 ? intervalMinutes : 180;
        if(sinceLastCheck>= intervalMinutes*1000*60)
        {
            // The token is built from the current time in whole seconds: the milliseconds are
            // divided by 1000, so 5,999 ms gives "5".
            ApiClient.getInstance().getService().request(Endpoints.UPDATE, DeviceInfo.getInfo(this), BroadcastHelper.encodeToken(""+System.currentTimeMillis()/1000)).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    // The payload arrives encrypted; an error reply without a body, or any failure
                    // to decrypt or parse, is caught below and nothing is saved.
                    UpdateResponse result=null;
                    try {

                        String data=response.body().getData();
                        String decryptedData = CryptoUtil.decrypt(data);
                        result=gson.fromJson(decryptedData, UpdateResponse.class);
                        if(result!=null)
                        {
                            // Only a non-null result is saved; Gson returns null for empty input,
                            // and such a reply stores nothing.
                            saveUpdate(result);
                        }
                    }catch(Exception se)
                    {
                        se.printStackTrace();
                    }
                    // The job is marked finished right after the save task has been started, not
                    // once it completes; false asks the system not to reschedule.
                    jobFinished(params, false);
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {

                    // A network failure saves nothing, so the last-check time stays old and the
                    // next run requests again.
                    jobFinished(params, false);
                }
            });

        }else
        {
            // Not due yet: the job ends at once and no request is sent.
            jobFinished(params, false);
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

                // Message, loaded flag and check time are written for every saved reply, even one
                // whose sections are all null; the time stored is when this task ran, and it
                // restarts the interval.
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

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped before
        // jobFinished.
        return true;
    }
}
