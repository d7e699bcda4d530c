package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import app.core.util.AdManager;
import app.core.util.MediaConnectionManager;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.activity.SplashActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import vellaro.bananaone.service.UpdateService;
import vellaro.bananaone.ui.screen.owner.DudeActivity;
import vellaro.bananaone.ui.screen.owner.UtilizeActivity;

/** J22: the connection gate shows the house promo that the remote config asks for, then lets the caller go on. */
@RunWith(RobolectricTestRunner.class)
public class SdkGateTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  /**
   * Runs both before and after each test, so the stores are reset on entry and nothing one test
   * leaves behind reaches the next.
   */
  @Before
  @After
  public void fresh() {
    GameStoreTest.freshStores();
  }

  /**
   * Polls for the next started activity in 100 ms idle steps until one appears or the time runs
   * out. It gives null on timeout, so a caller that reads getComponent fails with a
   * NullPointerException, not an assertion.
   */
  static Intent next(Application app, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    Intent next;
    while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) Host.idle(100);
    return next;
  }

  @Test
  public void promoThenMain() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The service is created and idled before the splash starts. The assertion then pins flag 1,
    // the case that must lead to UtilizeActivity; htmlPromoBeforeGame sets 2 for DudeActivity.
    Robolectric.buildService(UpdateService.class).create();
    Host.idle(2000);
    assertEquals(1, AdManager.getInstance(app).getBannerFlag());
    Host.boot();
    Host.launch(new Intent(app, SplashActivity.class));
    Intent promo = next(app, 20_000);
    assertEquals(UtilizeActivity.class.getName(), promo.getComponent().getClassName());
    ActivityController<UtilizeActivity> owner = Robolectric.buildActivity(UtilizeActivity.class, promo).setup();
    Host.idle(3000);
    String shown = Host.texts(owner.get().getWindow().getDecorView());
    assertTrue(shown, shown.contains("Sleep Diary") || shown.contains("Rain Radio") || shown.contains("Calm Piano"));
    // Uses peek, not get, so a start pending here is not consumed and the check below still sees
    // it.
    assertNull("the caller waits for the promo", shadowOf(app).peekNextStartedActivity());
    owner.get().onBackPressed();
    // MainActivity is looked for only after the promo is backed out and torn down; until then the
    // caller must not have started anything.
    owner.pause().stop().destroy();
    Intent main = next(app, 2000);
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // The flag is read right after the listener is added, so the listener has to fire during
    // addConnectionListener itself.
    boolean[] passed = {false};
    ((MediaConnectionManager) app).addConnectionListener(connected -> passed[0] = true);
    assertTrue("a closed session shows no second promo", passed[0]);
  }

  @Test
  public void htmlPromoBeforeGame() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Flag 2 picks the HTML promo (DudeActivity) before the game opens.
    AdManager.getInstance(app).putBannerFlag(2);
    Activity main = GameStoreTest.main();
    GameStoreTest.item(GameStoreTest.games(main), "Star Catcher").performClick();
    Intent promo = next(app, 1000);
    assertEquals(DudeActivity.class.getName(), promo.getComponent().getClassName());
    ActivityController<DudeActivity> owner = Robolectric.buildActivity(DudeActivity.class, promo).setup();
    Host.idle(2000);
    WebView page = owner.get().findViewById(R.id.myWebviewBanner);
    assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(Host.server.url("/promo/d")));
    assertNull(shadowOf(app).peekNextStartedActivity());
    owner.get().onBackPressed();
    owner.pause().stop().destroy();
    Intent game = next(app, 1000);
    // Once the promo closes, the game starts with url_home pointing at the server's game page.
    assertEquals(Host.server.url("/promo/g1"), game.getStringExtra("url_home"));
  }
}
