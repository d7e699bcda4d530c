// Stand-in for ExoMedia 4's AudioPlayer (only ExoMedia 5, with another API, is served): hands on to ExoPlayer 2.14.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class AudioPlayer {
    private final Context context;
    private final SimpleExoPlayer player;
    private OnBufferUpdateListener bufferUpdateListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompletionListener seekCompletionListener;
    private boolean notifiedPrepared;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !notifiedPrepared) {
                    notifiedPrepared = true;
                    if (preparedListener != null) preparedListener.onPrepared();
                } else if (state == Player.STATE_ENDED) {
                    player.setPlayWhenReady(false);
                    if (completionListener != null) completionListener.onCompletion();
                }
                if (bufferUpdateListener != null) bufferUpdateListener.onBufferingUpdate(player.getBufferedPercentage());
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (errorListener != null) errorListener.onError(error);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK && seekCompletionListener != null) {
                    seekCompletionListener.onSeekComplete();
                }
            }
        });
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        seekCompletionListener = listener;
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(mode == PowerManager.PARTIAL_WAKE_LOCK ? C.WAKE_MODE_LOCAL : C.WAKE_MODE_NONE);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(Util.getAudioUsageForStreamType(streamType))
                .setContentType(Util.getAudioContentTypeForStreamType(streamType))
                .build(), false);
    }

    public void setDataSource(Uri uri) {
        setDataSource(uri, new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "AudioPlayer"))
                .createMediaSource(MediaItem.fromUri(uri)));
    }

    public void setDataSource(Uri uri, MediaSource mediaSource) {
        notifiedPrepared = false;
        player.setMediaSource(mediaSource);
    }

    public void prepareAsync() {
        notifiedPrepared = false;
        if (player.getPlaybackState() == Player.STATE_READY) {
            notifiedPrepared = true;
            if (preparedListener != null) preparedListener.onPrepared();
        } else {
            player.prepare();
        }
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void stopPlayback() {
        player.setPlayWhenReady(false);
        player.stop();
    }

    public void seekTo(long milliseconds) {
        player.seekTo(milliseconds);
    }

    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void setVolume(float left, float right) {
        player.setVolume((left + right) / 2);
    }
}
