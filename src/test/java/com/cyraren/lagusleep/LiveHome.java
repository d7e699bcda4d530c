package com.cyraren.lagusleep;

import android.app.Application;
import android.content.Intent;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

/** The app started from its launcher up to the Home screen, and the live screens' controls. */
final class LiveHome {
  private LiveHome() {}

  static MainActivity start() throws Exception {
    // Follows the launcher's started activities for up to 60 s until MainActivity shows.
    MainActivity main = (MainActivity) Host.runUntil(Host.launch(boot()), "MainActivity", 60_000);
    Host.idle(1_500);
    return main;
  }

  /** The system up in a fresh process (media provider, services, the manifest's providers); returns the launcher intent. */
  static Intent boot() throws Exception {
    // The singletons are dropped before the system comes up, so the app starts as in a new
    // process.
    LocalMedia.freshProcess();
    Host.boot();
    Application app = RuntimeEnvironment.getApplication();
    return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  }

  static NavController nav(MainActivity main) {
    return Navigation.findNavController(main, R.id.nav_host_fragment);
  }

  /** Another screen opened over the current one, then Back: the current screen's view is made again from the back stack. */
  static void awayAndBack(MainActivity main) throws Exception {
    // nav_plocicy only serves as a screen to open over the current one.
    nav(main).navigate(R.id.nav_plocicy);
    Host.idle(1_000);
    nav(main).popBackStack();
    Host.idle(2_000);
  }

  static RecyclerView list(MainActivity main) {
    return LocalMedia.screen(main).getView().findViewById(R.id.recyclerview);
  }

  static void tapRow(MainActivity main, int position, int id) throws Exception {
    list(main).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    Host.idle(2_000);
  }

  /** The user's pull-to-refresh gesture ends in the layout's refresh listener. */
  static void pull(MainActivity main) throws Exception {
    SwipeRefreshLayout swipe = LocalMedia.screen(main).getView().findViewById(R.id.swipe_container);
    // mListener is a private field of SwipeRefreshLayout. Calling onRefresh directly skips the
    // gesture and the spinner.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    Host.idle(1_500);
  }
}
