package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.cyraren.lagusleep.data.helper.App;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.fragment.library.detail.SearchFragment;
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

  private static MainActivity search(String text) throws Exception {
    MainActivity main = LiveHome.start();
    ((App) main.getApplication()).setSearchUrlTemplate(Host.server.searchUrlTemplate());
    LiveHome.nav(main).navigate(R.id.searchFragment);
    Host.idle(500);
    SearchFragment local = (SearchFragment) LocalMedia.screen(main);
    local.onQueryTextChange(text);
    local.onQueryTextSubmit(text);
    Host.idle(2_000);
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
    MainActivity main = search(" 1 ");
    assertEquals(11, LiveHome.list(main).getAdapter().getItemCount());
    assertTrue(Host.texts(LiveHome.list(main)).contains("Deep Sleep 1"));
    assertEquals(13, scrollToEnd(main));
    assertEquals(13, scrollToEnd(main));
  }

  @Test
  public void noHitsShowTheEmptyView() throws Exception {
    MainActivity main = search("nothing like this");
    assertEquals(0, LiveHome.list(main).getAdapter().getItemCount());
    assertTrue(Host.texts(LocalMedia.screen(main).getView()).contains(main.getString(R.string.empty_list)));
  }
}
