// Stand-ins for the consent SDK inlined into the app: its component registry, client, executor
// and the update request, answered by a stand-in server at once on the main looper, without
// network. By default consent and privacy options are not required; setAnswer chooses otherwise.
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class ComponentRegistry private constructor() {
    @JvmField val clientProvider = Provider(RequestClient(this))
    @JvmField val executor = TaskExecutor()

    companion object {
        private val instance by lazy { ComponentRegistry() }

        @JvmStatic
        fun forContext(context: Context) = instance
    }
}

class Provider(private val value: Any) {
    fun get() = value
}

class RequestClient(@JvmField val registry: ComponentRegistry) {
    @JvmField val lock = Any()
    @JvmField var requested = false
    @JvmField var params: Any? = null
    @JvmField var privacyOptionsRequired = false
    @JvmField val rateLimiter = RateLimiter()

    class RateLimiter {
        @JvmField val timestamps = AtomicReference<Queue<Long>>(ConcurrentLinkedQueue())
    }
}

class TaskExecutor : Executor {
    private val main = Handler(Looper.getMainLooper())

    override fun execute(task: Runnable) {
        main.post(task)
    }
}

class RequestTask(
    private val registry: ComponentRegistry, activity: Activity, params: Any?,
    private val onSuccess: Runnable, private val onFailure: (Any?) -> Any?, tag: Byte, flag: Boolean
) : Runnable {
    override fun run() {
        val error = failure
        if (error != null) {
            onFailure.invoke(error)
            return
        }
        (registry.clientProvider.get() as RequestClient).privacyOptionsRequired = privacyOptionsRequired
        onSuccess.run()
    }

    companion object {
        @Volatile private var privacyOptionsRequired = false
        @Volatile private var failure: String? = null

        // The server's answer to the next requests: privacy options required, or a failure message.
        @JvmStatic
        fun setAnswer(privacyOptionsRequired: Boolean, failure: String?) {
            this.privacyOptionsRequired = privacyOptionsRequired
            this.failure = failure
        }
    }
}
