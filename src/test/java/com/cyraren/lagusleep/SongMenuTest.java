package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.app.AlarmManager;
import android.media.audiofx.AudioEffect;
import android.widget.SeekBar;
import com.cyraren.lagusleep.ui.dialog.SleepTimerDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.audio.LyricsFetcher;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J13: the song menu's details (audio header), lyrics beside the file and the equalizer with the session id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class SongMenuTest {
  Application app;
  MainActivity main;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    MediaSessionLink.boot();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    main = (MainActivity) Host.launch(new Intent(app, MainActivity.class));
    // Waits up to 5 s for the media controller before any test, because playback and the session
    // id go through it.
    PlaybackServiceTest.waitFor(() -> main.mediaBrowserHelper.getMediaController() != null, 5000);
  }

  // Joins the texts of every dialog fragment that has a dialog; fragments without one are skipped.
  String dialogTexts() {
    StringBuilder out = new StringBuilder();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
        out.append(Host.texts(((DialogFragment) f).getDialog().getWindow().getDecorView()));
      }
    }
    return out.toString();
  }

  @Test
  public void detailsShowTheAudioHeader() throws Exception {
    Song song = PlaybackServiceTest.localSong(app, "Lullaby", 300, 2000);
    main.showSongDetail(song);
    // The details dialog is filled in asynchronously, so this polls up to 8 s for the sample rate
    // text.
    PlaybackServiceTest.waitFor(() -> dialogTexts().contains("8000 Hz"), 8000);
    assertTrue(dialogTexts(), dialogTexts().contains("8000 Hz"));
  }

  @Test
  public void lyricsBesideTheFileAndEqualizerWithTheSession() throws Exception {
    Song song = PlaybackServiceTest.localSong(app, "Lullaby", 300, 2000);

    // A .txt with the song's base name beside the file is read as its lyrics.
    Files.write(new File(new File(song.getPath()).getParentFile(), "Lullaby.txt").toPath(), "Hush now".getBytes());
    assertEquals("Hush now", LyricsFetcher.readLyrics(song));
    // With both a .lrc and a .txt present, the lrc line is shown and the txt text is not.
    Files.write(new File(new File(song.getPath()).getParentFile(), "Lullaby.lrc").toPath(),
        "[00:01.00]Sleep now little one\n".getBytes());
    main.loadLyrics(song);
    Host.idle(2000);
    assertTrue(dialogTexts(), dialogTexts().contains("Sleep now little one") && !dialogTexts().contains("Hush now"));

    // The song is played first so a session exists. The equalizer panel must then be started for
    // result with that session id.
    main.playSongListAt(0, Arrays.asList(song));
    Host.idle(3000);
    main.requestMediaSessionId();
    Host.idle(1000);
    Intent panel = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.getAction());
    assertTrue(panel.hasExtra(AudioEffect.EXTRA_AUDIO_SESSION));
  }

  @Test
  public void sleepTimerAlarmReachesThePlayer() throws Exception {
    SleepTimerDialog dialog = new SleepTimerDialog(main);
    // Progress 15 must schedule the alarm 14 to 15 minutes ahead. Integer division truncates, so
    // 15 minutes minus the 200 ms idle gives 899,800 / 60,000 = 14.
    dialog.show();
    ((SeekBar) dialog.findViewById(R.id.mSeekbar)).setProgress(15);
    dialog.findViewById(R.id.myTextViewSetTimer).performClick();
    Host.idle(200);
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class))
        .getNextScheduledAlarm();
    long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60_000;
    assertTrue("" + minutes, minutes >= 14 && minutes <= 15);
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals("com.cyraren.lagusleep.services.pause", fired.getAction());
    // Exactly one receiver must be registered for the pause action, so the alarm reaches the
    // player once.
    assertEquals(1, shadowOf(app).getReceiversForIntent(fired).size());
  }
}
