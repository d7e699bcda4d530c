package app.player.core.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side of a MediaBrowserServiceCompat: connects in onStart, disconnects in onStop, and
 * hands the registered controller callbacks to each new MediaControllerCompat.
 */
public class MediaBrowserHelper {

    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void onStart() {
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass),
                    new ConnectionCallback(), null);
            mediaBrowser.connect();
        }
    }

    public void onStop() {
        if (mediaController != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            mediaBrowser.disconnect();
        }
        mediaBrowser = null;
    }

    protected void onConnected(MediaControllerCompat mediaController) {
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
        if (mediaController != null) {
            mediaController.registerCallback(callback);
        }
    }

    /**
     * Subscribes afresh to the service's root, so the service loads its children again and the
     * callback gets the current list.
     */
    public void subscribe(MediaBrowserCompat.SubscriptionCallback callback) {
        if (mediaBrowser == null || !mediaBrowser.isConnected()) {
            return;
        }
        String root = mediaBrowser.getRoot();
        mediaBrowser.unsubscribe(root);
        mediaBrowser.subscribe(root, callback);
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        return mediaController == null ? null : mediaController.getTransportControls();
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            MediaMetadataCompat metadata = mediaController.getMetadata();
            PlaybackStateCompat state = mediaController.getPlaybackState();
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.registerCallback(callback);
                if (metadata != null) {
                    callback.onMetadataChanged(metadata);
                }
                if (state != null) {
                    callback.onPlaybackStateChanged(state);
                }
            }
            MediaBrowserHelper.this.onConnected(mediaController);
        }

        @Override
        public void onConnectionSuspended() {
            mediaController = null;
        }
    }
}
