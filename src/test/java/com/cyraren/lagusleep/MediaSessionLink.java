package com.cyraren.lagusleep;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * What the system's media-session service does, in this process: a controller's transport calls reach its session's
 * callback, and the session's metadata and state reach its controllers (Robolectric's own shadows only record them).
 * Use with @Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class, MediaSessionLink.Track.class}).
 */
public final class MediaSessionLink {
  /**
   * Copy-on-write, so a loop over a list is not broken when a session or controller is added from
   * a callback that the loop itself triggers.
   */
  static final List<MediaSession> sessions = new CopyOnWriteArrayList<>();
  static final List<MediaController> controllers = new CopyOnWriteArrayList<>();

  private MediaSessionLink() {}

  /**
   * Two Token objects for one session match when they hold the same mBinder; null matches only
   * null.
   */
  static boolean same(MediaSession.Token a, MediaSession.Token b) {
    return a == b || (a != null && b != null
        && ReflectionHelpers.getField(a, "mBinder") == ReflectionHelpers.getField(b, "mBinder"));
  }

  static void toSession(MediaController controller, Consumer<MediaSession> call) {
    // Every matching session gets the call. With no match, the call is dropped and nothing reports
    // it.
    for (MediaSession s : sessions) if (same(s.getSessionToken(), controller.getSessionToken())) call.accept(s);
  }

  /** A fresh process whose media sessions and controllers are these stand-ins: those of earlier tests are forgotten, then the system is up. */
  public static void boot() throws Exception {
    // The order matters. The process is reset and the lists cleared before Host.boot, so sessions
    // made during boot are kept and those of earlier tests are not.
    LocalMedia.freshProcess();
    sessions.clear();
    controllers.clear();
    Host.boot();
  }

