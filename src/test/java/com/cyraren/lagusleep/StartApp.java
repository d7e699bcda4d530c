package com.cyraren.lagusleep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the replacement servers, points the app at them, launches the manifest's launcher activity as
 * Android would, runs the main looper until the Home screen shows, and prints its texts.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Test
  public void start() throws Exception {
    Host.boot();
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = Host.runUntil(Host.launch(launcher), "MainActivity", 60_000);
    Host.idle(5_000);
    System.out.println("== " + activity.getClass().getName());
    System.out.print(Host.texts(activity.getWindow().getDecorView()));
  }
}
