package com.cyraren.lagusleep;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import app.core.util.AdManager;
import adkit.core.data.remote.model.config.AdConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J20: with the remote config naming all networks, AdMob, Facebook and MoPub fail offline and the house ad shows. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  /**
   * Run before and after each test, so stores from one test never reach another.
   */
  @Before
  @After
  public void fresh() {
    GameStoreTest.freshStores();
  }

  /** The config that the SDK backend sends with its game list. */
  static void storeConfig() throws Exception {
    // The path is relative to the directory the tests run in.
    String games = new String(Files.readAllBytes(Paths.get("stubs/stubserver/data/games.json")));
    AdConfig config = new Gson().fromJson(JsonParser.parseString(games).getAsJsonObject().get("config"), AdConfig.class);
    AdManager.getInstance(RuntimeEnvironment.getApplication()).saveConfig(config);
  }

  @Test
  public void exitDialogShowsHouseAd() throws Exception {
    storeConfig();
    Activity main = GameStoreTest.main();
    // Gives the ad requests time to fail before Back is pressed.
    Host.idle(4000);
    main.onBackPressed();
    Host.idle(300);
    Dialog exit = ShadowDialog.getLatestDialog();
    assertTrue(exit.isShowing());
    String shown = Host.texts(exit.findViewById(R.id.myNativeAdsLayout));
    // Any one of the house ads may be shown, but never the "Lagu Sleep" entry.
    assertTrue(shown, shown.contains("Sleep Diary") || shown.contains("Rain Radio") || shown.contains("Calm Piano"));
    assertFalse(shown, shown.contains("Lagu Sleep"));
  }
}
