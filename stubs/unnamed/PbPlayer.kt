// Stand-in for the media library's player (ExoPlayerImpl, its builder, listeners, playback thread
// and release-time records). The player keeps its playlist, playWhenReady, the state (1 idle,
// 2 buffering, 3 ready, 4 ended), the error and the metadata. prepare opens the current item's URI
// through the builder's source chain (HttpSourceFactory's timeouts and redirect rule) on a
// background thread and posts the result to the main looper: once bytes arrive it is READY
// (playing while playWhenReady); a failed open gives a PlayerError with the library's code and no
// message (2001 connection failed or unknown host, 2002 timeout, 2004 bad HTTP status), an empty
// stream 3003 "No audio data". Nothing is decoded or played out. The position advances with
// SystemClock.elapsedRealtime while playing. The duration is estimated as a constant-bitrate MP3
// player does: Content-Length * 8 / bitrate, with the bitrate read from the first MPEG audio frame
// header in the bytes (128 kbit/s when none is found); a stream without Content-Length (the live
// stream) has none (TIME_UNSET).
package unnamed

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.IntConsumer

fun interface PlayerStateListener {
    fun onEvents()
}

interface PlayerChecker {
    fun setMediaItem(item: MediaItem)
    fun prepare()
}

class PlayerError(message: String?, @JvmField val errorCode: Int) : Exception(message) {
    companion object {
        fun of(e: IOException) = PlayerError(null, if (e is SocketTimeoutException) 2002 else 2001)
    }
}

class PlayerBuilder(@JvmField val context: Context) {
    @JvmField var built = false
    @JvmField var mediaSourceFactory: MediaSourceFactoryAdapter? = null
    @JvmField var audioAttributes: AudioSettings? = null
    @JvmField var handleAudioFocus = false
    @JvmField var handleAudioBecomingNoisy = false
    @JvmField var wakeMode = 0
    @JvmField var wakeModeSet = false
}

class AudioSettings(
    @JvmField val contentType: Int, @JvmField val flags: Int, @JvmField val usage: Int,
    @JvmField val allowedCapturePolicy: Int, @JvmField val spatializationBehavior: Int,
    isContentSpatialized: Boolean, isDefault: Boolean
)

class ExoPlayerImpl(builder: PlayerBuilder) : PlayerChecker {
    private val looper = Looper.myLooper() ?: Looper.getMainLooper()
    private val handler = Handler(looper)
    private val source = builder.mediaSourceFactory!!.get()
    @JvmField val listeners = ListenerSet(handler)
    @JvmField val noisyManager = NoisyManager()
    @JvmField val wakeLockManager = LockManager()
    @JvmField val wifiLockManager = LockManager()
    @JvmField val deviceIdHelper: DeviceIdHelper? = null
    @JvmField val listenerAdapter = PlayerListenerAdapter(HandlerWrapper(handler), this, PlayerStateListener {})
    @JvmField val internalPlayer = InternalPlayer()
    @JvmField val playbackInfoUpdateHandler = HandlerWrapper(handler)
    @JvmField val analyticsCollector = EventCollector(HandlerWrapper(handler))
    @JvmField val bandwidthTracker = BandwidthTracker()
    @JvmField var playbackInfo = PlaybackInfo(PlaybackTimeline.EMPTY, PlaybackInfo.PeriodId(null), 1, 0L)
    @JvmField var ownedSurface: Surface? = null
    @JvmField var currentCues = CueGroup.EMPTY_TIME_ZERO
    @JvmField var released = false

    private var items = emptyList<MediaItem>()
    private var state = 1
    private var playWhenReady = false
    private var error: PlayerError? = null
    private var durationMs = TIME_UNSET
    private var basePositionMs = 0L
    private var baseTimeMs = 0L
    private var loadId = 0
    private val endTask = Runnable { change { state = 4 } }

    init {
        bandwidthTracker.eventDispatcher.listeners.add(ListenerHolder(analyticsCollector))
    }

    fun addListener(listener: PlayerStateListener) = listeners.listeners.add(listener)
    fun removeListener(listener: PlayerStateListener) = listeners.listeners.remove(listener)

    fun verifyApplicationThread() =
        check(Looper.myLooper() == looper) { "Player is accessed on the wrong thread" }

    fun removeSurfaceCallbacks() {}

    fun isPlaying() = playWhenReady && state == 3
    fun getPlaybackState() = state
    fun getPlayWhenReady() = playWhenReady
    fun getPlayerError() = error
    fun getMediaItemCount() = items.size
    fun getCurrentMediaItemIndex() = if (items.isEmpty()) -1 else 0
    fun getCurrentMediaItem() = items.firstOrNull()
    fun getCurrentTimeline() = PlaybackTimeline(items)
    fun getMediaMetadata(): MediaInfo = items.firstOrNull()?.mediaMetadata ?: MediaInfo.EMPTY
    fun getDuration() = durationMs

