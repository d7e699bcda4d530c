package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.audio.AppPreferences;
import com.cyraren.lagusleep.data.helper.App;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.data.room.SongRoomDb;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.activity.MusicPlayerActivity;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J9: like in the full player, the Favourites screen, removing a favourite, the love count of online songs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class FavouritesTest {
  // The server is held in a static field and started once per JVM, so every test class shares it.
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void boot() throws Exception {
    // Drops the settings and database singletons before the system is brought up, so no favourite
    // from an earlier test is still there.
    LocalMedia.freshProcess();
    Host.boot();
  }

  /** Plays the list from its first song and likes it in the full player; gives the liked song's id. */
  private static String likeFirst(MainActivity activity, List<Song> songs) throws Exception {
    AppPreferences.Companion.getInstance(activity).setRepeatMode(1);
    activity.playSongListAt(0, songs);
    // The player opens only after the service has saved the song id. That saved id is what this
    // method returns as the liked song.
    LocalMedia.pauseOnceStarted(activity);
    MusicPlayerActivity player = (MusicPlayerActivity) Host.launch(new Intent(activity, MusicPlayerActivity.class));
    Host.idle(1_000);
    player.findViewById(R.id.myLikeButton).performClick();
    Host.idle(2_500);
    return AppPreferences.Companion.getInstance(activity).getSavedSongId();
  }

  // Room refuses queries on the main thread by default, so the lookup runs on its own executor and
  // get() waits for the answer.
  private static Object favourite(String id) throws Exception {
    return Executors.newSingleThreadExecutor().submit(() ->
        SongRoomDb.Companion.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).songDao().getFavoriteById(id)).get();
  }

  @Test
  public void likeOnlineSongShowsInFavouritesReportsLoveAndRemoves() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_home);
    Host.idle(2_000);
    Song online = ((App) activity.getApplication()).getCategories().get(0).getSongs().get(0);
    String id = likeFirst(activity, ((App) activity.getApplication()).getCategories().get(0).getSongs());
    assertEquals(online.getMediaId(), id);
    assertNotNull(favourite(id));
    // Polls up to 50 times 100 ms for the love report. The exact count of 1 then also fails if the
    // like was reported twice.
    for (int i = 0; i < 50 && Host.server.count("love_count", id) == 0; i++) Host.idle(100);
    assertEquals(1, Host.server.count("love_count", id));

    activity = LocalMedia.open(R.id.nav_favorite);
    String shown = Host.texts(LocalMedia.screen(activity).requireView());
    assertTrue(shown, shown.contains(online.getTitle()));
    LocalMedia.clickRow(LocalMedia.screen(activity).requireView(), online.getTitle(), R.id.option_img);
    LocalMedia.pickPopup(R.id.action_remove_from_favorite);
    // Removal is checked twice: the row is gone from the database and the title is gone from the
    // screen.
    assertNull(favourite(id));
    shown = Host.texts(LocalMedia.screen(activity).requireView());
    assertFalse(shown, shown.contains(online.getTitle()));
  }

  @Test
  public void likedLocalSongIsNotReportedAndUnlikeDropsIt() throws Exception {
    LocalMedia.addSong("Alpha Song", "Ann", "First Album", null, 1);
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    String id = likeFirst(activity, ((App) activity.getApplication()).getSongs());
    assertNotNull(favourite(id));
    // Checked after the same 2.5 s wait the online like gets in likeFirst, with no polling.
    assertEquals(0, Host.server.count("love_count", id));
    // A second like from a newly launched player toggles the favourite off.
    MusicPlayerActivity player = (MusicPlayerActivity) Host.launch(new Intent(activity, MusicPlayerActivity.class));
    Host.idle(1_000);
    player.findViewById(R.id.myLikeButton).performClick();
    Host.idle(1_500);
    assertNull(favourite(id));
  }

  @Test
  public void noFavouritesShowTheEmptyStateAndPlayWarns() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_favorite);
    String empty = activity.getString(R.string.empty_list);
    String shown = Host.texts(LocalMedia.screen(activity).requireView());
    assertTrue(shown, shown.contains(empty));
    org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.action_play);
    Host.idle(500);
    // With nothing to play, the warning toast uses the same text as the empty state.
    assertEquals(empty, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
  }
}
