// Stand-in for the kotlinx-coroutines and kotlin-stdlib entry points the playback view model was
// compiled against (scope, supervisor job, main dispatcher, launch, string helpers); they hand
// on to kotlinx and the stdlib.
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ScopeHandle(override val coroutineContext: CoroutineContext) : CoroutineScope

class ParentJob(parent: Job?) {
    @JvmField val job = SupervisorJob(parent)
}

class LaunchedTask(@JvmField val job: Job)

class MainDispatchers private constructor() {
    @JvmField val immediate: CoroutineDispatcher = Dispatchers.Main.immediate

    companion object {
        @JvmField val main = MainDispatchers()
    }
}

object ContextElements {
    @JvmStatic
    fun plus(job: ParentJob, context: CoroutineContext): CoroutineContext = job.job + context
}

object UnitConverter {
    @JvmStatic
    fun createScope(context: CoroutineContext) = ScopeHandle(if (context[Job] != null) context else context + Job())
}

object Coroutines {
    @JvmStatic
    fun launch(scope: ScopeHandle, context: CoroutineContext?, block: SuspendBlock, defaults: Int) =
        LaunchedTask(scope.launch(context ?: EmptyCoroutineContext) { block.run(this) })
}

object StringUtils {
    @JvmStatic
    fun trim(s: String): CharSequence = s.trim()

    @JvmStatic
    fun indexOf(s: CharSequence, other: String, startIndex: Int, defaults: Int) = s.indexOf(other, startIndex)
}
