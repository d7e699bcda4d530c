package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import app.audio.AppPreferences;
import app.audio.AudioUtils;
import app.player.core.media.MediaBrowserHelper;
import com.cyraren.lagusleep.data.helper.App;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.data.room.SongRoomDb;
import com.cyraren.lagusleep.services.MusicService;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** J10: MusicService through its media-browser clients, with a queue in Room. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class PlaybackServiceTest {
  Application app;
  MediaControllerCompat controller;
  // Copy-on-write, because the controller callback appends while waitFor reads the list.
  final List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ((App) app).setSearchUrlTemplate(Host.server.searchUrlTemplate());
    ((App) app).setStreamUrlTemplate(Host.server.streamUrlTemplate());
    MediaSessionLink.boot();
  }

  static Song song(String title, String path, boolean local, boolean remote) {
    // The id is -1 and the mediaId is the MD5 of the path, so one path always gives the same
    // mediaId. The stub server counts plays under that mediaId.
    return new Song(-1, title, 0, 0, 0L, path, 0L, 0, "Album", 0, "Artist",
        AudioUtils.INSTANCE.md5(path), "", 0L, 0L, local, remote, "");
  }

  public static Song localSong(Application app, String name, int freq, int millis) throws Exception {
    File file = new File(app.getExternalFilesDir(null), name + ".wav");
    // Writes a tone of the given frequency and length in milliseconds.
    Files.write(file.toPath(), StubServer.wav(freq, millis));
    return song(name, file.getPath(), true, false);
  }

  /** Writes the queue as the app does, connects the app's browser client and plays the item at index. */
  void playQueue(List<Song> songs, int index) throws Exception {
    // Room is written on another thread and joined, since Room rejects main-thread queries by
    // default.
    Thread write = new Thread(() -> {
      SongRoomDb.Companion.getInstance(app).cacheDao().deleteAll();
      SongRoomDb.Companion.getInstance(app).cacheDao().insertAll(songs);
    });
    write.start();
    write.join();
    MediaBrowserHelper helper = new MediaBrowserHelper(app, MusicService.class);
    helper.onStart();
    // There is no controller until the browser has connected.
    waitFor(() -> helper.getMediaController() != null, 5000);
    controller = helper.getMediaController();
    controller.registerCallback(new MediaControllerCompat.Callback() {
      @Override
      public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // A title is added each time the state becomes PLAYING, so a song that loops is added
        // again.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) played.add(title());
      }
    });
    boolean[] loaded = {false};
    helper.subscribe(new android.support.v4.media.MediaBrowserCompat.SubscriptionCallback() {
      @Override
      public void onChildrenLoaded(String parentId, List<android.support.v4.media.MediaBrowserCompat.MediaItem> children) {
        loaded[0] = true;
      }
    });
    // The custom action is sent only after the children have loaded, so the service already holds
    // the queue written above.
    waitFor(() -> loaded[0], 5000);
    Bundle extras = new Bundle();
    extras.putInt("INDEX", index);
    // INDEX picks the queue position to play.
    controller.getTransportControls().sendCustomAction("com.cyraren.lagusleep.services.ACTION_ITEM_CLICK", extras);
  }

  public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
    // Polls until the condition holds or time runs out. A timeout returns silently, so callers
    // must assert afterwards.
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Host.idle(40);
  }

  int state() {
    PlaybackStateCompat s = controller.getPlaybackState();
    return s == null ? -1 : s.getState();
  }

  String title() {
    MediaMetadataCompat m = controller.getMetadata();
    return m == null ? null : m.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
  }

  void waitPlaying(String title) throws Exception {
    played.clear();
    // The list is cleared first, so only a PLAYING state reached after this call counts.
    waitFor(() -> played.contains(title), 10000);
    assertTrue(played + " " + title, played.contains(title));
  }

  @Test
  public void playsLocalRemoteAndAssetSongs() throws Exception {
    Song asset = song("Soft Rain on the Roof", "rain_roof.wav", false, false);
    Song remote = song("Moonlight 1", Host.server.streamUrlTemplate().replace("{SONG_ID}", "1004"), false, true);
    // In these tests, 1 replays the current song at its end, 0 stops after the last song and -1
    // goes from the last song to the first. Skipping still moves on in every mode.
    AppPreferences.Companion.getInstance(app).setRepeatMode(1);
    playQueue(Arrays.asList(localSong(app, "Local One", 440, 60_000), remote, asset), 0);
    waitPlaying("Local One");
    controller.getTransportControls().skipToNext();
    waitPlaying("Moonlight 1");
    // The duration is taken from the stream and must be over 3 s.
    assertTrue(controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION) > 3000);
    controller.getTransportControls().skipToNext();
    // Plays of the asset are seen through the stub server's play_count for its mediaId.
    waitFor(() -> Host.server.count("play_count", asset.getMediaId()) > 0, 5000);
    assertEquals("Soft Rain on the Roof", title());
    controller.getTransportControls().stop();
    waitFor(() -> state() == PlaybackStateCompat.STATE_STOPPED, 5000);
    assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
  }

  @Test
  public void previousRestartsTheSongAfterFiveSeconds() throws Exception {
    AppPreferences.Companion.getInstance(app).setRepeatMode(1);
    playQueue(Arrays.asList(localSong(app, "A", 300, 1000), localSong(app, "B", 500, 60_000)), 1);
    waitPlaying("B");
    // Seeking past 5 s makes Previous restart B instead of going to A.
    controller.getTransportControls().seekTo(6000);
    controller.getTransportControls().skipToPrevious();
    Host.idle(300);
    assertEquals("B", title());
  }

  @Test
  public void endOfSongFollowsRepeatModeAndShuffle() throws Exception {
    AppPreferences prefs = AppPreferences.Companion.getInstance(app);
    Song a = song("A", "fan_hum.wav", false, false);
    Song b = song("B", "forest_birds.wav", false, false);
    Song c = song("C", "night_crickets.wav", false, false);
    prefs.setRepeatMode(1);
    playQueue(Arrays.asList(a, b, c), 0);
    // With repeat mode 1, the short asset A must play at least 4 times within 8 s while B never
    // plays.
    waitFor(() -> Host.server.count("play_count", a.getMediaId()) >= 4, 8000);
    assertEquals("A", title());
    assertEquals(0, Host.server.count("play_count", b.getMediaId()));

    prefs.setRepeatMode(0);
    controller.getTransportControls().skipToNext();
    waitFor(() -> "C".equals(title()), 5000);
    // The extra wait shows that playback stays on C and does not move past it.
    Host.idle(2000);
    assertEquals("C", title());
    assertTrue(state() != PlaybackStateCompat.STATE_PLAYING);

    prefs.setRepeatMode(-1);
    controller.getTransportControls().play();
    waitFor(() -> "A".equals(title()), 5000);
    assertEquals("A", title());

    prefs.setRepeatMode(1);
    prefs.setShuffle(true);
    // With shuffle on, each skip must change the title.
    for (int i = 0; i < 4; i++) {
      String before = title();
      controller.getTransportControls().skipToNext();
      waitFor(() -> !before.equals(title()), 3000);
      assertTrue(!before.equals(title()));
    }
    prefs.setShuffle(false);
  }

  /** Once playing, the event is repeated until the pause lands (a looping song is between two plays at moments). */
  void pauseBy(Runnable event) throws Exception {
    // The whole retry is bounded to 8 s. After that, the assertion reports the state.
    long end = System.currentTimeMillis() + 8000;
    do {
      waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING, 2000);
      event.run();
      Host.idle(60);
    } while (state() != PlaybackStateCompat.STATE_PAUSED && System.currentTimeMillis() < end);
    assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
  }

  /** Unplug, focus loss and the notification's button pause; a pause by the user during a call stays when it ends. */
  @Test
  public void unplugFocusLossAndNotificationButtonPause() throws Exception {
    AppPreferences.Companion.getInstance(app).setRepeatMode(1);
    playQueue(Arrays.asList(localSong(app, "Long", 440, 60_000)), 0);
    waitPlaying("Long");
    pauseBy(() -> app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));
    controller.getTransportControls().play();
    pauseBy(() -> shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest()
        .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS));
    controller.getTransportControls().play();
    pauseBy(() -> {
      // The playback notification is looked up by id 412.
      Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(412);
      try {
        for (Notification.Action action : n.actions) {
          if (app.getString(R.string.label_pause).contentEquals(action.title)) action.actionIntent.send();
        }
      } catch (PendingIntent.CanceledException e) {
        throw new AssertionError(e);
      }
    });
    controller.getTransportControls().play();
    pauseBy(() -> shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest()
        .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT));
    // The user pauses during a transient loss, so the later focus gain must not resume playback.
    controller.getTransportControls().pause();
    Host.idle(300);
    shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest()
        .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    Host.idle(1_000);
    assertEquals("the user's pause during a call stays", PlaybackStateCompat.STATE_PAUSED, state());
  }
}
