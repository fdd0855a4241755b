// Stand-ins for the UI toolkit runtime around the composer: the slot sentinel, state
// objects and their recomposition, composable lambdas, restart scopes, effects and flow collection.
package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class EmptyMarker { override fun toString() = "Empty" }
object ComposerSentinel { @JvmField val EMPTY = EmptyMarker() }

interface RememberObserver {
    fun onRemembered()
    fun onForgotten()
    fun onAbandoned()
}

interface DisposableResult { fun dispose() }

interface StateValue { fun getValue(): Any? }

/** A state object: reads and writes reach the current snapshot's observers; a write schedules recomposition. */
class MutableValue(private var value: Any?) : StateValue {
    override fun getValue(): Any? {
        Snapshots.currentSnapshotHolder.get()?.readObserver?.invoke(this)
        return value
    }

    fun setValue(newValue: Any?) {
        (Snapshots.currentSnapshotHolder.get() as? MutableSnapshot)?.writeObserver?.invoke(this)
        if (value != newValue) {
            value = newValue
            RuntimeHelpers.invalidate()
        }
    }

    override fun toString() = "MutableValue($value)"
}

class UpdatedState(@JvmField var value: Any?) : StateValue {
    override fun getValue() = value
}

class RestartScope {
    @JvmField var block: ((Any?, Any?) -> Any?)? = null
    var updateScope: ((Any?, Any?) -> Any?)?
        get() = block
        set(v) { block = v }
}

object RuntimeHelpers {
    /** updateChangedFlags: the runtime never skips, so the flags pass unchanged. */
    @JvmStatic fun updateChangedFlags(flags: Int) = flags
    // The composition roots (ComposeViews) that a state write recomposes.
    @JvmField val roots = CopyOnWriteArrayList<Runnable>()
    private val recompose = Runnable { roots.forEach { it.run() } }
    // One handler, so hasCallbacks sees the recomposition it posted before (messages match by handler).
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    // Writes made by a composition pass itself (on the main thread) schedule nothing.
    @JvmField var composing = 0

    /**
     * Any state write, from any thread, reruns every registered root in one posted pass; the
     * library recomposes only the scopes that read the changed state.
     */
    @JvmStatic fun invalidate() {
        if (roots.isEmpty()) return
        if (composing > 0 && Looper.myLooper() == Looper.getMainLooper()) return
        if (!mainHandler.hasCallbacks(recompose)) mainHandler.post(recompose)
    }

    @JvmStatic fun mutableStateOf(value: Any?) = MutableValue(value)

    @JvmStatic fun compare(a: Int, b: Int) = Integer.compare(a, b)

    /**
     * The holder returned here is a plain field, so reading it is not tracked and updating it
     * schedules nothing, whereas the library's rememberUpdatedState returns a snapshot-backed
     * mutable state.
     */
    @JvmStatic fun rememberUpdated(value: Any?, c: Composer): UpdatedState {
        var s = c.rememberedValue()
        if (s === ComposerSentinel.EMPTY) {
            s = UpdatedState(value)
            c.updateRememberedValue(s)
        }
        return (s as UpdatedState).also { it.value = value }
    }

    @JvmStatic fun rememberComposableLambda(key: Int, block: Any?, c: Composer): ComposableLambda {
        c.startReplaceGroup(key)
        var s = c.rememberedValue()
        if (s === ComposerSentinel.EMPTY) {
            s = ComposableLambda(key, true, block)
            c.updateRememberedValue(s)
        }
        c.end(false)
        return (s as ComposableLambda).also { it.block = block }
    }
}

/** A composable body kept by key; invoke runs the block inside a restart group. */
class ComposableLambda(@JvmField val key: Int, tracked: Boolean, @JvmField var block: Any?) :
    (Any?, Any?) -> Any?, Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val c = composer as Composer
        c.startRestartGroup(key)
        val result = (block as Function2<Any?, Any?, Any?>).invoke(c, changed)
        // The scope that endRestartGroup returns is dropped and no update lambda is registered, so
        // unlike the library this group cannot rerun by itself; only a full root pass reaches it.
        c.endRestartGroup()
        return result
    }

    override fun invoke(scope: Any?, composer: Any?, changed: Any?) = invoke(composer, changed)
}

class StateList : ArrayList<Any?>() {
    override fun add(element: Any?) = super.add(element).also { RuntimeHelpers.invalidate() }
    override fun add(index: Int, element: Any?) = super.add(index, element).also { RuntimeHelpers.invalidate() }
    override fun addAll(elements: Collection<Any?>) = super.addAll(elements).also { RuntimeHelpers.invalidate() }
    override fun remove(element: Any?) = super.remove(element).also { RuntimeHelpers.invalidate() }
    override fun removeAt(index: Int) = super.removeAt(index).also { RuntimeHelpers.invalidate() }
    override fun set(index: Int, element: Any?) = super.set(index, element).also { RuntimeHelpers.invalidate() }
    override fun clear() = super.clear().also { RuntimeHelpers.invalidate() }
    override fun removeAll(elements: Collection<Any?>) = super.removeAll(elements).also { RuntimeHelpers.invalidate() }
    override fun retainAll(elements: Collection<Any?>) = super.retainAll(elements).also { RuntimeHelpers.invalidate() }
    /**
     * Only the list iterator is wrapped: changes made through iterator(), subList or sort schedule
     * no recomposition, though a snapshot state list would record them.
     */
    override fun listIterator(): MutableListIterator<Any?> = StateListIterator(super.listIterator())
}

