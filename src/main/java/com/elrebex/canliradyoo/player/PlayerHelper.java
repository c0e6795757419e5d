/*
 * Wraps one ExoPlayer that prepares the Uri carried by the intent and forwards its events to an
 * OnPlayerStateChangedListener. onCreate must build the data source factory first. preparePlayback
 * then creates the player on first use and loads an HLS or progressive source, and releasePlayer
 * frees it so a later preparePlayback starts a fresh one. State changes, errors and new ICY titles
 * become listener calls.
 */
package com.elrebex.canliradyoo.player;

import android.content.Intent;
import android.net.Uri;

import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.listener.OnPlayerStateChangedListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays the intent's data Uri (HLS or progressive, as its type says) and reports the player's
 * states, errors and ICY stream titles to the listener.
 */
public class PlayerHelper implements Player.Listener {

    /**
     * Null before the first preparePlayback and after releasePlayer.
     */
    public SimpleExoPlayer player;

    private final RadioApplication application;
    private final Intent intent;
    private final OnPlayerStateChangedListener onPlayerStateChangedListener;
    private DataSource.Factory dataSourceFactory;
    /**
     * Last title passed to onStreamTitleChanged, used to skip repeats; starts null.
     */
    private String streamTitle;

    public PlayerHelper(RadioApplication application, Intent intent, OnPlayerStateChangedListener onPlayerStateChangedListener) {
        this.application = application;
        this.intent = intent;
        this.onPlayerStateChangedListener = onPlayerStateChangedListener;
    }

    public void onCreate() {
        dataSourceFactory = application.buildDataSourceFactory();
    }

    public void preparePlayback() {
        // Only the first call, or the first after releasePlayer, builds a player; later calls
        // reuse it and just replace its media source.
        if (player == null) {
            int extensionRendererMode = application.useExtensionRenderers()
                    ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                    : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(application).setExtensionRendererMode(extensionRendererMode);
            player = new SimpleExoPlayer.Builder(application, renderersFactory).build();
            player.addListener(this);
        }
        Uri uri = intent.getData();
        MediaItem mediaItem = MediaItem.fromUri(uri);
        MediaSource mediaSource;
        // inferContentType looks at the Uri, so a path ending in .m3u8 goes to HlsMediaSource and
        // an .mp3 stream to ProgressiveMediaSource.
        if (Util.inferContentType(uri) == C.TYPE_HLS) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    public void releasePlayer() {
        if (player != null) {
            // The listener is removed before release, so no events from the released player reach
            // this helper; nulling the field lets the next preparePlayback build a new one.
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Each of the four states maps to one callback; there is no default branch.
        switch (state) {
            case Player.STATE_IDLE:
                onPlayerStateChangedListener.onPlayerIdle();
                break;
            case Player.STATE_BUFFERING:
                onPlayerStateChangedListener.onPlayerBuffering();
                break;
            case Player.STATE_READY:
                onPlayerStateChangedListener.onPlayerReady();
                break;
            case Player.STATE_ENDED:
                onPlayerStateChangedListener.onPlayerEnded();
                break;
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A pause or resume keeps the READY state, so onPlaybackStateChanged does not report it.
        if (player != null && player.getPlaybackState() == Player.STATE_READY) {
            onPlayerStateChangedListener.onPlayerReady();
        }
    }

    /**
     * Every playback error is reported the same way; the exception itself is not passed on.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        onPlayerStateChangedListener.onPlayerError();
    }

    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof IcyInfo) {
                String title = ((IcyInfo) entry).title;
                // Null titles are ignored and a title equal to the last one is not reported again,
                // so metadata repeating the same song title fires the callback once.
                if (title != null && !title.equals(streamTitle)) {
                    streamTitle = title;
                    onPlayerStateChangedListener.onStreamTitleChanged(title);
                }
            }
        }
    }
}
