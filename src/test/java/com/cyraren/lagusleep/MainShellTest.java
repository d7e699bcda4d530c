package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** J2: drawer destinations on the navigation graph, one analytics event each, the mini bar, Back on Home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainShellTest.Analytics.class)
public class MainShellTest {
  /** Records the analytics events the app logs. */
  @Implements(FlurryAgent.class)
  public static class Analytics {
    /**
     * Shared by the whole class and never reset on its own; the test clears it once the screen is
     * up, so only the drawer taps are counted.
     */
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String name) {
      events.add(name);
      return null;
    }
  }

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Test
  public void drawerDestinationsAndTheExitDialog() throws Exception {
    MainActivity main = LiveHome.start();
    assertTrue(main.findViewById(R.id.myLayoutOffsetPanel) != null);
    // Events logged while the main screen starts would otherwise come first in the list checked
    // below.
    Analytics.events.clear();
    NavigationView drawer = main.findViewById(R.id.nav_view);
    // Home comes last, so the Back press after the loop is made on Home, where it opens the exit
    // dialog.
    for (int id : new int[] {R.id.nav_library, R.id.nav_favorite, R.id.nav_game, R.id.nav_plocicy, R.id.nav_home}) {
      drawer.getMenu().performIdentifierAction(id, 0);
      Host.idle(500);
      assertEquals(id, LiveHome.nav(main).getCurrentDestination().getId());
    }
    // Each tap is expected to log exactly one event, in the order tapped.
    assertEquals(Arrays.asList("Library", "Favorite", "Game", "Privacy policy", "Home"), Analytics.events);

    main.getOnBackPressedDispatcher().onBackPressed();
    AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(exit.isShowing());
    assertEquals("Exit", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    assertEquals("Cancel", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    assertEquals("Rate now", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

    exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Host.idle(100);
    assertFalse(exit.isShowing() || main.isFinishing());
    // The dialog is not looked up again, so each later Back press must show the same dialog
    // object.
    main.getOnBackPressedDispatcher().onBackPressed();
    exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    Host.idle(100);
    Intent rate = shadowOf(main.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    // The rating link is expected to end with the app's package name.
    assertTrue(rate.getDataString().endsWith(main.getPackageName()));
    main.getOnBackPressedDispatcher().onBackPressed();
    exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.idle(100);
    assertTrue(main.isFinishing());
  }
}