  /**
   * Calls are attributed to this app's own package, pid and uid, because the session's dispatch
   * methods take a RemoteUserInfo.
   */
  static RemoteUserInfo caller() {
    return new RemoteUserInfo(RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), Process.myUid());
  }

  @ForType(MediaSession.class)
  interface SessionDirect {
    @Direct void setMetadata(MediaMetadata metadata);
    @Direct void setPlaybackState(PlaybackState state);
    @Direct void setCallback(MediaSession.Callback callback, Handler handler);
  }

  /**
   * A session is registered on setCallback, not on construction, so a session without a callback
   * never gets transport calls.
   */
  @Implements(value = MediaSession.class)
  public static class Session extends ShadowMediaSession {
    @RealObject MediaSession real;
    MediaMetadata metadata;
    PlaybackState state;

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
      // The framework's own setter runs first, so the session behaves as it would without this
      // shadow.
      reflector(SessionDirect.class, real).setCallback(callback, handler);
      if (!sessions.contains(real)) sessions.add(real);
    }

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
      reflector(SessionDirect.class, real).setMetadata(metadata);
      // Kept so that a controller created later starts from the latest metadata.
      this.metadata = metadata;
      for (MediaController c : controllers) {
        if (!same(c.getSessionToken(), real.getSessionToken())) continue;
        ShadowMediaController shadow = Shadow.extract(c);
        shadow.setMetadata(metadata);
        // The value is set before the callback fires, so a callback that reads getMetadata sees
        // the new value.
        shadow.executeOnMetadataChanged(metadata);
      }
    }

    @Implementation
    protected void setPlaybackState(PlaybackState state) {
      reflector(SessionDirect.class, real).setPlaybackState(state);
      this.state = state;
      for (MediaController c : controllers) {
        if (!same(c.getSessionToken(), real.getSessionToken())) continue;
        ShadowMediaController shadow = Shadow.extract(c);
        shadow.setPlaybackState(state);
        shadow.executeOnPlaybackStateChanged(state);
      }
    }
  }

  @Implements(value = MediaController.class)
  public static class Controller extends ShadowMediaController {
    @RealObject MediaController real;

    /**
     * A controller made after its session starts with the session's current metadata and state.
     * Both are null if the session never set them.
     */
    @Override
    protected void __constructor__(Context context, MediaSession.Token token) {
      super.__constructor__(context, token);
      controllers.add(real);
      for (MediaSession s : sessions) {
        if (!same(s.getSessionToken(), token)) continue;
        Session session = Shadow.extract(s);
        setMetadata(session.metadata);
        setPlaybackState(session.state);
      }
    }

    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent event) {
      Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event);
      // Sent as an ACTION_MEDIA_BUTTON intent through the session's dispatchMediaButton. The
      // method returns true even when no session matches.
      toSession(real, s -> ReflectionHelpers.callInstanceMethod(s, "dispatchMediaButton",
          ReflectionHelpers.ClassParameter.from(RemoteUserInfo.class, caller()),
          ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
      return true;
    }
  }

  @Implements(value = MediaController.TransportControls.class)
  public static class Controls extends ShadowTransportControls {
    void dispatch(String method, Object... args) {
      // "this$0" is the enclosing MediaController of this inner TransportControls object.
      MediaController controller = ReflectionHelpers.getField(realTransportControls, "this$0");
      ReflectionHelpers.ClassParameter<?>[] params = new ReflectionHelpers.ClassParameter<?>[args.length + 1];
      params[0] = ReflectionHelpers.ClassParameter.from(RemoteUserInfo.class, caller());
      for (int i = 0; i < args.length; i++) {
        // A Long maps to primitive long to match dispatchSeekTo(long). Any other argument,
        // including null, is passed as a Bundle.
        Class<?> type = args[i] instanceof Long ? long.class : args[i] instanceof String ? String.class : Bundle.class;
        params[i + 1] = ReflectionHelpers.ClassParameter.from(type, args[i]);
      }
      toSession(controller, s -> ReflectionHelpers.callInstanceMethod(s, method, params));
    }

    /**
     * Calling super first keeps Robolectric's own record of each call.
     */
    @Implementation protected void play() { super.play(); dispatch("dispatchPlay"); }
    @Implementation protected void pause() { super.pause(); dispatch("dispatchPause"); }
    @Implementation protected void stop() { super.stop(); dispatch("dispatchStop"); }
    @Implementation protected void skipToNext() { super.skipToNext(); dispatch("dispatchNext"); }
    @Implementation protected void skipToPrevious() { super.skipToPrevious(); dispatch("dispatchPrevious"); }
    @Implementation protected void seekTo(long pos) { super.seekTo(pos); dispatch("dispatchSeekTo", pos); }
    @Implementation protected void sendCustomAction(String action, Bundle args) {
      super.sendCustomAction(action, args);
      dispatch("dispatchCustomAction", action, args);
    }
  }

  /** The device's audio output: a track plays its frames at its sample rate on the clock (Robolectric's takes them at once). */
  @Implements(value = AudioTrack.class)
  public static class Track extends ShadowAudioTrack {
    @RealObject AudioTrack track;
    long playedMs;
    /**
     * -1 means the track is not playing. Otherwise it holds the clock time of the last play().
     */
    long since = -1;

    @Implementation
    @Override
    protected void play() {
      super.play();
      since = SystemClock.elapsedRealtime();
    }

    @Implementation
    protected void pause() {
      // A pause without a prior play adds nothing. Repeated plays and pauses add up their
      // intervals.
      if (since >= 0) playedMs += SystemClock.elapsedRealtime() - since;
      since = -1;
      reflector(TrackDirect.class, track).pause();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
      long ms = playedMs + (since < 0 ? 0 : SystemClock.elapsedRealtime() - since);
      // The result is the lower of frames written and frames due by the clock. For example, 1500
      // ms at 44100 Hz gives 66150 frames.
      return (int) Math.min(super.getPlaybackHeadPosition(), ms * track.getSampleRate() / 1000);
    }
  }

  @ForType(AudioTrack.class)
  interface TrackDirect {
    @Direct
    void pause();
  }
}
