package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.dialog.PrivacyDialog;
import com.cyraren.lagusleep.ui.fragment.other.PrivacyPolicyFragment;
import java.io.InputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: the privacy policy screen and dialog show the bundled page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
  /**
   * android_asset URLs load files from the app's assets folder.
   */
  static final String PAGE = "file:///android_asset/privacy_policy.html";

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Test
  public void drawerEntryAndDialogShowTheBundledPage() throws Exception {
    Host.boot();
    MainActivity activity = LocalMedia.open(R.id.nav_plocicy);
    assertTrue(LocalMedia.screen(activity) instanceof PrivacyPolicyFragment);
    WebView page = LocalMedia.screen(activity).requireView().findViewById(R.id.webview);
    // The shadow WebView renders nothing and only records the URL it was given. The asset is read
    // separately below to check that the page exists.
    assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
    try (InputStream html = activity.getAssets().open("privacy_policy.html")) {
      assertTrue(new String(html.readAllBytes(), "UTF-8").contains("<html"));
    }

    PrivacyDialog dialog = new PrivacyDialog();
    dialog.show(activity.getSupportFragmentManager(), "privacy");
    Host.idle(300);
    MaterialDialog shown = (MaterialDialog) dialog.getDialog();
    assertEquals(PAGE, shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
    // The negative button must close the dialog.
    shown.getActionButton(DialogAction.NEGATIVE).performClick();
    Host.idle(300);
    assertFalse(shown.isShowing());
  }
}
