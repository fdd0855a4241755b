/*
 * Runs a media session service that owns one player and its session for background playback of a
 * live stream. onCreate builds an HTTP-backed source factory and a player with audio focus,
 * noisy-audio handling and a wake mode. It wraps that player in a session whose bitmap loader is
 * layered according to the SDK level, then registers a default network callback. prepareLiveStream
 * loads the fixed live item, restartStaleStream reloads it after a long stall, onTaskRemoved stops
 * the service when nothing is playing, and onDestroy tears everything down step by step. The
 * player field is the shared state: it is set in onCreate, returned to every controller, and
 * cleared on destroy.
 */
package org.velmerex.app.playback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.media3.session.MediaSessionService;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AudioSettings;
import unnamed.BandwidthTracker;
import unnamed.BitmapLoader;
import unnamed.ClippingBuilder;
import unnamed.ClippingConfig;
import unnamed.CombinedAdapter;
import unnamed.CommonUtils;
import unnamed.CompositeSourceFactory;
import unnamed.ConnectivityCallback;
import unnamed.ControllerInfo;
import unnamed.CueGroup;
import unnamed.DefaultBitmapLoader;
import unnamed.DeviceIdHelper;
import unnamed.DisplaySize;
import unnamed.DrmBuilder;
import unnamed.DrmConfiguration;
import unnamed.EmptyIterator;
import unnamed.Equality;
import unnamed.EventCollector;
import unnamed.ExoPlayerImpl;
import unnamed.FallbackSource;
import unnamed.HandlerWrapper;
import unnamed.HttpSourceFactory;
import unnamed.ImmutableArraySeq;
import unnamed.ImmutableSeq;
import unnamed.InternalPlayer;
import unnamed.ListenerEvent;
import unnamed.ListenerHolder;
import unnamed.LiveConfig;
import unnamed.LiveConfigBuilder;
import unnamed.LoaderAdapter;
import unnamed.LocalConfiguration;
import unnamed.MediaItem;
import unnamed.MediaLibraryRegistry;
import unnamed.MediaLog;
import unnamed.MediaMetadata;
import unnamed.MediaPlayerImpl;
import unnamed.MediaSourceFactoryAdapter;
import unnamed.MetadataBuilder;
import unnamed.NoisyManager;
import unnamed.PlatformInfo;
import unnamed.PlaybackInfo;
import unnamed.PlayerBuilder;
import unnamed.PlayerChecker;
import unnamed.PlayerEventListener;
import unnamed.PlayerListenerAdapter;
import unnamed.PlayerStateListener;
import unnamed.ReleaseTask;
import unnamed.RequestMetadata;
import unnamed.ServiceTask;
import unnamed.SessionBuilder;
import unnamed.SessionDefaults;
import unnamed.SourceCallback;
import unnamed.SourceProvider;
import unnamed.TaggedCallback;
import unnamed.ThreadSafeLoader;
import unnamed.WaitCondition;
import unnamed.WrappedFactory;
import unnamed.WrappedListenerSet;

/**
 * Background playback service based on MediaSessionService.
 */
public final class PlaybackService extends MediaSessionService {
    public static final int STABLE;

    /**
     * Holds the session, which is null before onCreate and after onDestroy. onTaskRemoved,
     * restartStaleStream and onDestroy all check it for null.
     */
    public MediaPlayerImpl player;
    /**
     * The live source provider's callback is built around this set, so its source events reach
     * these listeners.
     */
    public final WrappedListenerSet listeners = new WrappedListenerSet(
            new WrappedFactory((byte) 29));

    /** Time at which playback was first seen interrupted, or null. */
    public Long stallStartTime;

    /**
     * Both the manager and the callback are kept so that onDestroy can unregister the same
     * callback instance.
     */
    public ConnectivityManager connectivityManager;
    public ConnectivityCallback networkCallback;
    /**
     * Handler on the main looper. onDestroy removes all of its pending callbacks and messages
     * first.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ServiceTask serviceTask = new ServiceTask(this, (byte) 0);
    /**
     * This listener is added to the player in onCreate.
     */
    public final PlayerEventListener playerEventListener = new PlayerEventListener(this);

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The HTTP upstream follows redirects across protocols, and its connect and read timeouts
        // are 15 seconds each.
        HttpSourceFactory httpFactory = new HttpSourceFactory();
        httpFactory.allowCrossProtocolRedirects = true;
        httpFactory.connectTimeoutMs = 15000;
        httpFactory.readTimeoutMs = 15000;
        CombinedAdapter upstreamFactory = new CombinedAdapter(this, httpFactory);
        // Both providers share one upstream factory. The live provider reports to the listener
        // set, and the other uses a fallback callback. The composite factory combines the two.
        SourceProvider liveSourceProvider = new SourceProvider(upstreamFactory);
        WrappedListenerSet listeners = this.listeners;
        liveSourceProvider.setSourceCallback(new SourceCallback(listeners));
        SourceProvider fallbackSourceProvider = new SourceProvider(upstreamFactory);
        fallbackSourceProvider.setSourceCallback(new FallbackSource((byte) 7));
        CompositeSourceFactory sourceFactory = new CompositeSourceFactory(liveSourceProvider, fallbackSourceProvider);

