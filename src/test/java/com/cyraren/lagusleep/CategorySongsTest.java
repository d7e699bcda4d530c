package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;

import com.cyraren.lagusleep.ui.activity.MainActivity;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J4: a tap on a Home category opens its songs; a tap on a song plays the category from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class})
public class CategorySongsTest {
  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Test
  public void aCategoryTapOpensItsSongsAndASongTapPlaysThem() throws Exception {
    MainActivity main = LiveHome.start();
    // Row 2 of Home is the category checked below as "Ocean", which holds three songs in the
    // served data.
    LiveHome.tapRow(main, 2, R.id.item);
    assertEquals(R.id.liveSongFragment, LiveHome.nav(main).getCurrentDestination().getId());
    assertEquals("Ocean", main.getSupportActionBar().getTitle().toString());
    assertEquals(3, LiveHome.list(main).getAdapter().getItemCount());

    // Set before the song tap, because the queue asserted below depends on this repeat mode.
    app.audio.AppPreferences.Companion.getInstance(main).setRepeatMode(1);
    LiveHome.tapRow(main, 2, R.id.root);
    // The tapped row's song must be the one playing, not just queued.
    assertEquals(Arrays.asList("Waves at Night", "Harbour Breeze"), LocalMedia.queue());
    assertEquals("Harbour Breeze",
        main.mediaBrowserHelper.getMediaController().getMetadata().getDescription().getTitle().toString());
  }
}
