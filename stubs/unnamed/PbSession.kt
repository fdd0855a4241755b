// Stand-in for the media library's session, its builder and bitmap loaders, and the controller
// side (controller, token, future, looper helpers). A controller reaches the session of the
// service named by its token in this process (see MediaSessionService), proxies the session's
// player and reposts the player's events on its own looper.
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.AbstractFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier

class MediaPlayerImpl(
    context: Context, private val player: ExoPlayerImpl, customLayout: ImmutableArraySeq,
    mediaButtonPreferences: ImmutableArraySeq, commandButtons: ImmutableArraySeq, callback: Any?,
    tokenExtras: Bundle, sessionExtras: Bundle, bitmapLoader: BitmapLoader
) {
    @JvmField val impl = SessionImpl("")

    init {
        // Every session here has the same id, so a later session replaces the earlier one in
        // SESSIONS. Media3 throws when a second session uses an id that is already in use.
        synchronized(LOCK) { SESSIONS[impl.sessionId] = this }
    }

    fun getController(): PlayerChecker = player

    class SessionImpl(@JvmField val sessionId: String) {
        @JvmField val controllers = ArrayList<ControllerImpl>()

        // Disconnects the controllers.
        fun release() {
            for (controller in ArrayList(controllers)) controller.disconnect()
            controllers.clear()
        }
    }

    companion object {
        @JvmField val LOCK = Any()
        @JvmField val SESSIONS = HashMap<String, MediaPlayerImpl>()
    }
}

class SessionBuilder(@JvmField val player: ExoPlayerImpl, @JvmField val context: Context) {
    @JvmField var built = false
    @JvmField var bitmapLoader: BitmapLoader? = null
    @JvmField var customLayout = ImmutableArraySeq.EMPTY
    @JvmField var mediaButtonPreferences = ImmutableArraySeq.EMPTY
    @JvmField var commandButtons = ImmutableArraySeq.EMPTY
    @JvmField var callback: TaggedCallback? = null
    @JvmField var tokenExtras: Bundle = Bundle.EMPTY
    @JvmField var sessionExtras: Bundle = Bundle.EMPTY

    companion object {
        @JvmField val DISPLAY_SIZE = AtomicReference<DisplaySize?>()
    }
}

object SessionDefaults {
    @JvmField val BITMAP_SIZE = Supplier { 512 }
}

class DisplaySize(@JvmField val count: Int, @JvmField val sizes: IntArray)

/**
 * This interface declares no methods, so no loader here can decode or load a bitmap. Media3's
 * BitmapLoader declares decodeBitmap and loadBitmap.
 */
interface BitmapLoader

// Two roles share this name: the cache settings of the default loader, and a loader that limits
// bitmaps to a size.
class LoaderAdapter private constructor(
    @JvmField val context: Context?, @JvmField val loader: BitmapLoader?, @JvmField val bitmapSize: Int
) : BitmapLoader {
    @JvmField var cacheLimit = 0

    constructor(context: Context) : this(context, null, 0)
    constructor(loader: BitmapLoader, bitmapSize: Int, tag: Byte) : this(null, loader, bitmapSize)
}

class DefaultBitmapLoader(@JvmField val config: LoaderAdapter) : BitmapLoader
class ThreadSafeLoader(@JvmField val loader: BitmapLoader) : BitmapLoader
class ContextAdapter(holder: Any)
class LegacyConnector(adapter: ContextAdapter)

class ControllerInfo(val packageName: String, val interfaceVersion: Int)

/**
 * The component is not looked up. Media3's SessionToken asks the package manager and throws
 * IllegalArgumentException when the component is not a session or browser service.
 */
class ControllerToken(context: Context, @JvmField val componentName: ComponentName) {
    @JvmField val info = Info()

    // The token of a session service, never of a legacy browser service.
    class Info {
        fun isLegacy() = false
    }
}

