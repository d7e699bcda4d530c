package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailAlbumFragment;
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailArtistFragment;
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailGenresFragment;
import com.cyraren.lagusleep.ui.fragment.library.page.AlbumsFragment;
import com.cyraren.lagusleep.ui.fragment.library.page.GenresFragment;
import com.cyraren.lagusleep.ui.fragment.library.page.SongsFragment;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J7: album, artist and genre screens and their menus; J13: a song's menu goes to its album and artist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DetailTest {
  /**
   * Servers start once for the class, while the library is rebuilt before each test.
   */
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void songs() throws Exception {
    // Each test starts from the fixture library plus Delta Song by Ann on Third Album in genre
    // Rock. The assertions rely on which songs share an album, artist or genre with it.
    LocalMedia.library();
    LocalMedia.addSong("Delta Song", "Ann", "Third Album", "Rock", 1);
  }

  @Test
  public void genreThenAlbumMenusThenArtistWithAlbumStrip() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    LocalMedia.clickRow(LocalMedia.page(activity, GenresFragment.class), "Rock", R.id.item);
    // Gives the screen time to load its rows before its text is read.
    Host.idle(1_500);
    Fragment genre = LocalMedia.screen(activity);
    assertTrue(genre instanceof DetailGenresFragment);
    String shown = Host.texts(genre.requireView());
    // The shown text is the failure message, so a failing run prints what the screen held.
    assertTrue(shown, shown.contains("Gamma Song") && shown.contains("Delta Song") && !shown.contains("Alpha Song"));

    // Reopened so the album list is reached from the library, not from the genre screen.
    activity = LocalMedia.open(R.id.nav_library);
    LocalMedia.clickRow(LocalMedia.page(activity, AlbumsFragment.class), "First Album", R.id.item);
    Host.idle(1_500);
    Fragment album = LocalMedia.screen(activity);
    assertTrue(album instanceof DetailAlbumFragment);
    shown = Host.texts(album.requireView());
    assertTrue(shown, shown.contains("Alpha Song") && shown.contains("Beta Song") && !shown.contains("Gamma Song"));

    shadowOf(activity).clickMenuItem(R.id.action_add_to_current_playing);
    Host.idle(1_500);
    assertEquals(Arrays.asList("Alpha Song", "Beta Song"), LocalMedia.queue());
    shadowOf(activity).clickMenuItem(R.id.action_shuffle_album);
    Host.idle(1_500);
    assertEquals(Arrays.asList("Alpha Song", "Beta Song"), LocalMedia.queue());

    // First Album's artist page lists Delta Song as well, so both albums have the same artist in
    // the fixture.
    shadowOf(activity).clickMenuItem(R.id.action_go_to_artist);
    Host.idle(1_500);
    Fragment artist = LocalMedia.screen(activity);
    assertTrue(artist instanceof DetailArtistFragment);
    shown = Host.texts(artist.requireView());
    assertTrue(shown, shown.contains("Delta Song") && !shown.contains("Gamma Song"));
    // mySubRecycleView is the artist's album strip, and a row there opens that album.
    LocalMedia.clickRow(artist.requireView().findViewById(R.id.mySubRecycleView), "Third Album", R.id.item);
    Host.idle(1_500);
    shown = Host.texts(LocalMedia.screen(activity).requireView());
    assertTrue(shown, shown.contains("Delta Song") && !shown.contains("Alpha Song"));
  }

  @Test
  public void deleteFromAlbumMenuRemovesItsFilesAndRows() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    LocalMedia.clickRow(LocalMedia.page(activity, AlbumsFragment.class), "Second Album", R.id.item);
    Host.idle(1_500);
    // Delete asks for confirmation in a dialog, and only its positive button does the deleting.
    shadowOf(activity).clickMenuItem(R.id.action_delete_from_device);
    Host.idle(500);
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((com.afollestad.materialdialogs.MaterialDialog) dialog)
        .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
    Host.idle(2_000);
    String shown = Host.texts(LocalMedia.screen(activity).requireView());
    // Both the rows and the file must be gone: the album shows the empty text and Gamma_Song.wav
    // is no longer on disk.
    assertTrue(shown, shown.contains(activity.getString(R.string.empty_list)) && !shown.contains("Gamma Song"));
    assertFalse(new java.io.File(activity.getExternalFilesDir(null), "Gamma_Song.wav").exists());
  }

  /** Delete on an album whose songs are all gone from the device does nothing. */
  @Test
  public void deleteOnAnAlbumWithNoSongsLeftDoesNothing() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    // The file goes before the album opens, so the album has no songs left.
    new java.io.File(activity.getExternalFilesDir(null), "Gamma_Song.wav").delete();
    // option_img opens the row's popup menu, and pickPopup chooses an entry from it.
    LocalMedia.clickRow(LocalMedia.page(activity, SongsFragment.class), "Gamma Song", R.id.option_img);
    LocalMedia.pickPopup(R.id.action_go_to_album);
    Fragment album = LocalMedia.screen(activity);
    assertTrue(album instanceof DetailAlbumFragment);
    assertTrue(Host.texts(album.requireView()).contains(activity.getString(R.string.empty_list)));
    shadowOf(activity).clickMenuItem(R.id.action_delete_from_device);
    Host.idle(500);
    // Still on the album screen after the delete, so the action had no effect.
    assertTrue(LocalMedia.screen(activity) instanceof DetailAlbumFragment);
  }

  @Test
  public void songMenuGoesToItsAlbumAndArtist() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    LocalMedia.clickRow(LocalMedia.page(activity, SongsFragment.class), "Delta Song", R.id.option_img);
    LocalMedia.pickPopup(R.id.action_go_to_album);
    String shown = Host.texts(LocalMedia.screen(activity).requireView());
    assertTrue(shown, LocalMedia.screen(activity) instanceof DetailAlbumFragment && shown.contains("Third Album"));

    activity = LocalMedia.open(R.id.nav_library);
    LocalMedia.clickRow(LocalMedia.page(activity, SongsFragment.class), "Gamma Song", R.id.option_img);
    LocalMedia.pickPopup(R.id.action_go_to_artist);
    shown = Host.texts(LocalMedia.screen(activity).requireView());
    // Gamma Song's artist page shows Second Album, so the song menu reached the artist of that
    // album.
    assertTrue(shown, LocalMedia.screen(activity) instanceof DetailArtistFragment && shown.contains("Second Album"));
  }
}
