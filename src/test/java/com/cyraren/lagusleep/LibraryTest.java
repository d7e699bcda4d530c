package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import app.audio.AppPreferences;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragment;
import com.cyraren.lagusleep.ui.fragment.library.detail.SearchFragment;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: the library screen over the device's songs. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void songs() throws Exception {
    // Each test starts in a fresh process with the same three device songs.
    LocalMedia.library();
  }

  @Test
  public void tabsOfDeviceMediaShuffleAllAndSearch() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    ViewPager pager = LocalMedia.screen(activity).requireView().findViewById(R.id.viewPager);
    String[] titles = new String[pager.getAdapter().getCount()];
    for (int i = 0; i < titles.length; i++) titles[i] = pager.getAdapter().getPageTitle(i).toString();
    // The tab order is part of the check, not only the set of titles.
    assertEquals(Arrays.asList("Songs", "Albums", "Artists", "Genres"), Arrays.asList(titles));
    String shown = Host.texts(pager);
    for (String text : new String[] {"Alpha Song", "Gamma Song", "First Album", "Second Album", "Bob", "Jazz", "Rock"}) {
      assertTrue(text + " in\n" + shown, shown.contains(text));
    }

    shadowOf(activity).clickMenuItem(R.id.action_shuffle);
    Host.idle(2_000);
    // Shuffle queues all three device songs.
    assertEquals(3, LocalMedia.queue().size());
    assertTrue(AppPreferences.Companion.getInstance(activity).isShuffle());

    shadowOf(activity).clickMenuItem(R.id.action_search);
    Host.idle(1_000);
    assertTrue(LocalMedia.screen(activity) instanceof SearchFragment);
  }

  @Test
  public void lastTabIsSavedAndRestored() throws Exception {
    MainActivity activity = LocalMedia.open(R.id.nav_library);
    ((ViewPager) LocalMedia.screen(activity).requireView().findViewById(R.id.viewPager)).setCurrentItem(2);
    assertEquals(2, AppPreferences.Companion.getInstance(activity).getLastPage());
    // A new MainActivity must take its page from the saved preference.
    MainActivity again = LocalMedia.open(R.id.nav_library);
    assertEquals(2, ((ViewPager) LocalMedia.screen(again).requireView().findViewById(R.id.viewPager)).getCurrentItem());
  }

  @Test
  public void withoutStorageTheButtonAsksWithCode10102AndTheGrantShowsTabs() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Both storage permissions are denied before launch, so the library screen starts without
    // access.
    shadowOf(app).denyPermissions(storage);
    MainActivity activity = (MainActivity) Host.launch(new Intent(app, MainActivity.class));
    Host.idle(1_000);
    ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.nav_view))
        .getMenu().performIdentifierAction(R.id.nav_library, 0);
    Host.idle(1_000);
    LibraryFragment library = (LibraryFragment) LocalMedia.screen(activity);
    View button = library.requireView().findViewById(R.id.myButtonRequestPermission);
    assertEquals(View.VISIBLE, button.getVisibility());
    // Robolectric records the permission request but delivers no result. The grant below is handed
    // to the activity by hand.
    assertEquals(10102, shadowOf(activity).getLastRequestedPermission().requestCode);

    shadowOf(app).grantPermissions(storage);
    activity.onRequestPermissionsResult(10102, storage,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    Host.idle(2_000);
    // After the grant the request button hides and the device songs are listed.
    assertEquals(View.GONE, button.getVisibility());
    assertTrue(Host.texts(library.requireView()).contains("Beta Song"));
  }
}
