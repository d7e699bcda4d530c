package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J16: an audio file opened from another app plays; voice "play from search" resumes playback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class OpenFileTest {
  final List<String> played = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    LocalMedia.freshProcess();
    MediaSessionLink.install();
    Host.boot();
  }

  MainActivity open(Intent intent) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MainActivity activity = (MainActivity) Host.launch(intent.setClass(app, MainActivity.class));
    PlayerScreensTest.watch(activity, played);
    return activity;
  }

  @Test
  public void viewIntentPlaysTheFileAndPlayFromSearchResumes() throws Exception {
    LocalMedia.addSong("Opened Song", "Someone", "Somewhere", null, 1);
    File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Opened_Song.wav");
    MainActivity first = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/x-wav"));
    PlaybackServiceTest.waitFor(() -> played.contains("Opened Song"), 15000);
    assertTrue(played.toString(), played.contains("Opened Song"));
    first.mediaBrowserHelper.getTransportControls().pause();
    Host.idle(500);

    played.clear();
    open(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH));
    PlaybackServiceTest.waitFor(() -> played.contains("Opened Song"), 15000);
    assertEquals("Opened Song", played.get(0));
  }
}