class PlayerController(
    context: Context, token: ControllerToken, connectionHints: Bundle, listener: Any?, private val looper: Looper,
    future: LooperFuture, legacy: LegacyConnector?
) : PlayerChecker {
    @JvmField val impl = ControllerImpl(context, token.componentName, looper, future)
    @JvmField val window = PlaybackTimeline.Window()

    private fun player() = impl.player

    fun verifyThread() = check(Looper.myLooper() == looper) { "Controller used from a wrong thread" }
    fun addListener(listener: PlayerStateListener) = impl.listeners.add(listener)
    fun getMediaItemCount() = player()?.getMediaItemCount() ?: 0
    fun getTimeline() = player()?.getCurrentTimeline() ?: PlaybackTimeline.EMPTY
    fun getError() = player()?.getPlayerError()
    fun isPlaying() = player()?.isPlaying() ?: false
    fun getPlayWhenReady() = player()?.getPlayWhenReady() ?: false
    fun getPlaybackState() = player()?.getPlaybackState() ?: 1
    fun getDuration() = player()?.getDuration() ?: ExoPlayerImpl.TIME_UNSET
    override fun setMediaItem(item: MediaItem) { player()?.setMediaItem(item) }
    override fun prepare() { player()?.prepare() }
    fun play() { player()?.play() }
    fun pause() { player()?.pause() }
    fun stop() { player()?.stop() }
    fun clearMediaItems() { player()?.clearMediaItems() }
    fun seekTo(positionMs: Long) { player()?.seekTo(positionMs) }
    fun seekToDefaultPosition() { player()?.seekToDefaultPosition() }
}

class ControllerImpl(
    @JvmField val context: Context, private val name: ComponentName, looper: Looper, private val future: LooperFuture
) : ServiceConnection {
    private val handler = Handler(looper)
    @JvmField var player: ExoPlayerImpl? = null
    @JvmField val listeners = CopyOnWriteArrayList<PlayerStateListener>()
    private val forwarder = PlayerStateListener { handler.post { for (l in listeners) l.onEvents() } }

    init {
        // Android creates the service for this bind. Under Robolectric the host creates it (or
        // robolectric.bindRealServices does), and its onCreate connects the waiting controllers.
        context.bindService(Intent().setComponent(name), this, Context.BIND_AUTO_CREATE)
        MediaSessionService.connect(name, this)
    }

    // Asks the service for its session on this controller's looper; without one it waits again.
    fun connect(service: MediaSessionService) {
        handler.post {
            val session = service.onGetSession(ControllerInfo(context.packageName, 1))
            if (session == null) {
                MediaSessionService.await(name, this)
            } else {
                session.impl.controllers.add(this)
                player = (session.getController() as ExoPlayerImpl).also { it.addListener(forwarder) }
                future.onConnected()
            }
        }
    }

    fun disconnect() {
        player?.removeListener(forwarder)
        player = null
        forwarder.onEvents()
    }

    fun isConnected() = player != null
    fun getCurrentIndex() = player?.getCurrentMediaItemIndex() ?: -1
    fun getMetadata() = player?.getMediaMetadata() ?: MediaInfo.EMPTY
    fun getPosition() = player?.getCurrentPosition() ?: 0L

    /**
     * The binder is ignored. The controller reaches the session through
     * MediaSessionService.connect inside this process, not through the service binder as media3's
     * controller does.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
    override fun onServiceDisconnected(name: ComponentName?) {}
}

// Completes with the controller once it is both handed over and connected.
class LooperFuture(looper: Looper) : AbstractFuture<PlayerController>() {
    private var controller: PlayerController? = null
    private var connected = false

    fun setController(controller: PlayerController) {
        this.controller = controller
        complete()
    }

    fun onConnected() {
        connected = true
        complete()
    }

    private fun complete() {
        if (connected) controller?.let { set(it) }
    }
}

class TaggedPlayerTask(private val future: LooperFuture, private val controller: PlayerController, tag: Byte) : Runnable {
    override fun run() = future.setController(controller)
}

object LooperUtil {
    @JvmStatic
    fun currentOrMainLooper(): Looper = Looper.myLooper() ?: Looper.getMainLooper()

    @JvmStatic
    fun postOrRun(handler: Handler, runnable: Runnable): Boolean {
        if (handler.looper != Looper.myLooper()) return handler.post(runnable)
        runnable.run()
        return true
    }
}

enum class SameThreadExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}
