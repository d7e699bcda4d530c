package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import vellaro.bananaone.service.UpdateService;
import vellaro.bananaone.ui.dialog.ShareDialog;
import vellaro.bananaone.ui.dialog.share.ShareHelper;

/** J21: a song's share dialog previews it, shares it to a target, and recommends the house apps. */
@RunWith(RobolectricTestRunner.class)
public class SdkShareTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  @After
  public void fresh() {
    GameStoreTest.freshStores();
  }

  /**
   * Assumes the latest dialog is the share dialog just shown, after 500 ms of idling.
   */
  static View show(FragmentActivity activity, ShareDialog.ShareType type, String path) throws Exception {
    ShareDialog.newInstance(type, path).show(activity.getSupportFragmentManager(), "share");
    Host.idle(500);
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }

  @Test
  public void shareSongWithRecommendations() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The update service, the read permission and 3 s of idling all come before the share. The
    // preview and recommendation asserts below depend on that state.
    Robolectric.buildService(UpdateService.class).create();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    Activity main = GameStoreTest.main();
    Host.idle(3000);
    File wav = new File(app.getFilesDir(), "rain.wav");
    // The song's path points at this file, so the shared stream can be compared with its file Uri.
    Files.write(wav.toPath(), StubServer.wav(220, 1000));
    Song song = new Song(1, "Rain", 1, 2020, 1000, wav.getPath(), 0, 1, "Album", 1, "Artist", "local-1", "", 0, 0, true, false, "");
    ((BasePlayerActivity) main).shareSong(song);
    Host.idle(500);
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.myLayoutAudioPreview).getVisibility());
    ViewGroup recommended = dialog.findViewById(R.id.myLayoutRecoment);
    String shown = Host.texts(recommended);
    assertTrue(shown, shown.contains("Sleep Diary") && shown.contains("Rain Radio") && shown.contains("Calm Piano"));

    dialog.findViewById(R.id.myShareLayoutFacebook).performClick();
    // The started intent wraps the real send in EXTRA_INTENT, so the package and stream are read
    // from the inner intent.
    Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("com.facebook.katana", send.getPackage());
    assertEquals(Uri.fromFile(wav), send.getParcelableExtra(Intent.EXTRA_STREAM));

    // Only the first card is clicked; its text is kept for the failure message.
    View card = recommended.getChildAt(0);
    String title = Host.texts(card);
    card.findViewById(R.id.myButtonAction).performClick();
    Uri link = shadowOf(app).getNextStartedActivity().getData();
    assertTrue(title + " " + link, link.getPath().startsWith("/promo/d") && "1".equals(link.getQueryParameter("source")));
  }

  @Test
  public void previewPerType() throws Exception {
    FragmentActivity main = (FragmentActivity) GameStoreTest.main();
    View text = show(main, ShareDialog.ShareType.TEXT, "Listen to this");
    assertTrue(Host.texts(text).contains("Listen to this"));
    ShadowDialog.getLatestDialog().dismiss();

    View page = show(main, ShareDialog.ShareType.HTML, Host.server.url("/promo/d1"));
    assertEquals(Host.server.url("/promo/d1"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    ShadowDialog.getLatestDialog().dismiss();

    View image = show(main, ShareDialog.ShareType.IMAGE, "/sdcard/none.png");
    // This test grants no storage permission, so an image share shows the toast, loads no preview,
    // and More starts nothing.
    assertEquals("Please grant the storage permission", ShadowToast.getTextOfLatestToast());
    assertNull(((android.widget.ImageView) image.findViewById(R.id.myImageViewPreview)).getDrawable());
    image.findViewById(R.id.myShareLayoutMore).performClick();
    assertNull("no share without the permission", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  /** The share targets start from the application context too, as the helper's callers may give it. */
  @Test
  public void shareTargetsStartFromTheApplication() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The application context is passed instead of an activity; starts must still go through it.
    ShareHelper share = ShareHelper.getInstance(app);
    share.shareViaWhatsApp("text/plain", "Listen to this");
    Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.whatsapp", send.getPackage());
    assertEquals("Listen to this", send.getStringExtra(Intent.EXTRA_TEXT));
    share.shareViaTwitter("text/plain", "Listen to this");
    send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("com.twitter.android", send.getPackage());
  }
}