        PlayerBuilder builder = new PlayerBuilder(this);
        // Each builder setting is preceded by a not-yet-built check. Setting built to true last
        // makes any later change fail that check.
        CommonUtils.checkState(!builder.built);
        builder.mediaSourceFactory = new MediaSourceFactoryAdapter(sourceFactory, (byte) 2);
        AudioSettings audioSettings = new AudioSettings(1, 0, 1, 1, 0, false, true);
        CommonUtils.checkState(!builder.built);
        builder.audioAttributes = audioSettings;
        builder.handleAudioFocus = true;
        CommonUtils.checkState(!builder.built);
        builder.handleAudioBecomingNoisy = true;
        CommonUtils.checkState(!builder.built);
        // The wake mode value is stored together with a flag marking it as explicitly set.
        builder.wakeMode = 2;
        builder.wakeModeSet = true;
        CommonUtils.checkState(!builder.built);
        builder.built = true;
        // The player is built from the finished builder and gets the service's listener before the
        // session wraps it.
        ExoPlayerImpl exoPlayer = new ExoPlayerImpl(builder);
        exoPlayer.addListener(playerEventListener);

        SessionBuilder sessionBuilder = new SessionBuilder(exoPlayer, this);
        CommonUtils.checkState(!sessionBuilder.built);
        sessionBuilder.built = true;
        Object lock = MediaPlayerImpl.LOCK;
        int bitmapSize = SessionDefaults.BITMAP_SIZE.get();
        int sdkInt = Build.VERSION.SDK_INT;
        Context context = sessionBuilder.context;
        // Below API 27 the size is raised to at least 320 dp in pixels, since unit 1 is
        // TypedValue.COMPLEX_UNIT_DIP. Example: at density 2.0 that is 640 px, so any smaller size
        // becomes 640.
        if (sdkInt < Build.VERSION_CODES.O_MR1) {
            bitmapSize = Math.max(bitmapSize,
                    (int) TypedValue.applyDimension(1, 320.0F, context.getResources().getDisplayMetrics()));
        }
        BitmapLoader loader = sessionBuilder.bitmapLoader;
        // With no loader supplied, a default one is created whose cache limit is twice the bitmap
        // size minus one. For example, a size of 512 gives a limit of 1023.
        if (loader == null) {
            LoaderAdapter loaderConfig = new LoaderAdapter(context);
            loaderConfig.cacheLimit = (bitmapSize << 1) - 1;
            loader = sessionBuilder.bitmapLoader = new DefaultBitmapLoader(loaderConfig);
        }
        // Whichever loader is in place is wrapped in an adapter that carries the computed bitmap
        // size.
        BitmapLoader bitmapLoader = new LoaderAdapter(loader, bitmapSize, (byte) 4);
        sessionBuilder.bitmapLoader = bitmapLoader;
        // Only on API 29 is an extra wrapper added, and it carries display-derived size limits.
        if (sdkInt == 29) {
            // Cache the display-derived size limits once.
            AtomicReference sizeReference = SessionBuilder.DISPLAY_SIZE;
            DisplaySize displaySize = (DisplaySize) sizeReference.get();
            // The sizes are computed only while the shared static reference is still empty.
            // Afterwards the stored value is reused.
            if (displaySize == null) {
                Display defaultDisplay = context.getSystemService(WindowManager.class).getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                Point realPoint = new Point();
                defaultDisplay.getRealSize(realPoint);
                int y = realPoint.y;
                int x = realPoint.x;
                // getSize gives the usable area and getRealSize gives the full screen. Their
                // per-axis differences are the decorations, and swapping the real axes gives the
                // usable size in the other orientation. Example: real 1080x2400 and usable
                // 1080x2280 give rotatedX 2400-0=2400 and rotatedY 1080-120=960.
                int rotatedX = y - (x - point.x);
                int rotatedY = x - (y - point.y);
                Point rotatedPoint = new Point(rotatedX, rotatedY);
                // Each entry is the larger sixth of the two sides for one orientation. With the
                // example, 1080/6=180 and 2280/6=380 give 380, and 2400/6=400 and 960/6=160 give
                // 400.
                int[] sizes = {Math.max(point.x / 6, point.y / 6), Math.max(rotatedPoint.x / 6, rotatedPoint.y / 6)};
                displaySize = new DisplaySize(2, sizes);
                sizeReference.set(displaySize);
            }
            bitmapLoader = sessionBuilder.bitmapLoader = new CombinedAdapter(bitmapLoader, displaySize, (byte) 21);
        }
        // ThreadSafeLoader is applied last, over the size and display adapters. The session
        // receives this outermost loader.
        sessionBuilder.bitmapLoader = new ThreadSafeLoader(bitmapLoader);
        Bundle sessionExtras = sessionBuilder.sessionExtras;
        BitmapLoader finalLoader = sessionBuilder.bitmapLoader;
        ExoPlayerImpl sessionPlayer = sessionBuilder.player;
        ImmutableArraySeq customLayout = sessionBuilder.customLayout;
        ImmutableArraySeq mediaButtonPreferences = sessionBuilder.mediaButtonPreferences;
        ImmutableArraySeq commandButtons = sessionBuilder.commandButtons;
        TaggedCallback callback = sessionBuilder.callback;
        Bundle tokenExtras = sessionBuilder.tokenExtras;
        // The session takes the other builder fields as they stand; only the bitmap loader was
        // replaced above.
        player = new MediaPlayerImpl(context, sessionPlayer, customLayout, mediaButtonPreferences, commandButtons,
                callback, tokenExtras, sessionExtras, finalLoader);

