package com.cyraren.lagusleep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the replacement servers, points the app at them, launches the manifest's launcher activity as
 * Android would, runs the main looper until the Home screen shows, prints its texts and draws it to target/start.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Test
  public void start() throws Exception {
    Host.boot();
    Application app = RuntimeEnvironment.getApplication();
    // Asks the package manager for the launch intent instead of naming a class, so the manifest's
    // launcher entry is what gets tested.
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Waits up to 60 s for MainActivity to come up.
    Activity activity = Host.runUntil(Host.launch(launcher), "MainActivity", 60_000);
    Host.idle(5_000);
    System.out.println("== " + activity.getClass().getName());
    View screen = activity.getWindow().getDecorView();
    System.out.print(Host.texts(screen));
    // The bitmap takes the decor view's size; a zero width or height makes createBitmap throw
    // IllegalArgumentException.
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    // Creates target under the working directory so the PNG write cannot fail for a missing
    // folder.
    new File("target").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/start.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