    fun getCurrentPosition(): Long {
        if (!isPlaying()) return basePositionMs
        val p = basePositionMs + SystemClock.elapsedRealtime() - baseTimeMs
        return if (durationMs == TIME_UNSET) p else minOf(p, durationMs)
    }

    override fun setMediaItem(item: MediaItem) {
        verifyApplicationThread()
        change {
            items = listOf(item)
            basePositionMs = 0
            durationMs = TIME_UNSET
            if (state != 1) load()
        }
    }

    fun clearMediaItems() = change {
        items = emptyList()
        basePositionMs = 0
        durationMs = TIME_UNSET
        loadId++
        if (state != 1) state = 4
    }

    override fun prepare() {
        verifyApplicationThread()
        if (state == 1) change {
            error = null
            if (items.isEmpty()) state = 4 else load()
        }
    }

    fun play() = change { playWhenReady = true }
    fun pause() = change { playWhenReady = false }

    fun stop() = change {
        state = 1
        error = null
        loadId++
    }

    fun seekTo(positionMs: Long) = change {
        basePositionMs = if (durationMs == TIME_UNSET) maxOf(0, positionMs) else positionMs.coerceIn(0, durationMs)
        if (state == 4) state = 3
    }

    fun seekToDefaultPosition() = seekTo(0)

    // Rebases the position, applies the change, schedules the end of a known duration and tells
    // the listeners.
    private inline fun change(block: () -> Unit) {
        basePositionMs = getCurrentPosition()
        baseTimeMs = SystemClock.elapsedRealtime()
        block()
        handler.removeCallbacks(endTask)
        if (isPlaying() && durationMs != TIME_UNSET) handler.postDelayed(endTask, durationMs - basePositionMs)
        val timeline = getCurrentTimeline()
        playbackInfo = PlaybackInfo(timeline, PlaybackInfo.PeriodId(items.firstOrNull()), state, basePositionMs * 1000)
        listeners.sendEvent(-1, ListenerEvent(0))
    }

