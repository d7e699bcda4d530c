package com.cyraren.lagusleep;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cyraren.lagusleep.data.model.Song;
import com.cyraren.lagusleep.data.room.SongRoomDb;
import com.cyraren.lagusleep.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Songs on the device (MediaStore rows with small WAV files) and the main screen opened on one destination. */
final class LocalMedia {
  private LocalMedia() {}

  /** A fresh process: the app's settings, database and view-model factory singletons of an earlier test are dropped. */
  static void freshProcess() {
    // Each class must hold a static field of exactly this name. Setting it to null makes the next
    // getInstance build a new one.
    org.robolectric.util.ReflectionHelpers.setStaticField(app.audio.AppPreferences.class, "instance", null);
    org.robolectric.util.ReflectionHelpers.setStaticField(SongRoomDb.class, "instance", null);
    // The shared factory is built with an Application, and Robolectric makes a new application for
    // every test.
    org.robolectric.util.ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
  }

  /** A fresh process with the system up and three songs on the device: two by Ann (First Album, Jazz), one by Bob. */
  static void library() throws Exception {
    freshProcess();
    Host.boot();
    addSong("Alpha Song", "Ann", "First Album", "Jazz", 1);
    addSong("Beta Song", "Ann", "First Album", "Jazz", 2);
    addSong("Gamma Song", "Bob", "Second Album", "Rock", 1);
  }

  static long addSong(String title, String artist, String album, String genre, int track) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The file name is the title with spaces replaced, e.g. "Alpha Song" becomes Alpha_Song.wav. A
    // repeated title overwrites the file.
    File file = new File(app.getExternalFilesDir(null), title.replace(' ', '_') + ".wav");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), StubServer.wav(440 + 40 * track, 20_000));
    ContentValues row = new ContentValues();
    row.put("title", title);
    row.put("_data", file.getPath());
    row.put("_display_name", file.getName());
    row.put("mime_type", "audio/x-wav");
    row.put("is_music", 1);
    row.put("duration", 20_000);
    row.put("artist", artist);
    row.put("album", album);
    row.put("track", track);
    row.put("year", 2020);
    // A null genre leaves the column out; FavouritesTest adds a song this way.
    if (genre != null) row.put("genre", genre);
    // The row id is the last segment of the inserted URI. A null URI or a non-numeric segment
    // throws here.
    return Long.parseLong(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row).getLastPathSegment());
  }

  /** MainActivity with storage granted, moved through its drawer to the destination. */
  static MainActivity open(int destination) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Storage is granted before launch, so the library loads device songs instead of showing the
    // permission request.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    MainActivity activity = (MainActivity) Host.launch(new Intent(app, MainActivity.class));
    Host.idle(1_500);
    // Home needs no drawer action. Other destinations are reached through the drawer and given 2.5
    // s to load.
    if (destination != R.id.nav_home) {
      NavigationView drawer = activity.findViewById(R.id.nav_view);
      drawer.getMenu().performIdentifierAction(destination, 0);
      Host.idle(2_500);
    }
    return activity;
  }

  static Fragment screen(MainActivity activity) {
    // The screen currently shown is the primary navigation fragment of the NavHostFragment.
    return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
        .getChildFragmentManager().getPrimaryNavigationFragment();
  }

  /** The library page of the given type, shown. */
  static View page(MainActivity activity, Class<? extends Fragment> type) throws Exception {
    Fragment library = screen(activity);
    for (Fragment page : library.getChildFragmentManager().getFragments()) {
      if (type.isInstance(page)) {
        return page.requireView();
      }
    }
    throw new AssertionError("no page " + type.getSimpleName());
  }

  /** Clicks the view of the given id in the first list row whose texts hold the title. */
  static void clickRow(View root, String title, int id) {
    // Only attached rows are searched, and a title match is a substring test on the row's texts.
    RecyclerView list = root instanceof RecyclerView ? (RecyclerView) root : find(root, RecyclerView.class);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (Host.texts(row).contains(title)) {
        row.findViewById(id).performClick();
        return;
      }
    }
    throw new AssertionError("no row " + title + " in\n" + Host.texts(root));
  }

  /** Picks the item of the given id in the popup menu shown last. */
  static void pickPopup(int itemId) throws Exception {
    // The first visible ListView inside the latest popup holds the menu items.
    android.widget.ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView(), android.widget.ListView.class);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
        // Passes a null view and the item id as the row id, as the menu's own click would.
        list.performItemClick(null, i, itemId);
        Host.idle(2_000);
        return;
      }
    }
    throw new AssertionError("no menu item " + itemId);
  }

  static <T extends View> T find(View view, Class<T> type) {
    // A hidden match is not returned, but the children of a hidden group are still searched.
    if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    // Null when no visible match exists. Callers here use the result without checking.
    return null;
  }

  /** Waits until the service has taken the song to play (fresh settings), then pauses it. */
  static void pauseOnceStarted(MainActivity activity) throws Exception {
    long end = System.currentTimeMillis() + 5_000;
    app.audio.AppPreferences prefs = app.audio.AppPreferences.Companion.getInstance(activity);
    while ((prefs.getSavedSongId() == null || prefs.getSavedSongId().isEmpty()) && System.currentTimeMillis() < end) Host.idle(20);
    activity.mediaBrowserHelper.getTransportControls().pause();
    Host.idle(300);
  }

  /** Titles of the play queue (Room table Song) in its order. */
  static List<String> queue() throws Exception {
    Callable<List<String>> read = () -> {
      List<String> titles = new ArrayList<>();
      for (Song song : SongRoomDb.Companion.getInstance(RuntimeEnvironment.getApplication()).cacheDao().getAllSongs()) {
        titles.add(song.getTitle());
      }
      return titles;
    };
    // Room refuses main-thread queries by default, so the read runs on its own executor.
    return Executors.newSingleThreadExecutor().submit(read).get();
  }
}
