package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import app.audio.AppConfig;
import app.audio.AppPreferences;
import app.audio.PayloadBuilder;
import app.audio.UrlCoder;
import app.music.MusicViewModel;
import com.cyraren.lagusleep.data.helper.App;
import com.cyraren.lagusleep.data.model.MediaItem;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/** J3: Home's categories from the backend's encrypted form POST, the cached copy offline, refresh and retry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  /**
   * Port 1 on the loopback address, where a connection attempt fails.
   */
  private static final String OFFLINE = "http://127.0.0.1:1/backend";

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @After
  public void backendBack() {
    // AppConfig.INSTANCE outlives the test, so a test that pointed it elsewhere must not leave
    // later tests offline.
    AppConfig.INSTANCE.setBaseUrl(Host.server.baseUrl());
  }

  private static List<String> categories(MainActivity main) {
    List<String> titles = new ArrayList<>();
    // Each entry is a title and a song count, e.g. "Rain:2".
    for (MediaItem item : ((App) main.getApplication()).getCategories()) titles.add(item.getTitle() + ":" + item.getSongs().size());
    return titles;
  }

  /**
   * These four categories with two songs each are expected every time Home loads from the stub
   * backend.
   */
  private static final List<String> ALL = Arrays.asList("Rain:2", "Ocean:2", "Nature:2", "Noise:2");

  @Test
  public void homeShowsTheBackendCategoriesUnderANativeAd() throws Exception {
    MainActivity main = LiveHome.start();
    assertEquals(ALL, categories(main));
    // 5 items are the header with the native ad at position 0, followed by the four categories.
    assertEquals(5, LiveHome.list(main).getAdapter().getItemCount());
    View header = LiveHome.list(main).findViewHolderForAdapterPosition(0).itemView;
    assertEquals(View.VISIBLE, header.findViewById(R.id.myNativeAdsLayout).getVisibility());
    assertTrue(Host.texts(LiveHome.list(main)).contains("Rain"));
  }

  /** An error reply leaves the cached copy, which a refresh without network then shows. */
  @Test
  public void offlineRefreshShowsTheCachedCopy() throws Exception {
    MainActivity main = LiveHome.start();
    // /missing returns an error reply. The cached copy from the first load must survive it.
    AppConfig.INSTANCE.setBaseUrl(Host.server.url("/missing"));
    LiveHome.pull(main);
    AppConfig.INSTANCE.setBaseUrl(OFFLINE);
    ((App) main.getApplication()).getCategories().clear();
    LiveHome.pull(main);
    assertEquals(ALL, categories(main));
    assertTrue(Host.texts(LiveHome.list(main)).contains("Ocean"));
  }

  @Test
  public void withoutBackendOrCacheTheErrorViewRetries() throws Exception {
    AppConfig.INSTANCE.setBaseUrl(OFFLINE);
    MainActivity main = LiveHome.start();
    // With a fresh process and no backend, nothing has been cached yet.
    assertEquals("", AppPreferences.Companion.getInstance(main).getCachedLiveData());
    View screen = LocalMedia.screen(main).getView();
    assertTrue(Host.texts(screen).contains(main.getString(R.string.check_network_connection)));
    AppConfig.INSTANCE.setBaseUrl(Host.server.baseUrl());
    screen.findViewById(R.id.myLayoutRetry).performClick();
    Host.idle(1_500);
    assertEquals(ALL, categories(main));
  }

  @Test
  public void theFormAndTheReplyCrossTheBackendCipher() throws Exception {
    String payload = PayloadBuilder.INSTANCE.buildInfoPayload(RuntimeEnvironment.getApplication());
    // App-side encoding and the stub server's decryption must agree in both directions.
    JSONObject sent = new JSONObject(StubServer.appDecrypt(UrlCoder.INSTANCE.encodeUrlSafe(payload)));
    assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.getString(AppConfig.packageKey));
    // The "ü" checks that non-ASCII text survives the round trip.
    String form = "{\"title\":\"Rain ü\"}";
    assertEquals(form, StubServer.appDecrypt(UrlCoder.INSTANCE.encodeUrlSafe(form)));
    String reply = "{\"data_app\":[{\"title\":\"Rain ü\",\"list_data\":[]}]}";
    assertEquals(reply, UrlCoder.INSTANCE.decodeUrlSafe(StubServer.appEncrypt(reply)));
  }

  /** Home made again from the back stack follows the view model's loads with one observer. */
  @Test
  public void homeShownAgainFollowsItsLoadsOnce() throws Exception {
    MainActivity main = LiveHome.start();
    Fragment home = LocalMedia.screen(main);
    LiveHome.awayAndBack(main);
    assertSame(home, LocalMedia.screen(main));
    assertTrue(Host.texts(LiveHome.list(main)).contains("Rain"));
    // mObservers is LiveData's private field. A size of 1 means the view made again did not
    // register a second observer.
    Object observers = ReflectionHelpers.getField(ViewModelProviders.of(home).get(MusicViewModel.class).getLoadState(), "mObservers");
    assertEquals(1, (int) ReflectionHelpers.callInstanceMethod(observers, "size"));
  }
}