class StateListIterator(private val it: MutableListIterator<Any?>) : MutableListIterator<Any?> by it {
    override fun remove() = it.remove().also { RuntimeHelpers.invalidate() }
}

object ListUtils {
    @JvmStatic fun lastOrNull(list: List<*>): Any? = list.lastOrNull()
}

class EffectContext(@JvmField val context: CoroutineContext)

object EmptyContext { override fun toString() = "EmptyContext" }

/** Runs the block on the effect context while remembered; cancels it when forgotten. */
class EffectLauncher(private val ctx: EffectContext?, private val block: SuspendBlock) : RememberObserver {
    private var job: Job? = null

    override fun onRemembered() {
        job?.cancel()
        // With no effect context the block runs on EmptyCoroutineContext, so on the default
        // dispatcher rather than the composition's main-thread context the library supplies.
        job = CoroutineScope(ctx?.context ?: EmptyCoroutineContext).launch { block.run(this) }
    }

    override fun onForgotten() { job?.cancel(); job = null }
    override fun onAbandoned() = onForgotten()
}

class DisposableEffectHandle(private val fn: (Any?) -> Any?) : RememberObserver {
    private var result: Any? = null

    override fun onRemembered() { result = fn.invoke(null) }
    override fun onForgotten() { (result as? DisposableResult)?.dispose(); result = null }
    override fun onAbandoned() {}
}

object Effects {
    @JvmStatic fun launchEffect(c: Composer, block: SuspendBlock, key: Any?) {
        val changed = c.changed(key)
        if (changed or (c.rememberedValue() === ComposerSentinel.EMPTY)) c.updateRememberedValue(EffectLauncher(c.effectCoroutineContext, block))
    }

    @JvmStatic fun launchEffectForKeys(k1: Any?, k2: Any?, block: SuspendBlock, c: Composer) {
        val changed = c.changed(k1) or c.changed(k2)
        if (changed or (c.rememberedValue() === ComposerSentinel.EMPTY)) c.updateRememberedValue(EffectLauncher(c.effectCoroutineContext, block))
    }

    @JvmStatic fun disposableEffect(key: Any?, fn: (Any?) -> Any?, c: Composer) {
        val changed = c.changed(key)
        if (changed or (c.rememberedValue() === ComposerSentinel.EMPTY)) c.updateRememberedValue(DisposableEffectHandle(fn))
    }
}

/** Gives the flow of a StateSource (or the Flow itself); it is collected while composed. */
class CollectionTask(lifecycle: Any?, private val source: Any?, completion: Any?, tag: Byte) : SuspendBlock {
    override suspend fun run(scope: CoroutineScope): Any? = (source as? StateSource)?.asFlow() ?: source
}

/** Collects the flow that [flow] gives into [state]. */
class StateCollectorTask(private val flow: SuspendBlock, private val state: MutableValue, completion: Any?, tag: Byte) : SuspendBlock {
    @Suppress("UNCHECKED_CAST")
    override suspend fun run(scope: CoroutineScope): Any? {
        (flow.run(scope) as Flow<Any?>).collect { state.setValue(it) }
        return Unit
    }
}

object StateCollectors {
    @JvmStatic fun collectAsState(source: Any?, c: Composer): StateValue {
        var s = c.rememberedValue()
        if (s === ComposerSentinel.EMPTY) {
            s = MutableValue((source as? StateSource)?.getValue())
            c.updateRememberedValue(s)
        }
        val state = s as MutableValue
        Effects.launchEffect(c, StateCollectorTask(CollectionTask(null, source, null, 0), state, null, 0), source)
        return state
    }
}

object GroupKeys { @JvmField val REFERENCE = Any() }

object SlotOps { @JvmStatic fun prepareWriter(writer: Any?) {} }

open class ReferenceHolder(@JvmField val value: Any?)

class IndexedReferenceHolder(value: Any?, @JvmField val index: Int) : ReferenceHolder(value)

class ContextHolder {
    lateinit var context: ComposerContext
    @JvmField var appContext: android.content.Context? = null

    constructor(context: ComposerContext) { this.context = context }
    constructor(context: android.content.Context) { appContext = context }
}

class ComposerContext(
    @JvmField val composer: Composer, @JvmField val compoundKeyHash: Long, @JvmField val recomposeFlag: Any?,
    @JvmField val observerHolder: Any?, @JvmField val parentContext: Any?
) {
    @JvmField val localsState = MutableValue(composer.locals)
}
