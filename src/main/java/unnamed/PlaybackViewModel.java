/*
 * Connects to the playback service through a media controller and republishes the player's status
 * as a single state value that observers read. The constructor starts the controller connection on
 * a looper and launches a coroutine in a main-thread scope. While player is null, requests from
 * startLive, stop, playArchive, togglePlayPause and seekTo wait in pendingActions; once player is
 * set, they run at once. updateMediaState rebuilds the whole state from the controller's items,
 * metadata, position and error, so the state is only as current as the last call to it.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.velmerex.app.playback.PlaybackService;

/**
 * Controller for a [PlaybackService] that exposes the playback state as a flow.
 */
public final class PlaybackViewModel {
    /**
     * Scope with its own parent job on the immediate main dispatcher; the connect coroutine is
     * launched in it.
     */
    public final ScopeHandle coroutineScope;
    public final MutableStateHolder stateFlow;
    /**
     * Read-only view of stateFlow. togglePlayPause reads it to decide between pausing and playing.
     */
    public final StateHolder state;
    /**
     * Actions submitted while player is null, kept in arrival order.
     */
    public final ActionQueue pendingActions;
    public boolean ready;
    /**
     * While this is null, runWhenReady queues actions instead of running them.
     */
    public PlayerController player;
    public final ControllerListener controllerListener;
    public final LaunchedTask connectJob;

    public PlaybackViewModel(Application application) {
        Context applicationContext = application.getApplicationContext();
        this.coroutineScope = UnitConverter.createScope(ContextElements.plus(new ParentJob(null), MainDispatchers.main.immediate));
        this.stateFlow = CommonUtils.newStateHolder(new PlaybackState());
        this.state = StateFlows.asReadOnly(this.stateFlow);
        this.pendingActions = new ActionQueue();
        this.controllerListener = new ControllerListener(this);
        ControllerToken token = new ControllerToken(applicationContext, new ComponentName(applicationContext, PlaybackService.class));
        Bundle bundle = Bundle.EMPTY;
        TaggedHandler listener = new TaggedHandler((byte) 17);
        // The controller, its future and the handler all share this looper: the current thread's
        // looper, or the main one.
        Looper looper = LooperUtil.currentOrMainLooper();
        LooperFuture future = new LooperFuture(looper);
        PlayerController controller = new PlayerController(applicationContext, token, bundle, listener, looper, future,
                token.info.isLegacy() ? new LegacyConnector(new ContextAdapter(new ContextHolder(applicationContext))) : null);
        Handler handler = new Handler(looper);

        // Connection setup is handed to the looper's handler, so it runs on the same thread the
        // controller uses.
        LooperUtil.postOrRun(handler, new TaggedPlayerTask(future, controller, (byte) 0));
        // The listener runs on whichever thread completes the future, with no extra hop through an
        // executor.
        future.addListener(new TaggedRunnable(this, future, (byte) 22), SameThreadExecutor.INSTANCE);
        this.connectJob = Coroutines.launch(this.coroutineScope, null, new TaggedSuspendLambda(this, null, (byte) 7), 3);
    }

