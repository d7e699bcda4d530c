package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.audio.AppPreferences;
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.activity.MusicPlayerActivity;
import com.cyraren.lagusleep.ui.activity.QueueActivity;
import com.cyraren.lagusleep.ui.fragment.other.nowplaying.NowPlayingFragment;
import app.song.adapter.SongListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J11: the mini bar plays and pauses, shows the progress and opens the full player and the queue; a tap in the queue plays that song. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class PlayerScreensTest {
  // Shared by every watch callback. Tests clear it before each step, so a wait only sees plays
  // that come after that step.
  final List<String> played = new ArrayList<>();
  Application app;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    MediaSessionLink.boot();
    // Granted in setUp, so the grant is in place before any activity is launched.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** Notes the title of each song the activity's controller sees playing. */
  static void watch(BasePlayerActivity activity, List<String> played) throws Exception {
    // The controller only exists once the browser has connected, which happens asynchronously, so
    // this waits up to 5 s before using it.
    PlaybackServiceTest.waitFor(() -> activity.mediaBrowserHelper.getMediaController() != null, 5000);
    MediaControllerCompat controller = activity.mediaBrowserHelper.getMediaController();
    controller.registerCallback(new MediaControllerCompat.Callback() {
      @Override
      public void onPlaybackStateChanged(PlaybackStateCompat state) {
        MediaMetadataCompat m = controller.getMetadata();
        // Only a PLAYING state that has metadata adds a title. Pauses and other states add
        // nothing, and a title can be added more than once.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING && m != null) {
          played.add(m.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        }
      }
    });
  }

  Activity next(String name) throws Exception {
    Intent intent = shadowOf(app).getNextStartedActivity();
    // Drops everything up to the last dot, e.g. "...ui.activity.QueueActivity" becomes
    // "QueueActivity". If no activity was started, the intent is null and this throws.
    assertEquals(name, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    return Host.launch(intent);
  }

  @Test
  public void miniBarOpensPlayerAndQueueWhereATapPlays() throws Exception {
    MainActivity main = (MainActivity) Host.launch(new Intent(app, MainActivity.class));
    watch(main, played);
    AppPreferences.Companion.getInstance(app).setRepeatMode(1);
    main.playSongListAt(0, Arrays.asList(PlaybackServiceTest.localSong(app, "First", 300, 60_000),
        PlaybackServiceTest.localSong(app, "Second", 500, 60_000)));
    PlaybackServiceTest.waitFor(() -> played.contains("First"), 10000);
    assertEquals("First", ((TextView) main.findViewById(R.id.myTextViewMediaTitle)).getText().toString());
    main.findViewById(R.id.myImageButtonPlaying).performClick();
    PlaybackServiceTest.waitFor(() -> !main.isPlaying(), 3000);
    assertTrue(!main.isPlaying());
    // Cleared before resuming, so the next wait needs a fresh PLAYING for "First" and cannot pass
    // on the earlier one.
    played.clear();
    main.findViewById(R.id.myImageButtonPlaying).performClick();
    PlaybackServiceTest.waitFor(() -> played.contains("First"), 3000);
    Host.idle(1500);
    // The bar must have moved while the song played during the idle. A bar that stays at zero
    // fails here.
    assertTrue(((SeekBar) main.findViewById(R.id.mSmallSeekbar)).getProgress() > 1000);

    // Earlier launches are cleared, so next() reads the intent started by this click.
    shadowOf(app).clearNextStartedActivities();
    main.findViewById(R.id.myLayoutOffsetPanel).performClick();
    Host.idle(500);
    Activity player = next("MusicPlayerActivity");
    Host.idle(1500);
    assertTrue(Host.texts(player.getWindow().getDecorView()), Host.texts(player.getWindow().getDecorView()).contains("First"));

    main.findViewById(R.id.myImageButtonQueue).performClick();
    Host.idle(500);
    Activity queue = next("QueueActivity");
    Host.idle(1500);
    // The queue screen has its own controller, and the tap is observed through it. Clearing after
    // registering drops anything either watcher recorded before the tap.
    watch((BasePlayerActivity) queue, played);
    played.clear();
    LocalMedia.clickRow(queue.getWindow().getDecorView(), "Second", R.id.root);
    PlaybackServiceTest.waitFor(() -> played.contains("Second"), 10000);
    assertTrue(played.toString(), played.contains("Second"));
  }

  /** The full player turned (made again) shows one now-playing screen. */
  @Test
  public void playerTurnedShowsOneNowPlayingScreen() throws Exception {
    ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
    Host.idle(1_000);
    // Recreating stands in for a rotation. If the activity added the fragment again on top of the
    // restored one, two would be counted.
    player.recreate();
    Host.idle(1_000);
    int shown = 0;
    for (Fragment fragment : player.get().getSupportFragmentManager().getFragments()) {
      if (fragment instanceof NowPlayingFragment) shown++;
    }
    assertEquals(1, shown);
  }

  /** The queue's touch helper calls its adapter on a drag, a swipe and their end; the playing song keeps its stored index. */
  @Test
  public void queueMovesAndSwipesKeepThePlayingSong() throws Exception {
    MainActivity main = (MainActivity) Host.launch(new Intent(app, MainActivity.class));
    watch(main, played);
    AppPreferences prefs = AppPreferences.Companion.getInstance(app);
    prefs.setRepeatMode(1);
    // Starts at index 1, so "B" plays first.
    main.playSongListAt(1, Arrays.asList(PlaybackServiceTest.localSong(app, "A", 300, 60_000),
        PlaybackServiceTest.localSong(app, "B", 400, 60_000), PlaybackServiceTest.localSong(app, "C", 500, 60_000)));
    PlaybackServiceTest.waitFor(() -> played.contains("B"), 10000);
    Activity queue = Host.launch(new Intent(app, QueueActivity.class));
    Host.idle(1500);
    SongListAdapter rows = (SongListAdapter) LocalMedia.find(queue.getWindow().getDecorView(), RecyclerView.class).getAdapter();
    // Moving row 2 to 0 turns A,B,C into C,A,B. The playing "B" shifts from index 1 to 2.
    rows.onItemMoved(2, 0);
    // The end of the drag comes after the move. The queue and index are checked only after this
    // call.
    rows.onSelectionCleared();
    Host.idle(1500);
    assertEquals(Arrays.asList("C", "A", "B"), LocalMedia.queue());
    assertEquals(2, prefs.getSavedIndex());
    played.clear();
    main.mediaBrowserHelper.getTransportControls().skipToNext();
    PlaybackServiceTest.waitFor(() -> !played.isEmpty(), 5000);
    // From index 2 of three, next wraps round to index 0. Exactly one play is expected.
    assertEquals(Arrays.asList("C"), played);
    main.mediaBrowserHelper.getTransportControls().skipToPrevious();
    PlaybackServiceTest.waitFor(() -> played.contains("B"), 5000);
    // Swiping row 0 turns C,A,B into A,B. The playing "B" shifts from index 2 to 1.
    rows.onItemSwiped(0);
    Host.idle(500);
    rows.onSelectionCleared();
    Host.idle(1500);
    assertEquals(Arrays.asList("A", "B"), LocalMedia.queue());
    assertEquals(1, prefs.getSavedIndex());
    played.clear();
    main.mediaBrowserHelper.getTransportControls().skipToNext();
    PlaybackServiceTest.waitFor(() -> !played.isEmpty(), 5000);
    // From index 1 of two, next wraps round to "A".
    assertEquals(Arrays.asList("A"), played);
  }
}