    // Buffers the current item: opens its URI off the main thread and reads its first bytes.
    private fun load() {
        state = 2
        val id = ++loadId
        val uri = items[0].localConfiguration?.uri
        Thread {
            val result: Any = try {
                if (uri == null) throw PlayerError("No URI", 2000)
                val connection = source.open(uri)
                try {
                    val bytes = ByteArray(16384)
                    val n = try {
                        connection.inputStream.readNBytes(bytes, 0, bytes.size)
                    } catch (e: IOException) {
                        throw PlayerError.of(e)
                    }
                    if (n <= 0) throw PlayerError("No audio data", 3003)
                    val length = connection.contentLengthLong
                    if (length < 0) TIME_UNSET else mp3DurationMs(bytes, n, length)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e as? PlayerError ?: PlayerError(e.toString(), 2000)
            }
            handler.post {
                if (id == loadId) change {
                    if (result is PlayerError) {
                        error = result
                        state = 1
                    } else {
                        durationMs = result as Long
                        state = 3
                    }
                }
            }
        }.start()
    }

    class LockManager {
        var stayAwake = false
    }

    class ListenerSet(private val handler: Handler) {
        @JvmField val listeners = CopyOnWriteArrayList<PlayerStateListener>()
        private var released = false

        // Delivered later on the player's looper, so a listener may call the player back.
        fun sendEvent(eventFlag: Int, event: ListenerEvent) {
            handler.post { if (!released) for (l in listeners) event.invoke(l) }
        }

        fun release() {
            released = true
            listeners.clear()
        }
    }

    companion object {
        const val TIME_UNSET = -9223372036854775807L

        // Bit rates in kbit/s by bitrate index 1-14: MPEG-1 layer I, II, III; MPEG-2/2.5 layer I;
        // MPEG-2/2.5 layers II and III.
        private val BITRATES = arrayOf(
            intArrayOf(32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448),
            intArrayOf(32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384),
            intArrayOf(32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320),
            intArrayOf(32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256),
            intArrayOf(8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)
        )

        @JvmStatic
        fun maskPlaybackState(info: PlaybackInfo, state: Int) = info.copy(playbackState = state)

        // Skips an ID3v2 tag, then takes the bitrate of the first valid frame header.
        fun mp3DurationMs(b: ByteArray, n: Int, length: Long): Long {
            var start = 0
            if (n >= 10 && b[0] == 'I'.code.toByte() && b[1] == 'D'.code.toByte() && b[2] == '3'.code.toByte()) {
                start = 10
                for (k in 6..9) start += (b[k].toInt() and 127) shl (7 * (9 - k))
            }
            var kbps = 128
            var first = start
            for (i in start until n - 2) {
                val rate = bitrate(b[i].toInt() and 255, b[i + 1].toInt() and 255, b[i + 2].toInt() and 255)
                if (rate > 0) {
                    kbps = rate
                    first = i
                    break
                }
            }
            return maxOf(0L, length - first) * 8 / kbps
        }

        private fun bitrate(b0: Int, b1: Int, b2: Int): Int {
            if (b0 != 255 || b1 and 0xE0 != 0xE0) return 0
            val version = b1 shr 3 and 3 // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5, 1 reserved
            val layer = b1 shr 1 and 3 // 3 layer I, 2 layer II, 1 layer III, 0 reserved
            val index = b2 shr 4
            if (version == 1 || layer == 0 || index == 0 || index == 15 || b2 shr 2 and 3 == 3) return 0
            val row = if (version == 3) 3 - layer else if (layer == 3) 3 else 4
            return BITRATES[row][index - 1]
        }
    }
}

class NoisyManager {
    var enabled = true
}

class ListenerEvent(tag: Byte) {
    fun invoke(listener: PlayerStateListener) = listener.onEvents()
}

// The record of the player's state that release masks to idle.
data class PlaybackInfo(
    @JvmField val timeline: PlaybackTimeline, @JvmField val periodId: PeriodId, @JvmField val playbackState: Int,
    @JvmField val positionUs: Long, @JvmField val loadingPeriodId: PeriodId = periodId,
    @JvmField val sleepingForOffload: Boolean = false
) {
    @JvmField var bufferedPositionUs = positionUs
    @JvmField var totalBufferedDurationUs = 0L

    fun copyWithEstimatedPosition() = copy(sleepingForOffload = false)
    fun copyWithLoadingPeriodId(id: PeriodId) = copy(loadingPeriodId = id)

    class PeriodId(@JvmField val periodUid: Any?)
}

// The playback thread is the application thread here: the release message (7) opens its
// WaitCondition at once, so release never waits.
class InternalPlayer {
    @JvmField var released = false
    @JvmField val playbackLooper: Looper = Looper.getMainLooper()
    @JvmField val handler: Handler = object : Handler(playbackLooper) {
        override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
            if (msg.what == 7) (msg.obj as WaitCondition).open()
            return true
        }
    }
}

// Waits on the real clock (a latch), never on Robolectric's paused one.
class WaitCondition(tag: Int) {
    private val latch = CountDownLatch(1)
    fun open() = latch.countDown()
    fun blockWithTimeout(timeoutMs: Long) = latch.await(timeoutMs, TimeUnit.MILLISECONDS)
}

class HandlerWrapper(@JvmField val handler: Handler) {
    fun post(runnable: Runnable) = handler.post(runnable)
}

class PlayerListenerAdapter(@JvmField val handlerWrapper: Any, @JvmField val player: Any, @JvmField val listener: Any)

class DeviceIdHelper(@JvmField val contextRef: WeakReference<Context>, @JvmField val listener: DeviceIdListener)

class DeviceIdListener : IntConsumer {
    override fun accept(deviceId: Int) {}
}

class EventCollector(@JvmField val handler: HandlerWrapper) {
    @JvmField var released = false
}

class ReleaseTask(private val collector: EventCollector, tag: Byte) : Runnable {
    override fun run() {
        collector.released = true
    }
}

class BandwidthTracker {
    @JvmField val eventDispatcher = EventDispatcher()

    class EventDispatcher {
        @JvmField val listeners = CopyOnWriteArrayList<ListenerHolder>()
    }
}

class ListenerHolder(@JvmField val listener: Any?) {
    @JvmField var released = false
}

class CueGroup private constructor() {
    companion object {
        @JvmField val EMPTY_TIME_ZERO = CueGroup()
    }
}

object PlatformInfo {
    @JvmField val DEVICE_DEBUG_INFO = "${Build.DEVICE}, ${Build.MODEL}, ${Build.MANUFACTURER}, ${Build.VERSION.SDK_INT}"
}

object MediaLibraryRegistry {
    @JvmField val registeredModules = HashSet<String>()
    @JvmField var registeredModulesString = ""
}

object LibraryInfo {
    @JvmField val TAG = "AndroidXMedia3"
}

object MediaLog {
    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
