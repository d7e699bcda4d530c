package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.appcompat.widget.SearchView;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailArtistFragment;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the library's search screen over songs, albums and artists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  private MainActivity activity;
  private SearchView field;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  /**
   * The two songs are added before the library opens, so the search sees them.
   */
  @Before
  public void openSearch() throws Exception {
    LocalMedia.freshProcess();
    Host.boot();
    LocalMedia.addSong("Alpha Song", "Ann", "First Album", null, 1);
    LocalMedia.addSong("Beta Tune", "Bob", "Second Album", null, 1);
    activity = LocalMedia.open(R.id.nav_library);
    shadowOf(activity).clickMenuItem(R.id.action_search);
    Host.idle(1_500);
    field = LocalMedia.find(activity.findViewById(R.id.toolbar), SearchView.class);
  }

  /**
   * Sets the query without submitting it and waits 1.5 s for results. It returns every text on the
   * current screen, headings included.
   */
  private String search(String text) throws Exception {
    field.setQuery(text, false);
    Host.idle(1_500);
    return Host.texts(LocalMedia.screen(activity).requireView());
  }

  @Test
  public void findsSongsAlbumsAndArtistsByText() throws Exception {
    String shown = search("alpha");
    assertTrue(shown, shown.contains("Alpha Song") && !shown.contains("Beta Tune"));
    shown = search("second");
    // "second" matches only the second album, under an Albums heading.
    assertTrue(shown, shown.contains("Albums") && shown.contains("Second Album") && !shown.contains("First Album"));
    shown = search("bob");
    assertTrue(shown, shown.contains("Artists") && shown.contains("Bob"));
    LocalMedia.clickRow(LocalMedia.screen(activity).requireView(), "Bob", R.id.item);
    Host.idle(1_500);
    assertTrue(LocalMedia.screen(activity) instanceof DetailArtistFragment);
  }

  /** Text with a pattern character is matched and marked as plain text in albums and artists. */
  @Test
  public void textWithAPatternCharacterFindsAlbumsAndArtists() throws Exception {
    LocalMedia.addSong("Gamma Song", "Cat (Duo)", "Hits (Live)", null, 1);
    // A lone "(" must be matched literally, not read as a pattern, and must not throw.
    String shown = search("(");
    assertTrue(shown, shown.contains("Hits (Live)") && shown.contains("Cat (Duo)"));
  }

  @Test
  public void noMatchShowsTheEmptyState() throws Exception {
    String shown = search("zzz");
    assertTrue(shown, shown.contains(activity.getString(R.string.empty_list)));
    // "Alpha Song" or a Songs heading would both contain "Song", so this checks that no song
    // section shows.
    assertFalse(shown, shown.contains("Song"));
    // The search field stays visible when nothing matches.
    assertEquals(View.VISIBLE, field.getVisibility());
  }
}
