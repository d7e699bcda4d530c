package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;

import android.view.View;
import app.audio.AppPreferences;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.fragment.library.page.SongsFragment;
import java.util.Arrays;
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

  private void songMenu(String title, int action) throws Exception {
    LocalMedia.clickRow(songs, title, R.id.option_img);
    LocalMedia.pickPopup(action);
  }

  @Test
  public void tapPlaysTheListAtItsIndex() throws Exception {
    LocalMedia.clickRow(songs, "Beta Song", R.id.root);
    LocalMedia.pauseOnceStarted(activity);
    assertEquals(Arrays.asList("Alpha Song", "Beta Song", "Gamma Song"), LocalMedia.queue());
    AppPreferences prefs = AppPreferences.Companion.getInstance(activity);
    assertEquals(1, prefs.getSavedIndex());
    assertEquals("Beta Song", activity.mediaBrowserHelper.getMediaController().getMetadata().getDescription().getTitle().toString());
  }

  @Test
  public void playNextGoesAfterTheCurrentSongAndAddToQueueAtTheEnd() throws Exception {
    LocalMedia.clickRow(songs, "Alpha Song", R.id.root);
    LocalMedia.pauseOnceStarted(activity);
    songMenu("Gamma Song", R.id.action_play_next);
    assertEquals(Arrays.asList("Alpha Song", "Gamma Song", "Beta Song", "Gamma Song"), LocalMedia.queue());
    songMenu("Alpha Song", R.id.action_add_to_current_playing);
    assertEquals(Arrays.asList("Alpha Song", "Gamma Song", "Beta Song", "Gamma Song", "Alpha Song"), LocalMedia.queue());
  }
}
