package com.cyraren.lagusleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.core.util.BroadcastHelper;
import com.cyraren.lagusleep.ui.activity.MessageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import sdk.config.center.ConfigurationCenterPref;
import vellaro.bananaone.data.model.MessageBot;

/** J17: pushed messages are kept and notified, and read in the message centre. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
  Application app;
  ConfigurationCenterPref store;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Host.boot();
    store = ConfigurationCenterPref.getInstance(app);
    // Each test starts with an empty history. The third test checks that it stays empty.
    store.setMessageData("");
  }

  static MessageBot bot(String title, int openType) {
    // The description goes in as Base64 of "About <title>", and the tests expect the app to show
    // the decoded text.
    String description = Base64.getEncoder().encodeToString(("About " + title).getBytes(StandardCharsets.UTF_8));
    // The JSON is built by string joining, so a title must not contain quotes or backslashes.
    return new Gson().fromJson("{\"title\":\"" + title + "\",\"description\":\"" + description + "\",\"type\":1,\"open_type\":" + openType + "}",
        MessageBot.class);
  }

  void push(MessageBot bot) throws InterruptedException {
    Bundle data = new Bundle();
    data.putParcelable("MessageData", bot);
    // Limited to this package, so only the app's own receiver gets it.
    app.sendBroadcast(new Intent(BroadcastHelper.messageAction(app)).setPackage(app.getPackageName()).putExtra("MessageData", data));
    Host.idle(200);
  }

  List<MessageBot> stored() {
    return new Gson().fromJson(store.getMessageData(), new TypeToken<List<MessageBot>>() {}.getType());
  }

  @Test
  public void pushedMessageIsNotifiedStoredAndOpensInTheMessageCentre() throws Exception {
    // The newest message is stored first, so the first one pushed ends at index 2.
    for (String title : new String[] {"Full moon tonight", "New sleep sounds", "Weekly tips"}) push(bot(title, 1));
    Notification notification = null;
    for (Notification each : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
      // The notification is found by title, so the order of the other notifications does not
      // matter.
      if ("Full moon tonight".equals(each.extras.getString(Notification.EXTRA_TITLE))) notification = each;
    }
    assertEquals("About Full moon tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("Weekly tips", stored().get(0).getTitle());

    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    // Tapping the notification opens the message centre with that message's detail dialog.
    MessageActivity activity = (MessageActivity) Host.launch(tap);
    Host.idle(500);
    assertTrue(Host.texts(activity.findViewById(R.id.recycleview)).contains("About Full moon tonight"));
    DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Message_detail");
    assertTrue(Host.texts(detail.getDialog().getWindow().getDecorView()).contains("Full moon tonight"));
    // Opening a message marks only that message read.
    assertEquals("Full moon tonight", stored().get(2).getTitle());
    assertTrue(stored().get(2).isRead());
    assertFalse(stored().get(0).isRead() || stored().get(1).isRead());
  }

  @Test
  public void historyKeepsTheNewest31AndReadFlagsFollowTapsAndMarkAll() throws Exception {
    MessageActivity empty = (MessageActivity) Host.launch(new Intent(app, MessageActivity.class));
    assertEquals(View.VISIBLE, empty.findViewById(R.id.myLayoutNoMessage).getVisibility());
    shadowOf(empty).clickMenuItem(R.id.action_mark);
    assertEquals("No messages", ShadowToast.getTextOfLatestToast());

    List<MessageBot> old = new ArrayList<>();
    // 35 stored plus 1 pushed keeps 31: "Newest" at 0 and Old 0 to Old 29 at 1 to 30. Old 30 to
    // Old 34 are dropped.
    for (int i = 0; i < 35; i++) old.add(bot("Old " + i, 0));
    store.setMessageData(new Gson().toJson(old));
    push(bot("Newest", 0));
    assertEquals(31, stored().size());
    assertEquals("Newest", stored().get(0).getTitle());
    assertEquals("Old 29", stored().get(30).getTitle());

    MessageActivity activity = (MessageActivity) Host.launch(new Intent(app, MessageActivity.class));
    RecyclerView list = activity.findViewById(R.id.recycleview);
    // The second row is the stored entry at index 1, and only that entry may become read.
    list.getChildAt(1).performClick();
    Host.idle(300);
    assertTrue(stored().get(1).isRead());
    assertTrue(!stored().get(0).isRead() && !stored().get(2).isRead());
    TextView title = list.getChildAt(0).findViewById(R.id.myTextViewTitle);
    // Unread titles are bold.
    assertEquals(Typeface.BOLD, title.getTypeface().getStyle());

    shadowOf(activity).clickMenuItem(R.id.action_mark);
    Host.idle(300);
    assertEquals("All messages marked as read", ShadowToast.getTextOfLatestToast());
    for (MessageBot bot : stored()) assertTrue(bot.isRead());
    Typeface read = ((TextView) list.getChildAt(0).findViewById(R.id.myTextViewTitle)).getTypeface();
    // A null typeface counts as not bold.
    assertTrue(read == null || !read.isBold());
  }

  /** A broadcast without a message still completes; a notified message that the history no longer holds still opens. */
  @Test
  public void aBroadcastWithoutAMessageAndAMessageNoLongerStored() throws Exception {
    // This broadcast has no MessageData extra. The app must still send its completion broadcast
    // and must store nothing.
    app.sendBroadcast(new Intent(BroadcastHelper.messageAction(app)).setPackage(app.getPackageName()).putExtra("id", 1));
    Host.idle(200);
    boolean completed = false;
    for (Intent sent : shadowOf(app).getBroadcastIntents()) completed |= BroadcastHelper.completeAction(app).equals(sent.getAction());
    assertTrue(completed);
    assertEquals("", store.getMessageData());

    MessageActivity activity = (MessageActivity) Host.launch(
        new Intent(app, MessageActivity.class).putExtra("MessageData", bot("Full moon tonight", 1)));
    Host.idle(300);
    DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Message_detail");
    assertTrue(Host.texts(detail.getDialog().getWindow().getDecorView()).contains("Full moon tonight"));
    assertEquals("", store.getMessageData());
  }
}
