// Stand-ins for kotlin Result and coroutine internals (failure boxes, the
// completion action of a flow), Guava's memoizing suppliers, a process flag, a ranked candidate,
// a truncated byte holder.
package unnamed

import com.google.crypto.tink.subtle.EllipticCurves
import java.io.Serializable
import java.security.spec.ECParameterSpec
import kotlin.coroutines.Continuation

// A failed result (kotlin Result.Failure) and a completed-with-exception coroutine state.
data class FailureBox(@JvmField val exception: Throwable) : Serializable
open class CompletedFailure(@JvmField val cause: Throwable)

object CoroutineMarkers { @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED }
object ExceptionUtils { @JvmStatic fun addSuppressed(target: Throwable, suppressed: Throwable) = target.addSuppressed(suppressed) }

// A flow collector, a flow's completion action (a suspend function: it may return
// COROUTINE_SUSPENDED and resume continuation later) and the continuation it runs under.
interface Collector
fun interface CompletionAction { fun invoke(collector: Collector, cause: Throwable?, continuation: Continuation<Any?>): Any? }
interface ContinuationRef : Continuation<Any?>

// A process-wide flag that starts unset.
object FlagState {
    @Volatile private var flag: Boolean? = null
    @JvmStatic fun isSet(): Boolean = flag != null
    @JvmStatic fun value(): Boolean = flag == true
    @JvmStatic fun set(value: Boolean?) { flag = value }
}

fun interface ValueSupplier { fun get(): Any? }
open class MemoizingSupplier(delegate: ValueSupplier?) : ValueSupplier {
    private val memo = lazy { delegate!!.get() }
    override fun get(): Any? = memo.value
}
class SerializableMemoizingSupplier(delegate: ValueSupplier) : ValueSupplier, Serializable {
    private val memo = lazy { delegate.get() }
    override fun get(): Any? = memo.value
}

// Ordered by score, then by hash.
data class Candidate(@JvmField val score: Int, @JvmField val hash: Long, @JvmField val text: String) : Comparable<Candidate> {
    override fun compareTo(other: Candidate): Int =
        if (score != other.score) score.compareTo(other.score) else hash.compareTo(other.hash)
}

open class TruncatedBytes(@JvmField val bytes: ByteArray) {
    open fun getRawBytes(): ByteArray = bytes
}

