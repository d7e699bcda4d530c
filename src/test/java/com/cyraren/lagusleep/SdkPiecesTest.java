package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.core.data.source.local.DudeRepository;
import app.sdk.data.remote.client.ApiClient;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import vellaro.bananaone.data.model.DudeModel;
import vellaro.bananaone.ui.dialog.MessageDetailDialog;
import vellaro.bananaone.ui.dialog.SuggestAppDialog;
import vellaro.bananaone.ui.widget.GiftAnimationLayout;
import vellaro.bananaone.ui.widget.LoadingWidget;
import vellaro.bananaone.ui.widget.more.MoreAppFragment;

/** J24: the SDK pieces that nothing in the app opens, called as their public API is meant to be, and the list error path. */
@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {
  private Application app;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  /**
   * Also reloads the application for each test.
   */
  @Before
  @After
  public void fresh() {
    GameStoreTest.freshStores();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Boots first, then gives a bare AppCompatActivity to host the dialogs and fragments under test.
   */
  static AppCompatActivity screen() throws Exception {
    Host.boot();
    return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  /**
   * The load runs on its own thread and is joined, so it never runs on the test thread; the array
   * carries the result out of the lambda. Only the first item is taken, and an empty list throws
   * IndexOutOfBoundsException.
   */
  static DudeModel promo(Application app) throws Exception {
    DudeModel[] dude = new DudeModel[1];
    Thread load = new Thread(() -> dude[0] = DudeRepository.load(app).getDudes().get(0));
    load.start();
    load.join();
    return dude[0];
  }

  @Test
  public void suggestAppDialogOpensThePromo() throws Exception {
    AppCompatActivity activity = screen();
    DudeModel dude = promo(app);
    SuggestAppDialog.newInstance(dude, false).show(activity.getSupportFragmentManager(), "suggest");
    Host.idle(300);
    View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertTrue(Host.texts(shown).contains(dude.getTitle()) && Host.texts(shown).contains(dude.getButtonText()));
    shown.findViewById(R.id.myButtonAction).performClick();
    Uri link = shadowOf(app).getNextStartedActivity().getData();
    // The non-forced dialog opens the promo link with source=1 added.
    assertEquals("1", link.getQueryParameter("source"));
    // The action click also dismisses the dialog.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // When forced, the icon is hidden and the started data equals the item's click URL unchanged.
    SuggestAppDialog.newInstance(dude, true).show(activity.getSupportFragmentManager(), "forced");
    Host.idle(300);
    View forced = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertEquals(View.GONE, forced.findViewById(R.id.myImageViewIcon).getVisibility());
    forced.findViewById(R.id.myButtonAction).performClick();
    assertEquals(dude.getClickUrl(), shadowOf(app).getNextStartedActivity().getDataString());
  }

  /** The dialogs opened without their item close. */
  @Test
  public void dialogsWithoutTheirItemClose() throws Exception {
    AppCompatActivity activity = screen();
    // Given a null item, each dialog removes itself, so no fragment is left under either tag.
    SuggestAppDialog.newInstance(null, false).show(activity.getSupportFragmentManager(), "suggest");
    MessageDetailDialog.newInstance(null).show(activity.getSupportFragmentManager(), "message");
    Host.idle(300);
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("suggest"));
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("message"));
  }

  @Test
  public void moreAppsListOpensAnApp() throws Exception {
    AppCompatActivity activity = screen();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreAppFragment()).commitNow();
    Host.idle(2000);
    RecyclerView list = activity.findViewById(R.id.recycleview);
    String shown = Host.texts(list);
    // The list must leave out the app's own entry.
    assertTrue(shown, shown.contains("Sleep Diary") && shown.contains("Calm Piano") && !shown.contains("Lagu Sleep"));
    GameStoreTest.item(list, "Rain Radio").performClick();
    assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith(Host.server.url("/promo/d2?source=1")));
  }

  @Test
  public void gameListShowsErrorThenRetries() throws Exception {
    String base = ApiClient.baseUrl;
    // A closed local port makes the first load fail. The finally restores the base URL even if
    // main() throws, so the retry below and later tests reach the real server.
    ApiClient.baseUrl = "http://127.0.0.1:9/sdk/";
    Activity main;
    RecyclerView list;
    try {
      main = GameStoreTest.main();
      list = GameStoreTest.games(main);
    } finally {
      ApiClient.baseUrl = base;
    }
    LoadingWidget loading = main.findViewById(R.id.myLoadingWidget);
    assertEquals(View.VISIBLE, loading.findViewById(R.id.ll_connection_lost).getVisibility());
    // The error state shows no rows, only the connection-lost view.
    assertEquals(0, list.getChildCount());
    loading.findViewById(R.id.myLayoutRetry).performClick();
    Host.idle(2000);
    assertTrue(Host.texts(list).contains("Star Catcher"));
  }

  @Test
  public void giftBoxPlaysItsIdleEffectsAndTheBox() throws Exception {
    AppCompatActivity activity = screen();
    GiftAnimationLayout gift = new GiftAnimationLayout(activity);
    boolean[] opened = new boolean[1];
    gift.setOnAnimSuccessListener(() -> opened[0] = true);
    activity.setContentView(gift);
    View light = gift.findViewById(R.id.imgLigh);
    assertEquals(View.VISIBLE, light.getVisibility());
    assertTrue(light.getAnimation() != null && light.getAnimation().getDuration() > 0);
    Host.idle(3000);
    // After 3 s of idling, the box animation has ended and called the listener, and the light is
    // still visible.
    assertTrue("the box animation ends and tells the listener", opened[0]);
    assertEquals(View.VISIBLE, light.getVisibility());
  }
}
