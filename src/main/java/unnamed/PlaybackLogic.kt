package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.velmerex.app.playback.PlaybackService

enum class PlaybackMode { None, Live, Archive }

data class TrackInfo(@JvmField val title: String?, @JvmField val artist: String?)

// What the player screen shows. isReconnecting: waiting for the stream (buffering, or failed)
// while playback is wanted; error: the player error's message or its code's name.
data class PlaybackState @JvmOverloads constructor(
    @JvmField val mode: PlaybackMode = PlaybackMode.None,
    @JvmField val isPlaying: Boolean = false,
    @JvmField val isReconnecting: Boolean = false,
    @JvmField val track: TrackInfo? = null,
    @JvmField val position: Long = 0,
    @JvmField val duration: Long = 0,
    @JvmField val error: String? = null
)

fun interface PlayerAction {
    fun accept(controller: PlayerController)
}

class ActionQueue : java.util.ArrayDeque<PlayerAction>()

// Every player event refreshes the view model's state.
class ControllerListener(private val vm: PlaybackViewModel) : PlayerStateListener {
    override fun onEvents() = vm.updateMediaState()
}

// Runs once the controller is connected: hands it to the view model, then runs the queued actions.
class TaggedRunnable(private val vm: PlaybackViewModel, private val future: LooperFuture, tag: Byte) : Runnable {
    override fun run() {
        val controller = try {
            future.get()
        } catch (e: Exception) {
            Log.w("PlaybackViewModel", "Controller connection failed", e)
            null
        } ?: return
        vm.player = controller
        vm.ready = true
        controller.addListener(vm.controllerListener)
        vm.updateMediaState()
        while (true) (vm.pendingActions.pollFirst() ?: break).accept(controller)
    }
}

// The position ticker: the position changes without player events, so the state is refreshed
// every second.
class TaggedSuspendLambda(private val vm: PlaybackViewModel, completion: Any?, tag: Byte) : SuspendBlock {
    override suspend fun run(scope: CoroutineScope): Any? {
        while (scope.isActive) {
            vm.updateMediaState()
            delay(1000)
        }
        return Unit
    }
}

class PlayerEventListener(private val service: PlaybackService) : PlayerStateListener {
    override fun onEvents() = service.restartStaleStream()
}

// Network callbacks arrive off the main thread; the player is used on it.
class ConnectivityCallback(private val service: PlaybackService, tag: Byte) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        service.mainHandler.post(service.serviceTask)
    }
}

class ServiceTask(private val service: PlaybackService, tag: Byte) : Runnable {
    override fun run() = service.restartStaleStream()
}
