package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vellaro.bananaone.ui.screen.GamePlayActivity;
import vellaro.bananaone.ui.widget.more.GameListFragment;

/** J19: the drawer's Game item lists the SDK backend's games; a tap opens the game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameStoreTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  /** The SDK's stores are process singletons, and each test is a new process here. */
  @Before
  @After
  public void fresh() {
    // Runs both before and after each test, so these singletons do not carry over into the next
    // test class.
    freshStores();
  }

  /**
   * Each listed class must declare a static field named "instance", or ReflectionHelpers throws.
   */
  static void freshStores() {
    for (Class<?> type : new Class<?>[] {app.core.util.AdManager.class, sdk.config.center.ConfigurationCenterPref.class,
        vellaro.bananaone.ui.dialog.UpdateDialog.class, app.core.util.ToastHelper.class, vellaro.bananaone.ui.dialog.share.ShareHelper.class}) {
      org.robolectric.util.ReflectionHelpers.setStaticField(type, "instance", null);
    }
  }

  static Activity main() throws Exception {
    Host.boot();
    return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
  }

  /** Opens the Game tab and waits for its list. */
  static RecyclerView games(Activity main) throws Exception {
    ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_game, 0);
    // 3 s for the list to be fetched from the SDK backend and bound.
    Host.idle(3000);
    return main.findViewById(R.id.recycleview);
  }

  /**
   * Only rows currently attached to the RecyclerView are searched. A game scrolled off screen ends
   * in the AssertionError.
   */
  static View item(RecyclerView list, String title) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (Host.texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
    }
    throw new AssertionError(title + " not in " + Host.texts(list));
  }

  @Test
  public void gameListOpensGame() throws Exception {
    Activity main = main();
    RecyclerView list = games(main);
    String shown = Host.texts(list);
    assertTrue(shown, shown.contains("Star Catcher") && shown.contains("Night Owl Run"));
    item(list, "Bubble Drift").performClick();
    Host.idle(200);
    Intent game = shadowOf(main).getNextStartedActivity();
    assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
    // The game's start page and its rotate flag come from the SDK backend's reply for this game.
    assertEquals(Host.server.url("/promo/g2"), game.getStringExtra("url_home"));
    assertEquals(1, game.getIntExtra("rotate", 0));
    Activity play = Host.launch(game);
    assertTrue(Host.texts(play.getWindow().getDecorView()).contains("Bubble Drift"));

    String base = app.sdk.data.remote.client.ApiClient.baseUrl;
    // Points the SDK client at an address that cannot answer, so a second fetch would fail. The
    // list must then come from the first fetch.
    app.sdk.data.remote.client.ApiClient.baseUrl = "http://127.0.0.1:9/sdk/";
    try {
      ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
      assertTrue("kept from the first fetch", Host.texts(games(main)).contains("Star Catcher"));
    } finally {
      // baseUrl is static and shared by later tests, so it is restored even when the assertion
      // fails.
      app.sdk.data.remote.client.ApiClient.baseUrl = base;
    }
  }

  /** The Game screen made again from the back stack holds one list. */
  @Test
  public void gameScreenShownAgainHoldsOneList() throws Exception {
    MainActivity main = (MainActivity) main();
    games(main);
    LiveHome.awayAndBack(main);
    Host.idle(1_000);
    // A second GameListFragment would appear here if making the view again added another list
    // instead of reusing it.
    int lists = 0;
    for (Fragment child : LocalMedia.screen(main).getChildFragmentManager().getFragments()) {
      if (child instanceof GameListFragment) lists++;
    }
    assertEquals(1, lists);
  }
}
