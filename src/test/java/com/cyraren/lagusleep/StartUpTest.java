package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import app.audio.AppConfig;
import app.audio.AppPreferences;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash fetches the session of the home URL and goes on to MainActivity, even when the fetch fails. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  /**
   * Two tests point the home URL elsewhere, so it is put back after each one.
   */
  @After
  public void serverBack() {
    AppConfig.INSTANCE.setHomeUrl(Host.server.homeUrl());
  }

  @Test
  public void splashFetchesTheSessionAndOpensHome() throws Exception {
    Activity splash = Host.launch(LiveHome.boot());
    assertEquals("SplashActivity", splash.getClass().getSimpleName());
    // The splash shows the loading text before it moves on.
    assertEquals(splash.getString(R.string.loading), ((TextView) splash.findViewById(R.id.myTextViewProgress)).getText().toString());

    MainActivity main = (MainActivity) Host.runUntil(splash, "MainActivity", 60_000);
    // The stored token must hold the fetched session JSON.
    assertTrue(AppPreferences.Companion.getInstance(main).getSessionToken().contains("\"session\""));
    assertEquals(R.id.nav_home, LiveHome.nav(main).getCurrentDestination().getId());
  }

  @Test
  public void aFailedFetchStillOpensMain() throws Exception {
    // A refused local port makes the fetch fail. The token stays empty and Home still opens.
    AppConfig.INSTANCE.setHomeUrl("http://127.0.0.1:1/home/");
    MainActivity main = LiveHome.start();
    assertEquals("", AppPreferences.Companion.getInstance(main).getSessionToken());
    assertEquals(R.id.nav_home, LiveHome.nav(main).getCurrentDestination().getId());
  }

  @Test
  public void anErrorStatusStoresNoSessionAndStillOpensMain() throws Exception {
    // A path the server answers with an error status must store nothing, like a failed fetch.
    AppConfig.INSTANCE.setHomeUrl(Host.server.url("/missing/"));
    MainActivity main = LiveHome.start();
    assertEquals("", AppPreferences.Companion.getInstance(main).getSessionToken());
    assertEquals(R.id.nav_home, LiveHome.nav(main).getCurrentDestination().getId());
  }
}