    /**
     * Sets the state flow.
     */
    public final void updateMediaState() {
        MediaEntry entry;
        PlayerController controller = this.player;
        // Nothing is published before a controller exists, so the state stays at its initial empty
        // value.
        if (controller == null) {
            return;
        }
        int itemCount = controller.getMediaItemCount();
        MutableStateHolder holder = this.stateFlow;
        // With no items, a fresh default state replaces whatever was published before.
        if (itemCount == 0) {
            PlaybackState emptyState = new PlaybackState();
            holder.update(null, emptyState);
            return;
        }
        PlaybackTimeline timeline = controller.getTimeline();
        if (timeline.isEmpty()) {
            entry = null;
        } else {
            controller.verifyThread();
            ControllerImpl impl = controller.impl;
            // A disconnected controller asks the timeline for window -1 instead of the current
            // index.
            entry = timeline.getWindow(impl.isConnected() ? impl.getCurrentIndex() : -1, controller.window, 0L).mediaEntry;
        }
        String mediaId = entry != null ? entry.mediaId : null;
        // The live stream is the service's item with the "velmerex-live" media id
        boolean isLive = Equality.areEqual(mediaId, "velmerex-live");
        controller.verifyThread();
        ControllerImpl currentImpl = controller.impl;
        // When disconnected, the EMPTY metadata is used, so the title comes from that.
        MediaInfo metadata = currentImpl.isConnected() ? currentImpl.getMetadata() : MediaInfo.EMPTY;

        CharSequence title = metadata.title;
        String string;
        if (title != null) {
            string = title.toString();
        } else {
            string = null;
        }
        TrackInfo trackInfo;
        if (isLive) {
            // Live titles are split at " - " into two parts
            String trimmed = string != null ? StringUtils.trim(string).toString() : null;
            if (trimmed == null) {
                trimmed = "";
            }
            TrackInfo parsed;
            if (trimmed.length() == 0) {
                parsed = new TrackInfo(null, null);
            } else {
                // Example: "Artist - Song" has its separator at 6, which gives "Artist" and "Song"
                // from substring(0, 6) and substring(9). "Artist -" contains no " - " after
                // trimming, so the whole string becomes the title.
                int separator = StringUtils.indexOf(trimmed, " - ", 0, 6);
                if (separator < 0) {
                    parsed = new TrackInfo(trimmed, null);
                } else {
                    String first = StringUtils.trim(trimmed.substring(0, separator)).toString();
                    String firstPart = first.length() == 0 ? null : first;
                    String second = StringUtils.trim(trimmed.substring(separator + 3)).toString();
                    String secondPart = second.length() == 0 ? null : second;
                    parsed = new TrackInfo(firstPart, secondPart);
                }
            }
            // A live item with no usable first part gets no track info at all. A non-live item
            // always gets one, even when its title is null.
            trackInfo = parsed.title != null ? parsed : null;
        } else {
            trackInfo = new TrackInfo(string, null);
        }

        boolean hasError = controller.getError() != null;

        PlaybackMode kind = PlaybackMode.Archive;
        if (isLive) {
            kind = PlaybackMode.Live;
        }
        boolean playing = controller.isPlaying();
        // Loading means the player wants to play and is either buffering (state 2) or holding an
        // error, so an error during playback shows as loading, not as stopped.
        boolean loading = controller.getPlayWhenReady() && (controller.getPlaybackState() == 2 || hasError);
        long position = 0;
        // Live items always report position 0 and duration 0; an archive also reports duration 0
        // while its duration is TIME_UNSET.
        if (!isLive) {
            controller.verifyThread();
            ControllerImpl positionImpl = controller.impl;
            position = positionImpl.isConnected() ? positionImpl.getPosition() : 0L;
        }
        long duration = !isLive && controller.getDuration() != ExoPlayerImpl.TIME_UNSET ? controller.getDuration() : 0L;
        PlayerError error = controller.getError();
        String message;
        // The error's own message wins; only a null message falls back to the name of its code.
        if (error != null) {
            message = error.getMessage();
            if (message == null) {
                int code = error.errorCode;
                switch (code) {
                    case -110: message = "ERROR_CODE_CONTENT_ALREADY_PLAYING"; break;
                    case -109: message = "ERROR_CODE_END_OF_PLAYLIST"; break;
                    case -108: message = "ERROR_CODE_SETUP_REQUIRED"; break;
                    case -107: message = "ERROR_CODE_SKIP_LIMIT_REACHED"; break;
                    case -106: message = "ERROR_CODE_NOT_AVAILABLE_IN_REGION"; break;
                    case -105: message = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED"; break;
                    case -104: message = "ERROR_CODE_CONCURRENT_STREAM_LIMIT"; break;
                    case -103: message = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED"; break;
                    case -102: message = "ERROR_CODE_AUTHENTICATION_EXPIRED"; break;
                    case -100: message = "ERROR_CODE_DISCONNECTED"; break;
                    case -6: message = "ERROR_CODE_NOT_SUPPORTED"; break;
                    case -4: message = "ERROR_CODE_PERMISSION_DENIED"; break;
                    case -3: message = "ERROR_CODE_BAD_VALUE"; break;
                    case -2: message = "ERROR_CODE_INVALID_STATE"; break;
                    case 1000: message = "ERROR_CODE_UNSPECIFIED"; break;
                    case 1001: message = "ERROR_CODE_REMOTE_ERROR"; break;
                    case 1002: message = "ERROR_CODE_BEHIND_LIVE_WINDOW"; break;
                    case 1003: message = "ERROR_CODE_TIMEOUT"; break;
                    case 1004: message = "ERROR_CODE_FAILED_RUNTIME_CHECK"; break;
                    case 2000: message = "ERROR_CODE_IO_UNSPECIFIED"; break;
                    case 2001: message = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"; break;
                    case 2002: message = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"; break;
                    case 2003: message = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"; break;
                    case 2004: message = "ERROR_CODE_IO_BAD_HTTP_STATUS"; break;
                    case 2005: message = "ERROR_CODE_IO_FILE_NOT_FOUND"; break;
                    case 2006: message = "ERROR_CODE_IO_NO_PERMISSION"; break;
                    case 2007: message = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"; break;
                    case 2008: message = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"; break;
                    case 3001: message = "ERROR_CODE_PARSING_CONTAINER_MALFORMED"; break;
                    case 3002: message = "ERROR_CODE_PARSING_MANIFEST_MALFORMED"; break;
                    case 3003: message = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"; break;
                    case 3004: message = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"; break;
                    case 4001: message = "ERROR_CODE_DECODER_INIT_FAILED"; break;
                    case 4002: message = "ERROR_CODE_DECODER_QUERY_FAILED"; break;
                    case 4003: message = "ERROR_CODE_DECODING_FAILED"; break;
                    case 4004: message = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"; break;
                    case 4005: message = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"; break;
                    case 4006: message = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED"; break;
                    case 5001: message = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"; break;
                    case 5002: message = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"; break;
                    case 5003: message = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED"; break;
                    case 5004: message = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED"; break;
                    case 6000: message = "ERROR_CODE_DRM_UNSPECIFIED"; break;
                    case 6001: message = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"; break;
                    case 6002: message = "ERROR_CODE_DRM_PROVISIONING_FAILED"; break;
                    case 6003: message = "ERROR_CODE_DRM_CONTENT_ERROR"; break;
                    case 6004: message = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"; break;
                    case 6005: message = "ERROR_CODE_DRM_DISALLOWED_OPERATION"; break;
                    case 6006: message = "ERROR_CODE_DRM_SYSTEM_ERROR"; break;
                    case 6007: message = "ERROR_CODE_DRM_DEVICE_REVOKED"; break;
                    case 6008: message = "ERROR_CODE_DRM_LICENSE_EXPIRED"; break;
                    case 7000: message = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED"; break;
                    case 7001: message = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED"; break;
                    default:
                        // Codes not listed above depend on size: 1000005 gives "custom error
                        // code", while 999 gives "invalid error code".
                        message = code >= 1000000 ? "custom error code" : "invalid error code";
                        break;
                }
            }
        } else {
            message = null;
        }
        PlaybackState newState = new PlaybackState(kind, playing, loading, trackInfo, position, duration, message);
        // Every field is rebuilt from the controller on each call; nothing carries over from the
        // previous state.
        holder.update(null, newState);
    }

