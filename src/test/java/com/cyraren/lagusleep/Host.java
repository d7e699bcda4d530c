package com.cyraren.lagusleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.MediaStoreProvider;
import stubserver.StubServer;

/** What Android does for the app here: its servers, the media provider, starting activities and binding services. */
public final class Host {
  public static StubServer server;

  private Host() {}

  /** Starts the replacement servers and points the app's settings at them; before the application is created. */
  public static StubServer startServers() throws Exception {
    // Port 0 lets the server pick a free port. Later calls return the same server.
    if (server == null) {
      server = new StubServer(0);
      // Set in @BeforeClass so the properties are in place before Robolectric creates the
      // application for each test.
      System.setProperty("app.base.url", server.baseUrl());
      System.setProperty("app.home.url", server.homeUrl());
      System.setProperty("sdk.api.base", server.sdkBaseUrl());
    }
    return server;
  }

  /** The manifest's providers, the media provider stand-in and the bindable services, as the system offers them. */
  public static void boot() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    for (ProviderInfo provider : app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      // Acquiring a client makes Robolectric create each manifest provider, as the system does
      // when the app starts.
      app.getContentResolver().acquireContentProviderClient(provider.authority);
    }
    // Registers under the "media" authority, so MediaStore URIs resolve to the stub provider.
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    Intent browse = new Intent("android.media.browse.MediaBrowserService").setPackage(app.getPackageName());
    for (ResolveInfo info : app.getPackageManager().queryIntentServices(browse, 0)) {
      Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
      // Each media browser service is created here and its binder registered, so the app's
      // bindService connects to it.
      Service service = Robolectric.buildService(type, browse).create().get();
      shadowOf(app).setComponentNameAndServiceForBindService(
          new ComponentName(app, type), service.onBind(browse));
    }
  }

  public static Activity launch(Intent intent) throws Exception {
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs create, start, post-create, resume and makes the activity visible.
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Runs the main looper for a while, in step with the clock, letting background work answer. */
  public static void idle(long millis) throws InterruptedException {
    // Each step advances the Robolectric clock by 20 ms and also sleeps 20 ms of real time.
    // Background threads such as network and Room work can post results meanwhile. The loop stops
    // on wall-clock time.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
  }

  /** Runs the main looper and launches what the app starts until an activity of the given name shows. */
  public static Activity runUntil(Activity activity, String simpleName, long millis) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long end = System.currentTimeMillis() + millis;
    // Each started activity, for example a launcher screen, is launched in turn until the name
    // matches. On timeout the last activity is returned, so callers must check it.
    while (System.currentTimeMillis() < end && !activity.getClass().getSimpleName().equals(simpleName)) {
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        activity = launch(next);
      }
      idle(100);
    }
    return activity;
  }

  /** The visible texts of a view tree. */
  public static String texts(View view) {
    StringBuilder out = new StringBuilder();
    texts(view, "", out);
    return out.toString();
  }

  private static void texts(View view, String indent, StringBuilder out) {
    // GONE and INVISIBLE views are skipped together with their whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      // One line per non-empty TextView, indented two spaces per level, e.g. "  TextView: Rain".
      // Tests compare with contains only.
      out.append(indent).append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), indent + "  ", out);
    }
  }
}