        // Register a default network callback
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any exception from registering is caught. networkCallback stays set, so onDestroy still
        // tries to unregister it.
        networkCallback = new ConnectivityCallback(this, (byte) 1);
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (Throwable e) {
        }
    }

    /**
     * Creates a MediaItem for the live stream URL,
     * sets it on the player and prepares it.
     */
    public static void prepareLiveStream(PlayerChecker player) {
        // All builders stay at their defaults. Only the URI, the MIME type, the media id and the
        // title and artist metadata are set.
        ClippingBuilder clippingBuilder = new ClippingBuilder();
        DrmBuilder drmBuilder = new DrmBuilder();
        List streamKeys = Collections.EMPTY_LIST;
        EmptyIterator emptyIterator = ImmutableSeq.EMPTY_ITERATOR;
        ImmutableArraySeq subtitles = ImmutableArraySeq.EMPTY;
        LiveConfigBuilder liveConfigBuilder = new LiveConfigBuilder();
        RequestMetadata requestMetadata = RequestMetadata.EMPTY;

        Uri streamUri =
                Uri.parse("https://live-audio.example/stream");

        MetadataBuilder metadataBuilder = new MetadataBuilder();
        metadataBuilder.title = "Sample Station";
        metadataBuilder.artist = "Sample Station";
        MediaMetadata metadata = new MediaMetadata(metadataBuilder);

        // A DRM configuration is attached only when the DRM builder has a scheme. The check
        // requires a scheme whenever a license URI is present.
        CommonUtils.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        // Uri.parse does not return null, so the local configuration is always built. Its MIME
        // type is audio/mpeg and its last argument is TIME_UNSET.
        LocalConfiguration localConfiguration = streamUri != null
                ? new LocalConfiguration(streamUri, "audio/mpeg",
                drmBuilder.scheme != null ? new DrmConfiguration(drmBuilder) : null,
                null,
                streamKeys,
                null,
                subtitles,
                ExoPlayerImpl.TIME_UNSET) : null;

        // restartStaleStream compares against this media id to recognise the live item.
        player.setMediaItem(new MediaItem("velmerex-live", new ClippingConfig(clippingBuilder), localConfiguration,
                new LiveConfig(liveConfigBuilder), metadata, requestMetadata));
        // The item must be set before prepare, because prepare loads whatever item is current.
        player.prepare();
    }

    @Override
    public final MediaPlayerImpl onGetSession(ControllerInfo controllerInfo) {
        return player;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // The service stops itself when there is no player, when nothing is playing, or when the
        // playback state equals 1. While playback is active, removing the task leaves the service
        // running.
        PlayerChecker currentPlayer = player != null ? player.getController() : null;
        if (currentPlayer == null || !((ExoPlayerImpl) currentPlayer).isPlaying()
                || ((ExoPlayerImpl) currentPlayer).getPlaybackState() == 1) {
            stopSelf();
        }
    }

    /**
     * Starts a timer while playback is interrupted; once playback is back,
     * re-prepares the live stream if the interruption lasted more than 30 seconds.
     */
    public final void restartStaleStream() {
        MediaPlayerImpl player = this.player;
        if (player == null) return;
        PlayerChecker p = player.getController();
        // elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes do not
        // distort the stall length.
        long now = SystemClock.elapsedRealtime();
        ExoPlayerImpl current = (ExoPlayerImpl) p;

        // An empty playlist is handled like playing: any recorded stall time is cleared rather
        // than a new one started.
        if (current.isPlaying() || current.getMediaItemCount() == 0) {
            // stalledFor is null when no stall was recorded, and a null value blocks the reload
            // below.
            Long stalledFor = stallStartTime != null ? now - stallStartTime : null;
            stallStartTime = null; // Reset

            // Only act on our live stream (never episodes)
            MediaItem currentItem = current.getCurrentMediaItem();
            boolean isOurStream = Equality.equal(currentItem != null ? currentItem.mediaId : null,
                    "velmerex-live");
            // Example: a stall recorded at 100000 ms and playback resuming at 131000 ms gives
            // 31000, which is above 30000, so the live item is prepared again. Resuming at exactly
            // 130000 ms does nothing.
            if (isOurStream && stalledFor != null && stalledFor > 30000L) {
                prepareLiveStream(p);
            }
        } else if (stallStartTime == null) {
            stallStartTime = now;
        }
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        // Unregistering is attempted only while a callback is held, and any exception it throws is
        // ignored. Clearing the field afterwards prevents a second attempt.
        if (networkCallback != null) {
            try {
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            } catch (Throwable ignored) {
            }
            networkCallback = null;
        }
        MediaPlayerImpl player = this.player;
        if (player != null) {
            // Release the player, then the session.
            ExoPlayerImpl exoPlayer = (ExoPlayerImpl) player.getController();
            // The release is logged with the player's identity hash and the registered module
            // list. That list is read under the registry class's lock.
            StringBuilder builder = new StringBuilder("Release ")
                    .append(Integer.toHexString(System.identityHashCode(exoPlayer))).append(" [AndroidXMedia3/1.11.1] [")
                    .append(PlatformInfo.DEVICE_DEBUG_INFO).append("] [");
            HashSet modules = MediaLibraryRegistry.registeredModules;
            String registeredModules;
            synchronized (MediaLibraryRegistry.class) {
                registeredModules = MediaLibraryRegistry.registeredModulesString;
            }
            MediaLog.info("ExoPlayerImpl", builder.append(registeredModules).append("]").toString());
            // The thread check runs before any player state is changed.
            exoPlayer.verifyApplicationThread();
            NoisyManager noisyManager = exoPlayer.noisyManager;
            // Noisy-audio handling and the wake and wifi locks are turned off before the playback
            // thread is released.
            noisyManager.setEnabled(false);
            exoPlayer.wakeLockManager.setStayAwake(false);
            exoPlayer.wifiLockManager.setStayAwake(false);
            DeviceIdHelper deviceIdHelper = exoPlayer.deviceIdHelper;
            // The device id listener is unregistered only on API 34 and above, and only if the
            // weakly held context still exists.
            if (deviceIdHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Context context = (Context) ((WeakReference) deviceIdHelper.contextRef).get();
                if (context != null) {
                    context.unregisterDeviceIdChangeListener(deviceIdHelper.listener);
                }
            }
            // Pending adapter callbacks are dropped and the adapter's listener is removed from the
            // player, so no late state events arrive.
            PlayerListenerAdapter listenerAdapter = exoPlayer.listenerAdapter;
            ((HandlerWrapper) listenerAdapter.handlerWrapper).handler.removeCallbacksAndMessages(null);
            ((ExoPlayerImpl) listenerAdapter.player).removeListener((PlayerStateListener) listenerAdapter.listener);
            InternalPlayer internalPlayer = exoPlayer.internalPlayer;
            boolean releasedInTime;
            // The release message is sent only once, and only while the playback thread is alive.
            // The caller then waits up to 500 ms. On timeout, an event with code 10 is sent to
            // listeners before they are released.
            if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive()) {
                internalPlayer.released = true;
                WaitCondition condition = new WaitCondition(0);
                internalPlayer.handler.obtainMessage(7, condition).sendToTarget();
                releasedInTime = condition.blockWithTimeout(500L);
            } else {
                releasedInTime = true;
            }
            if (!releasedInTime) {
                exoPlayer.listeners.sendEvent(10, new ListenerEvent((byte) 27));
            }
            exoPlayer.listeners.release();
            exoPlayer.playbackInfoUpdateHandler.handler.removeCallbacksAndMessages(null);
            BandwidthTracker bandwidthTracker = exoPlayer.bandwidthTracker;
            EventCollector analyticsCollector = exoPlayer.analyticsCollector;
            // Only holders whose listener is the analytics collector are marked released and
            // removed. Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the
            // loop does not throw.
            CopyOnWriteArrayList holders = bandwidthTracker.eventDispatcher.listeners;
            for (ListenerHolder holder : (CopyOnWriteArrayList<ListenerHolder>) holders) {
                if (holder.listener == analyticsCollector) {
                    holder.released = true;
                    holders.remove(holder);
                }
            }
            PlaybackInfo playbackInfo = exoPlayer.playbackInfo;
            // While sleeping for offload, the position is first re-estimated so that the masked
            // state starts from the current position.
            if (playbackInfo.sleepingForOffload) {
                playbackInfo = playbackInfo.copyWithEstimatedPosition();
                exoPlayer.playbackInfo = playbackInfo;
            }
            // The state is masked to 1 and the loading period is set to the playing period. The
            // buffered position then equals the position and the total buffered duration is zero,
            // so nothing shows as buffered.
            PlaybackInfo idleInfo = ExoPlayerImpl.maskPlaybackState(playbackInfo, 1);
            exoPlayer.playbackInfo = idleInfo;
            PlaybackInfo loadingInfo = idleInfo.copyWithLoadingPeriodId(idleInfo.periodId);
            exoPlayer.playbackInfo = loadingInfo;
            loadingInfo.bufferedPositionUs = loadingInfo.positionUs;
            exoPlayer.playbackInfo.totalBufferedDurationUs = 0L;
            EventCollector collector = exoPlayer.analyticsCollector;
            HandlerWrapper collectorHandler = collector.handler;
            // The collector's own release is posted to its handler instead of running here.
            collectorHandler.post(new ReleaseTask(collector, (byte) 12));
            // Surface callbacks are removed first, and an owned surface is released and its
            // reference cleared.
            exoPlayer.removeSurfaceCallbacks();
            Surface surface = exoPlayer.ownedSurface;
            if (surface != null) {
                surface.release();
                exoPlayer.ownedSurface = null;
            }
            // Cues are reset and the player is marked released before the final timeline check.
            exoPlayer.currentCues = CueGroup.EMPTY_TIME_ZERO;
            exoPlayer.released = true;
            // For a non-empty timeline, the check asserts that the current period uid is still
            // present. Its message is formatted in Locale.US with the uid, the timeline class name
            // and the period count.
            if (!exoPlayer.playbackInfo.timeline.isEmpty()) {
                PlaybackInfo info = exoPlayer.playbackInfo;
                boolean periodFound = info.timeline.getIndexOfPeriod(info.periodId.periodUid) != -1;
                Locale locale = Locale.US;
                Object[] args = new Object[3];
                PlaybackInfo currentInfo = exoPlayer.playbackInfo;
                args[0] = currentInfo.periodId.periodUid;
                args[1] = currentInfo.timeline.getClass().getName();
                args[2] = exoPlayer.playbackInfo.timeline.getPeriodCount();
                CommonUtils.checkState(String.format(locale, "periodUid %s not found in timeline %s with size %d", args), periodFound);
            }
            try {
                // The session id is removed from the shared map under the shared lock before the
                // session is released. Exceptions from either step are ignored.
                synchronized (MediaPlayerImpl.LOCK) {
                    MediaPlayerImpl.SESSIONS.remove(player.impl.sessionId);
                }
                player.impl.release();
            } catch (Exception ignored) {
            }
        }
        // The field is cleared even when no player existed, so later calls see no session before
        // the superclass finishes destruction.
        this.player = null;
        super.onDestroy();
    }

}
