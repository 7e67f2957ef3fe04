// Stand-in for ExoPlayer's cast extension CastPlayer (extension-cast, not served: it needs the Cast framework).
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * A player whose media plays on the cast device of the current session. The device keeps the
 * playlist, the item, the position and the play state; this stand-in keeps them in memory the
 * way the device would, and tells its listener when a session comes or goes.
 */
public final class CastPlayer extends SimpleBasePlayer {

    /** What the device takes: play and pause, seeking, the playlist, the repeat mode and the volume. */
    private static final Commands COMMANDS = new Commands.Builder().addAll(
            COMMAND_PLAY_PAUSE, COMMAND_PREPARE, COMMAND_STOP, COMMAND_SEEK_TO_DEFAULT_POSITION,
            COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
            COMMAND_SEEK_TO_PREVIOUS, COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, COMMAND_SEEK_TO_NEXT,
            COMMAND_SEEK_TO_MEDIA_ITEM, COMMAND_SET_REPEAT_MODE, COMMAND_GET_CURRENT_MEDIA_ITEM,
            COMMAND_GET_TIMELINE, COMMAND_SET_MEDIA_ITEM, COMMAND_CHANGE_MEDIA_ITEMS,
            COMMAND_GET_VOLUME, COMMAND_SET_VOLUME, COMMAND_RELEASE).build();

    private final SessionManager sessionManager;
    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            if (availabilityListener != null) {
                availabilityListener.onCastSessionAvailable();
            }
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (availabilityListener != null) {
                availabilityListener.onCastSessionUnavailable();
            }
        }
    };

    @Nullable
    private SessionAvailabilityListener availabilityListener;
    private List<MediaItem> mediaItems = new ArrayList<>();
    private int currentIndex;
    private long positionMs;
    private long positionSetAtMs;
    private boolean playWhenReady;
    private boolean prepared;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private float volume = 1f;

    public CastPlayer(CastContext castContext) {
        super(Looper.getMainLooper());
        sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
    }

    public boolean isCastSessionAvailable() {
        return sessionManager.getCurrentCastSession() != null;
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        availabilityListener = listener;
    }

    private boolean advancing() {
        return prepared && playWhenReady && !mediaItems.isEmpty();
    }

    /** The position now: it moves on with the clock while the device plays. */
    private long positionNowMs() {
        // The real CastPlayer takes its position from what the receiver reports. This stub works
        // it out from the local clock: a position of 10000 set at 5000 ms and read at 8000 ms
        // while playing gives 13000.
        return advancing() ? positionMs + SystemClock.elapsedRealtime() - positionSetAtMs : positionMs;
    }

    private void setPosition(long position) {
        positionMs = position;
        positionSetAtMs = SystemClock.elapsedRealtime();
    }

    @Override
    protected State getState() {
        List<MediaItemData> playlist = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            playlist.add(new MediaItemData.Builder(i).setMediaItem(mediaItems.get(i)).build());
        }
        State.Builder state = new State.Builder()
                .setAvailableCommands(COMMANDS)
                .setPlaylist(playlist)
                .setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
                .setRepeatMode(repeatMode)
                .setVolume(volume);
        if (playlist.isEmpty()) {
            return state.setPlaybackState(Player.STATE_IDLE).build();
        }
        return state
                .setPlaybackState(prepared ? Player.STATE_READY : Player.STATE_IDLE)
                .setCurrentMediaItemIndex(currentIndex)
                .setContentPositionMs(advancing()
                        ? PositionSupplier.getExtrapolating(positionNowMs(), 1f)
                        : PositionSupplier.getConstant(positionMs))
                .build();
    }

    @Override
    protected ListenableFuture<?> handleSetMediaItems(List<MediaItem> items, int startIndex, long startPositionMs) {
        // Unlike the real CastPlayer, nothing is loaded on a receiver; the items are only copied
        // into memory.
        mediaItems = new ArrayList<>(items);
        currentIndex = startIndex == C.INDEX_UNSET ? 0 : startIndex;
        setPosition(startPositionMs == C.TIME_UNSET ? 0 : startPositionMs);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handlePrepare() {
        prepared = true;
        setPosition(positionMs);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        setPosition(positionNowMs());
        this.playWhenReady = playWhenReady;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        if (mediaItemIndex != C.INDEX_UNSET) {
            currentIndex = mediaItemIndex;
        }
        setPosition(positionMs == C.TIME_UNSET ? 0 : positionMs);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        setPosition(positionNowMs());
        prepared = false;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRemoveMediaItems(int fromIndex, int toIndex) {
        mediaItems.subList(fromIndex, toIndex).clear();
        currentIndex = mediaItems.isEmpty() ? 0 : Math.min(currentIndex, mediaItems.size() - 1);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRelease() {
        sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetVolume(float volume) {
        this.volume = volume;
        return Futures.immediateVoidFuture();
    }
}
