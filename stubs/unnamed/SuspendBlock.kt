// Stand-in for the toolkit's suspending effect body (a suspend lambda run in a coroutine scope).
package unnamed

import kotlinx.coroutines.CoroutineScope

fun interface SuspendBlock {
    suspend fun run(scope: CoroutineScope): Any?
}
