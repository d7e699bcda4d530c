package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import app.audio.AppConfig;
import app.audio.AudioUtils;
import com.cyraren.lagusleep.data.helper.App;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** J14: a song as default ringtone / alarm / notification sound, and the download of an online song. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class RingtoneTest {
  Application app;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ((App) app).setSearchUrlTemplate(Host.server.searchUrlTemplate());
    ((App) app).setStreamUrlTemplate(Host.server.streamUrlTemplate());
    LocalMedia.freshProcess();
    Host.boot();
    // Every test starts without the grant. A test that needs it sets MODE_ALLOWED itself.
    writeSettings(AppOpsManager.MODE_DEFAULT);
  }

  /** What the system's "Modify system settings" switch does: the app op behind Settings.System.canWrite. */
  void writeSettings(int mode) {
    shadowOf((AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
  }

  /** Taps the row of the bottom sheet whose text is given. */
  static void sheet(MainActivity activity, String text) throws Exception {
    ListView list = LocalMedia.find(activity.getWindow().getDecorView(), ListView.class);
    // Only child views that currently exist are searched, so a row that is not laid out is missed.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (Host.texts(list.getChildAt(i)).contains(text)) {
        list.getChildAt(i).performClick();
        return;
      }
    }
    // The failure message lists every text in the list, to show what the sheet offered.
    throw new AssertionError("no " + text + " in\n" + Host.texts(list));
  }

  /** The MediaStore row of a file. */
  static Uri row(File file) {
    // The collection, internal or external, is picked from the path.
    Uri collection = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
    // The _data column holds the file path, so the lookup matches the file exactly.
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(collection, new String[] {"_id"}, "_data=?", new String[] {file.getPath()}, null)) {
      assertTrue("no MediaStore row for " + file, c.moveToFirst());
      return ContentUris.withAppendedId(collection, c.getLong(0));
    }
  }

  @Test
  public void deviceSongBecomesAlarmAfterTheWriteSettingsGrant() throws Exception {
    LocalMedia.addSong("Bell Tone", "Ann", "First Album", null, 1);
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    LocalMedia.clickRow(LocalMedia.screen(activity).requireView(), "Bell Tone", R.id.option_img);
    LocalMedia.pickPopup(R.id.action_set_as_ringtone);

    // Without the grant, the app first opens the system page for this package and waits for its
    // result.
    Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    assertEquals("package:" + app.getPackageName(), settings.getDataString());
    writeSettings(AppOpsManager.MODE_ALLOWED);
    // The grant is set before the result arrives. A cancelled result still leads to the sheet, so
    // the app acts on the grant and not on the result code.
    shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
    Host.idle(500);
    sheet(activity, "Set as alarm");
    Host.idle(2_000);

    // The title's space becomes an underscore in the file name.
    File file = new File(app.getExternalFilesDir(null), "Bell_Tone.wav");
    assertEquals(row(file), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    assertEquals("Alarm sound set", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void onlineSongIsDownloadedThenItsFileBecomesTheNotificationSound() throws Exception {
    writeSettings(AppOpsManager.MODE_ALLOWED);
    // The stream template's {SONG_ID} placeholder is replaced with the song id.
    String url = Host.server.streamUrlTemplate().replace("{SONG_ID}", "1002");
    Song remote = new Song(-1, "Calm 1", 0, 0, 0L, url, 0L, 0, "Piano", 0, "Piano",
        AudioUtils.INSTANCE.md5("1002"), "", 37L, 11L, false, true, "");
    MainActivity activity = LocalMedia.open(R.id.nav_home);
    activity.playSongListAt(0, Arrays.asList(remote));
    LocalMedia.pauseOnceStarted(activity);

    activity.showMorePlay(activity.findViewById(R.id.nav_host_fragment));
    Host.idle(500);
    LocalMedia.pickPopup(R.id.action_download);
    File file = new File(AppConfig.storageDir, "Calm_1.mp3");
    // Polls up to 50 × 200 ms = 10 s for the "Saved" toast. Without it the file checks fail.
    for (int i = 0; i < 50 && !"Saved".equals(ShadowToast.getTextOfLatestToast()); i++) Host.idle(200);

    // The saved size must equal the body the stub serves, so the whole download was written even
    // though the name ends in .mp3.
    assertEquals(StubServer.wav(215, 2500).length, file.length());
    Uri downloaded = row(file);
    // No notification with id 234 may remain once the download has finished.
    assertEquals(null, shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getNotification(234));

    // The same remote song now maps to its downloaded file, whose row becomes the sound.
    activity.showSongMenu(null, activity.findViewById(R.id.nav_host_fragment), remote);
    Host.idle(300);
    LocalMedia.pickPopup(R.id.action_set_as_ringtone);
    sheet(activity, "Set as notification sound");
    Host.idle(1_000);
    assertEquals(downloaded, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    assertEquals("Notification sound set", ShadowToast.getTextOfLatestToast());
  }
}