    /**
     * Runs an action when the player is ready
     */
    public final void runWhenReady(PlayerAction callback) {
        PlayerController controller = this.player;
        // When connected, the action runs synchronously on the caller's thread; otherwise it waits
        // in pendingActions.
        if (controller != null) {
            callback.accept(controller);
            return;
        }
        this.pendingActions.addLast(callback);
    }

    /** Prepares and plays the live stream. */
    public final void startLive() {
        runWhenReady(c -> {
            PlaybackService.prepareLiveStream(c);
            c.play();
        });
    }

    /** Stops playback and clears the items, so the state goes back to None. */
    public final void stop() {
        runWhenReady(c -> {
            c.stop();
            c.clearMediaItems();
        });
    }

    /** Plays the archive at url, with title as its metadata title. */
    public final void playArchive(String url, String title) {
        runWhenReady(c -> {
            MetadataBuilder metadata = new MetadataBuilder();
            metadata.title = title;
            // Only the URI and the unset time are supplied; the other local settings stay empty.
            LocalConfiguration configuration = new LocalConfiguration(Uri.parse(url), null, null, null,
                    Collections.EMPTY_LIST, null, ImmutableArraySeq.EMPTY, ExoPlayerImpl.TIME_UNSET);
            // The url doubles as the media id, so an archive item matches the live id checked in
            // updateMediaState only if the url equals it.
            c.setMediaItem(new MediaItem(url, new ClippingConfig(new ClippingBuilder()), configuration,
                    new LiveConfig(new LiveConfigBuilder()), new MediaMetadata(metadata), RequestMetadata.EMPTY));
            c.prepare();
            c.play();
        });
    }

    /** Pauses while playing or reconnecting, as the button label says; otherwise (re)starts. */
    public final void togglePlayPause() {
        runWhenReady(c -> {
            // The decision uses the last published state, not the controller itself, so it is only
            // as current as the last updateMediaState call.
            PlaybackState current = (PlaybackState) state.getValue();
            if (current.isPlaying || current.isReconnecting) {
                c.pause();
                return;
            }
            // Idle (1) needs prepare before play. Ended (4) is rewound to the default position, so
            // play restarts rather than staying at the end.
            if (c.getPlaybackState() == 1) {
                c.prepare();
            } else if (c.getPlaybackState() == 4) {
                c.seekToDefaultPosition();
            }
            c.play();
        });
    }

    public final void seekTo(long positionMs) {
        // Like every other action, this is queued until a controller exists and then applied to
        // it.
        runWhenReady(c -> c.seekTo(positionMs));
    }
}
