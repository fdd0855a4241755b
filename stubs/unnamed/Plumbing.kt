// Stand-ins for ad-SDK plumbing: DI providers and the products ServiceFactory builds, the signal
// component behind BundleSessionHandler, DefaultState's holder, the edge-to-edge window step and
// ArchiveView's view base.
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.util.concurrent.ExecutorService

interface InstanceProvider {
    fun create(): Any?
}

fun interface LazyProvider {
    fun get(): Any?
}

class InstanceHolder(@JvmField val instance: Any?)

class ServiceContext
class ServiceConfig
class InputSource
class OutputSink
class TaskSource
class TaskOptions
class ClientOptions
class AuthOptions
class SyncOptions
class ConnectorOptions
class ServiceSettings
class WorkQueue

class StreamPipeline(val input: InputSource?, val sink: OutputSink?)
class TaskRunner(val source: TaskSource?, val options: TaskOptions?)
class ClientService(val context: Context?, val options: ClientOptions?, val executor: BackgroundExecutor, val tag: Byte)

// options is a ClientOptions, AuthOptions or SyncOptions.
class ClientConnector(val context: Context?, val options: Any?, val tag: Byte)
class ConnectorService(val context: Context?, val options: ConnectorOptions?)
class QueueWorker(val executor: ExecutorService?, val queue: WorkQueue?)

class ContextServices(val context: Context, val settings: ServiceSettings?) {
    companion object {
        @JvmStatic
        fun create(context: Context, settings: ServiceSettings?) = ContextServices(context.applicationContext ?: context, settings)
    }
}

object ExecutorPool {
    @JvmField
    val DEFAULT = BackgroundExecutor()
}

abstract class SessionHandlerBase {
    abstract fun process(sessionToken: SessionKey?, args: Bundle?, cb: SessionCallback?, otherState: SessionState?): ListenableResult
}

class Injector(@JvmField val parent: Injector?)
class SessionKey
class SessionCallback
class SessionState
class ComponentModule
class ListenerFactory
class EventSink

class RequestState {
    @JvmField
    var sessionToken: SessionKey? = null

    @JvmField
    var args: Bundle? = null

    @JvmField
    var listener: SessionListener? = null

    @JvmField
    var eventSink: EventSink? = null
}

class SessionListener(val state: SessionState?, val callback: SessionCallback?, val factory: ListenerFactory?, val tag: Byte)
class RequestStateModule(val state: RequestState)
class ModuleStub(val tag: Byte)
class TaggedProvider(val tag: Byte, val flag: Boolean)

class SignalComponent(
    val parent: Injector?, val stub: ModuleStub, val component: ComponentModule, val stateModule: RequestStateModule,
    val provider: TaggedProvider, val extra1: Any?, val extra2: Any?,
) {
    fun create() = SignalTask(this)
}

// Gathers the request state and answers with it at once.
class SignalTask(val component: SignalComponent) {
    fun prepare(): Any? = component.stateModule.state

    fun run(prepared: Any?) = ListenableResult().apply { set(prepared) }
}

class StackTraceHolder(val tag: Byte, val flag: Boolean) {
    @JvmField
    var captured: Throwable? = null

    fun capture() = Throwable("stack trace captured")
}

// When set (a debug hook), DefaultState captures the stack of its creation.
class DebugFlags {
    companion object {
        @JvmField
        var captureStackTraces: Any? = null
    }
}

abstract class WindowConfiguratorBase {
    abstract fun applyWindow(window: Window?)
}

object WindowHelpers {
    // Lets the window draw into the display cutout: short edges on API 28-29, always on 30+.
    @JvmStatic
    fun adjustAttributes(params: WindowManager.LayoutParams) {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 30) params.layoutInDisplayCutoutMode = 3 else if (sdk >= 28) params.layoutInDisplayCutoutMode = 1
    }
}

class ViewParameters

open class ParameterizedView(context: Context, @JvmField val parameters: ViewParameters?) : View(context)
