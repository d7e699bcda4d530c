package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import app.core.util.AdManager;
import app.core.util.CryptoUtil;
import app.core.util.MediaConnectionManager;
import app.sdk.data.remote.client.ApiClient;
import java.security.Permission;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import vellaro.bananaone.service.UpdateJob;
import vellaro.bananaone.service.UpdateService;

/** J23: the scheduled update job stores the SDK backend's settings; the update prompt and the rate link follow them. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  @After
  public void fresh() {
    GameStoreTest.freshStores();
  }

  /** Runs the job that the application scheduled, as JobScheduler would. */
  static UpdateJob runJob(Application app) throws Exception {
    // The application must already have scheduled this job. If it has not, getPendingJob returns
    // null and this fails.
    JobInfo job = ((JobScheduler) app.getSystemService(Application.JOB_SCHEDULER_SERVICE)).getPendingJob(MediaConnectionManager.UPDATE_JOB_ID);
    assertEquals(UpdateJob.class.getName(), job.getService().getClassName());
    UpdateJob service = Robolectric.buildService(UpdateJob.class).create().get();
    // Started directly with no job parameters. The shadow only records whether jobFinished was
    // called.
    service.onStartJob(null);
    Host.idle(2000);
    return service;
  }

  static DialogInterface latest() {
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void optionalUpdateAndRateLink() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    NativeAdsTest.storeConfig();
    UpdateJob job = runJob(app);
    assertTrue(shadowOf(job).getIsJobFinished());
    assertEquals("2.0", AdManager.getInstance(app).getVersionName());
    Activity main = GameStoreTest.main();
    Host.idle(500);
    Dialog update = ShadowDialog.getLatestDialog();
    assertTrue(Host.texts(update.getWindow().getDecorView()), Host.texts(update.getWindow().getDecorView()).contains("A new version is available."));
    update.findViewById(R.id.myButtonUpdate).performClick();
    Host.idle(200);
    // An optional update opens the store page for this package and closes the prompt, but leaves
    // the activity running.
    assertEquals("market://details?id=com.cyraren.lagusleep", shadowOf(app).getNextStartedActivity().getDataString());
    assertFalse(update.isShowing());
    assertFalse(main.isFinishing());

    main.onBackPressed();
    Host.idle(200);
    AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
    exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    Host.idle(200);
    // The neutral button of the exit dialog opens the link stored in the fetched config.
    assertEquals(AdManager.getInstance(app).getConfig().getNextone(), shadowOf(app).getNextStartedActivity().getDataString());
  }

  @Test
  public void forcedUpdateEndsTheApp() throws Exception {
    AdManager store = AdManager.getInstance(RuntimeEnvironment.getApplication());
    // A config with update_type 1 makes the prompt one that cannot be dismissed without leaving.
    store.saveConfig(new com.google.gson.Gson().fromJson("{\"update_type\":1}", adkit.core.data.remote.model.config.AdConfig.class));
    store.putVersionName("2.0");
    Activity main = GameStoreTest.main();
    Host.idle(500);
    Dialog update = ShadowDialog.getLatestDialog();
    assertTrue(Host.texts(update.getWindow().getDecorView()).contains("Please update to keep using the app."));
    int[] exit = {-1};
    SecurityManager before = System.getSecurityManager();
    // Records the System.exit status and throws so the test JVM keeps running. checkPermission is
    // a no-op so that nothing else is blocked. This needs a JVM that still allows installing a
    // security manager.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) {}
      @Override public void checkExit(int status) {
        exit[0] = status;
        throw new SecurityException("exit");
      }
    });
    try {
      update.findViewById(R.id.myImageButtonClose).performClick();
    } catch (SecurityException expected) {
    } finally {
      // Restored even when the click throws, because the manager is global to the JVM.
      System.setSecurityManager(before);
    }
    // The -1 start value means 0 here proves exit(0) was called.
    assertEquals(0, exit[0]);
    assertTrue(main.isFinishing());
  }

  @Test
  public void jobWaitsForItsIntervalAndDropsUndecryptableReplies() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String key = CryptoUtil.key;
    // A different static key makes the backend's reply undecryptable. It is restored in finally,
    // because the field is shared by all tests.
    CryptoUtil.key = "0123456789abcdef";
    try {
      assertTrue(shadowOf(runJob(app)).getIsJobFinished());
    } finally {
      CryptoUtil.key = key;
    }
    assertEquals(0, AdManager.getInstance(app).getBannerFlag());
    // An undecryptable reply stores nothing, not even the check time, so the next run fetches
    // again.
    assertEquals(0, AdManager.getInstance(app).getLastCheckTime());
    runJob(app);
    long checked = AdManager.getInstance(app).getLastCheckTime();
    assertTrue(checked > 0);
    // Reset so that a fetch on the next run would show up as a non-zero flag.
    AdManager.getInstance(app).putBannerFlag(0);
    assertTrue(shadowOf(runJob(app)).getIsJobFinished());
    assertEquals("no fetch within the interval", 0, AdManager.getInstance(app).getBannerFlag());
    assertEquals(checked, AdManager.getInstance(app).getLastCheckTime());
  }

  /** An error reply of the SDK backend (no body) ends the job and the service's check, storing nothing. */
  @Test
  public void updateChecksSurviveAnErrorStatus() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String base = ApiClient.baseUrl;
    // This path makes the stub answer with an error status and no body. The static URL is restored
    // in finally.
    ApiClient.baseUrl = Host.server.url("/sdk/none/");
    try {
      assertTrue(shadowOf(runJob(app)).getIsJobFinished());
      // The service's own check runs against the same error reply and must not crash.
      Robolectric.buildService(UpdateService.class).create();
      Host.idle(2000);
    } finally {
      ApiClient.baseUrl = base;
    }
    assertEquals("nothing stored from an error reply", 0, AdManager.getInstance(app).getLastCheckTime());
  }
}
