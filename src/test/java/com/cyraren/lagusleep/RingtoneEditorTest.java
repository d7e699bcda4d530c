package com.cyraren.lagusleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.audio.AppConfig;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyraren.lagusleep.ui.activity.EditRingtoneActivity;
import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton;
import com.cyraren.lagusleep.ui.widget.playpause.PlayPauseDrawable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** J15: the ringtone editor cuts the marked frames of a WAV into a new file and sets it as the ringtone. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditorTest {
  Application app;

  @BeforeClass
  public static void servers() throws Exception {
    Host.startServers();
  }

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Host.boot();
  }

  /**
   * Fails unless a fragment with this tag exists and its dialog is showing.
   */
  static DialogFragment dialog(EditRingtoneActivity activity, String tag) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    assertTrue(tag + " not shown", fragment != null && fragment.getDialog().isShowing());
    return fragment;
  }

  static void type(EditText field, String text) {
    field.requestFocus();
    field.setText(text);
  }

  @Test
  public void savesTheSelectedFramesAndSetsThemAsRingtone() throws Exception {
    byte[] wav = StubServer.wav(440, 4000);
    File source = new File(app.getExternalFilesDir(null), "Waves.wav");
    Files.write(source.toPath(), wav);
    EditRingtoneActivity activity = (EditRingtoneActivity) Host.launch(new Intent(app, EditRingtoneActivity.class)
        .putExtra("data", source.getPath()).putExtra("was_get_content_intent", false));
    Host.idle(1_500);
    // The header says 8000 Hz mono, which the frame arithmetic below relies on.
    assertTrue(((TextView) activity.findViewById(R.id.info)).getText().toString().startsWith("8000 Hz, 1 ch"));
    EditText start = activity.findViewById(R.id.starttext);
    EditText end = activity.findViewById(R.id.endtext);
    assertEquals("0.00", start.getText().toString());
    assertEquals("4.10", end.getText().toString());

    // 0.5 s and 2 s are frames 4 and 16 of 1024 samples at 8 kHz
    type(start, "0.50");
    type(end, "2.00");
    MaterialPlayPauseButton play = activity.findViewById(R.id.myPlayPauseView);
    play.performClick();
    // Right after the click the button shows PAUSE, i.e. playback of the selection has started.
    assertEquals(PlayPauseDrawable.State.PAUSE, play.getState());
    Host.idle(300);

    activity.findViewById(R.id.myButtonSave).performClick();
    Host.idle(300);
    DialogFragment name = dialog(activity, "file_save");
    // The proposed name is the source file's base name plus " Cutter".
    assertEquals("Waves Cutter", ((EditText) name.getDialog().findViewById(R.id.myDeitTextName)).getText().toString());
    name.getDialog().findViewById(R.id.myButtonSave).performClick();
    Host.idle(300);
    MaterialDialog where = (MaterialDialog) dialog(activity, "save_effect").getDialog();
    // The second dialog shows the folder the file is written to. The saved file is read from the
    // same folder below.
    assertEquals(AppConfig.storageDir, ((TextView) where.findViewById(R.id.myTextViewStoragePath)).getText().toString());
    where.getActionButton(DialogAction.POSITIVE).performClick();
    Host.idle(2_000);

    File saved = new File(AppConfig.storageDir, "Waves Cutter.wav");
    byte[] out = Files.readAllBytes(saved.toPath());
    // After the 44-byte WAV header, 16-bit mono means 2 bytes per sample. Frame 4 starts at 44 +
    // 4*1024*2 = 8236 and frame 16 at 44 + 16*1024*2 = 32812. The output body must be exactly
    // those 24576 source bytes.
    assertArrayEquals(Arrays.copyOfRange(wav, 44 + 4 * 1024 * 2, 44 + 16 * 1024 * 2), Arrays.copyOfRange(out, 44, out.length));

    // Without this op, setting a default ringtone is refused.
    shadowOf((AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    dialog(activity, "after_saved").getDialog().findViewById(R.id.myButtonSetAsDefaultRingtone).performClick();
    Host.idle(1_500);
    // The default must be the MediaStore row of the saved file, so saving has to add it to
    // MediaStore.
    assertEquals(RingtoneTest.row(saved), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    assertTrue(activity.isFinishing());
  }
}
