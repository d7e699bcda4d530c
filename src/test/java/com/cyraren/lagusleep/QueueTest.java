package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.lifecycle.ViewModelProviders;
import app.audio.AppPreferences;
import app.callback.listener.InsertDbListener;
import app.music.SearchViewModel;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.data.room.SongRoomDb;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.fragment.library.page.SongsFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J12: the play queue (Room table Song) from a list: play at index, play next, add to queue. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class QueueTest {
  private MainActivity activity;
  private View songs;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void library() throws Exception {
    LocalMedia.library();
    activity = LocalMedia.open(R.id.nav_library);
    songs = LocalMedia.page(activity, SongsFragment.class);
  }

  // Opens the overflow menu of the row with this title, then picks the action.
  private void songMenu(String title, int action) throws Exception {
    LocalMedia.clickRow(songs, title, R.id.option_img);
    LocalMedia.pickPopup(action);
  }

  @Test
  public void tapPlaysTheListAtItsIndex() throws Exception {
    LocalMedia.clickRow(songs, "Beta Song", R.id.root);
    LocalMedia.pauseOnceStarted(activity);
    // A tap queues the whole list, and the saved index is the position of the tapped row.
    assertEquals(Arrays.asList("Alpha Song", "Beta Song", "Gamma Song"), LocalMedia.queue());
    AppPreferences prefs = AppPreferences.Companion.getInstance(activity);
    assertEquals(1, prefs.getSavedIndex());
    assertEquals("Beta Song", activity.mediaBrowserHelper.getMediaController().getMetadata().getDescription().getTitle().toString());
  }

  @Test
  public void playNextGoesAfterTheCurrentSongAndAddToQueueAtTheEnd() throws Exception {
    LocalMedia.clickRow(songs, "Alpha Song", R.id.root);
    LocalMedia.pauseOnceStarted(activity);
    // With "Alpha Song" at index 0, play next inserts at index 1. The existing "Gamma Song" stays,
    // so the queue holds it twice.
    songMenu("Gamma Song", R.id.action_play_next);
    assertEquals(Arrays.asList("Alpha Song", "Gamma Song", "Beta Song", "Gamma Song"), LocalMedia.queue());
    // Add to queue appends at the end, even when the song is already queued.
    songMenu("Alpha Song", R.id.action_add_to_current_playing);
    assertEquals(Arrays.asList("Alpha Song", "Gamma Song", "Beta Song", "Gamma Song", "Alpha Song"), LocalMedia.queue());
  }

  /** Play next, of one song and of a list, tells its listener once, when the queue holds the songs. */
  @Test
  public void playNextTellsItsListenerOnceTheQueueHoldsTheSongs() throws Exception {
    LocalMedia.clickRow(songs, "Alpha Song", R.id.root);
    LocalMedia.pauseOnceStarted(activity);
    SearchViewModel model = ViewModelProviders.of(activity).get(SearchViewModel.class);
    // Room rejects queries on the main thread by default, so the read runs on a worker thread and
    // get() blocks until it finishes. Row 2 is the third song in DAO order.
    Song gamma = Executors.newSingleThreadExecutor().submit(
        () -> SongRoomDb.Companion.getInstance(activity).cacheDao().getAllSongs().get(2)).get();
    List<List<String>> seen = new ArrayList<>();
    // Records a snapshot of the queue each time the listener is called. Checked exceptions from
    // queue() are rethrown as AssertionError.
    InsertDbListener listener = () -> {
      try {
        seen.add(LocalMedia.queue());
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    };
    model.insertSongAtPosition(gamma, listener);
    Host.idle(2_000);
    model.insertSongsAtPosition(Arrays.asList(gamma), listener);
    Host.idle(2_000);
    // Exactly two snapshots means one call per insert, each made after its song was stored. The
    // second insert also lands at index 1, behind "Alpha Song".
    assertEquals(Arrays.asList(
        Arrays.asList("Alpha Song", "Gamma Song", "Beta Song", "Gamma Song"),
        Arrays.asList("Alpha Song", "Gamma Song", "Gamma Song", "Beta Song", "Gamma Song")), seen);
  }
}
