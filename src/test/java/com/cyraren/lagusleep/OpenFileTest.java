package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.test.platform.app.InstrumentationRegistry;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J16: audio files opened from another app play, also while the main screen is on top; voice "play from search" resumes playback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class OpenFileTest {
  // Titles in the order they start playing, filled by PlayerScreensTest.watch.
  final List<String> played = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    MediaSessionLink.boot();
  }

  MainActivity open(Intent intent) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Storage permissions are granted before launch, because the activity reads the opened file.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MainActivity activity = (MainActivity) Host.launch(intent.setClass(app, MainActivity.class));
    PlayerScreensTest.watch(activity, played);
    return activity;
  }

  /** An intent for the main screen while it is on top, handed on as Android does for its launch mode. */
  MainActivity deliver(MainActivity top, Intent intent) throws Exception {
    // Without singleTop, the intent starts a new activity. With it, the intent goes to onNewIntent
    // of the one on top.
    if (top.getPackageManager().getActivityInfo(top.getComponentName(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) return open(intent);
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(top, intent.setClass(top, MainActivity.class));
    return top;
  }

  static Intent view(String title) {
    // Spaces become underscores and ".wav" is added, matching the file LocalMedia.addSong writes
    // into the external files directory.
    File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), title.replace(' ', '_') + ".wav");
    return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/x-wav");
  }

  @Test
  public void viewIntentsPlayTheirFilesAndPlayFromSearchResumes() throws Exception {
    LocalMedia.addSong("Opened Song", "Someone", "Somewhere", null, 1);
    LocalMedia.addSong("Second Song", "Someone", "Somewhere", null, 2);
    MainActivity top = open(view("Opened Song"));
    PlaybackServiceTest.waitFor(() -> played.contains("Opened Song"), 15000);
    assertTrue(played.toString(), played.contains("Opened Song"));

    played.clear();
    top = deliver(top, view("Second Song"));
    PlaybackServiceTest.waitFor(() -> played.contains("Second Song"), 15000);
    assertTrue(played.toString(), played.contains("Second Song"));
    // Playback is paused first, so the play-from-search below has to resume it.
    top.mediaBrowserHelper.getTransportControls().pause();
    Host.idle(500);

    played.clear();
    // A search intent with no query is expected to resume the last song, so it must be the first
    // title played.
    deliver(top, new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH));
    PlaybackServiceTest.waitFor(() -> played.contains("Second Song"), 15000);
    assertEquals("Second Song", played.get(0));
  }

  /** A storage document's URI (volume:path) plays the device song of that file. */
  @Test
  public void aStorageDocumentPlaysItsFile() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long id = LocalMedia.addSong("Doc Song", "Someone", "Somewhere", null, 1);
    File file = new File(Environment.getExternalStorageDirectory(), "Music/Doc_Song.wav");
    file.getParentFile().mkdirs();
    // The file is moved under Music and its MediaStore _data is updated, so the document path
    // below resolves to this song's row.
    Files.move(new File(app.getExternalFilesDir(null), "Doc_Song.wav").toPath(), file.toPath());
    ContentValues row = new ContentValues();
    row.put("_data", file.getAbsolutePath());
    app.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), row, null, null);
    open(new Intent(Intent.ACTION_VIEW).setDataAndType(
        Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMusic%2FDoc_Song.wav"), "audio/x-wav"));
    PlaybackServiceTest.waitFor(() -> played.contains("Doc Song"), 15000);
    assertTrue(played.toString(), played.contains("Doc Song"));
  }
}
