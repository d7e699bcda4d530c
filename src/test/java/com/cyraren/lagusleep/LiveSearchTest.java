package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.cyraren.lagusleep.data.helper.App;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: a submitted search opens the online search, which pages through the track API as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class LiveSearchTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  private static MainActivity search(String text, String template) throws Exception {
    MainActivity main = LiveHome.start();
    ((App) main.getApplication()).setSearchUrlTemplate(template);
    LiveHome.nav(main).navigate(R.id.searchFragment);
    Host.idle(500);
    Toolbar toolbar = main.findViewById(R.id.toolbar);
    ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(text, true);
    Host.idle(2_000);
    // A submitted query replaces the search screen with the online search.
    assertEquals(R.id.liveSearchFragment, LiveHome.nav(main).getCurrentDestination().getId());
    return main;
  }

  private static int scrollToEnd(MainActivity main) throws Exception {
    RecyclerView list = LiveHome.list(main);
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    Host.idle(1_500);
    return list.getAdapter().getItemCount();
  }

  @Test
  public void resultsPageInAtTheEndOfTheList() throws Exception {
    // The padded query checks that the surrounding spaces do not change the result. The first page
    // gives 11 items and the end of the list brings 13. A second scroll adds nothing once no
    // further page is left.
    MainActivity main = search(" 1 ", Host.server.searchUrlTemplate());
    assertEquals(11, LiveHome.list(main).getAdapter().getItemCount());
    assertTrue(Host.texts(LiveHome.list(main)).contains("Deep Sleep 1"));
    assertEquals(13, scrollToEnd(main));
    assertEquals(13, scrollToEnd(main));
  }

  /** The results made again from the back stack append each further page once. */
  @Test
  public void resultsShownAgainPageInOnce() throws Exception {
    MainActivity main = search(" 1 ", Host.server.searchUrlTemplate());
    LiveHome.awayAndBack(main);
    // A second observer left by the view made again would append the next page twice and give more
    // than 13.
    assertEquals(13, scrollToEnd(main));
  }

  @Test
  public void noHitsShowTheEmptyView() throws Exception {
    MainActivity main = search("nothing like this", Host.server.searchUrlTemplate());
    assertEquals(0, LiveHome.list(main).getAdapter().getItemCount());
    assertTrue(Host.texts(LocalMedia.screen(main).getView()).contains(main.getString(R.string.empty_list)));
  }

  /** A search that fails with the network down; the search field has closed on the way, then the network is back. */
  private static MainActivity failedSearch() throws Exception {
    // Port 1 fails, and the screen then shows the empty_list text as its error message.
    MainActivity main = search(" 1 ", "http://127.0.0.1:1/search/tracks?q={KEY_SEARCH}");
    assertTrue(Host.texts(LocalMedia.screen(main).getView()).contains(main.getString(R.string.empty_list)));
    ((App) main.getApplication()).setSearchUrlTemplate(Host.server.searchUrlTemplate());
    return main;
  }

  private static void assertResultsWithoutTheMessage(MainActivity main) {
    assertEquals(11, LiveHome.list(main).getAdapter().getItemCount());
    assertFalse(Host.texts(LocalMedia.screen(main).getView()).contains(main.getString(R.string.empty_list)));
  }

  @Test
  public void aTapAtTheErrorMessageSearchesTheSameWordsAgain() throws Exception {
    MainActivity main = failedSearch();
    ((ViewGroup) LocalMedia.screen(main).getView().findViewById(R.id.myLoadingWidget)).getChildAt(1).performClick();
    Host.idle(1_500);
    assertResultsWithoutTheMessage(main);
  }

  @Test
  public void aPullAfterAnErrorSearchesTheSameWordsAgain() throws Exception {
    MainActivity main = failedSearch();
    LiveHome.pull(main);
    assertResultsWithoutTheMessage(main);
  }
}
