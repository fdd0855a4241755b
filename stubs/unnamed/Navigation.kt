// Stand-ins for the navigation runtime: back-stack entries (NavBackStackEntry), the dialog
// navigator with its DialogHost internals, the saveable-state holder, the @Navigator.Name
// annotation (NavigatorName) and its name cache (NavigatorNames), and rememberSaveable.
package unnamed

import kotlinx.coroutines.CoroutineScope

interface EntryOwner : LifecycleHolder, StoreOwner

interface BackStackItem : EntryOwner

object AnimatedScope

// One destination on the back stack: its own lifecycle and view-model store.
class NavEntry(@JvmField val route: String, @JvmField val destination: Any?, content: ComposableFunction4) : BackStackItem {
    @JvmField val lifecycleHolder: LifecycleHolder = this
    override val lifecycle = LifecycleRef()
    override val viewModelStore = HashMap<String, Any>()
    @JvmField val params = ScreenParams(content, this)

    fun destroy() {
        lifecycle.currentState = LifecycleState.DESTROYED
        viewModelStore.clear()
    }
}

// A destination's content bound to its entry.
class ScreenParams(@JvmField val content: ComposableFunction4, @JvmField val entry: NavEntry)

class SaveableStateHolder {
    /**
     * Only opens a group keyed by the key's hash code; Compose's SaveableStateProvider also saves
     * the content's state when it leaves and restores it when it returns.
     */
    fun render(key: Any, content: ScreenParams, composer: Composer, changed: Int) {
        composer.startReplaceGroup(key.hashCode())
        content.content.compose(AnimatedScope, content.entry, composer, 0)
        composer.end(false)
    }

    companion object {
        @JvmStatic
        fun remember(composer: Composer): SaveableStateHolder {
            var holder = composer.rememberedValue()
            if (holder === ComposerSentinel.EMPTY) {
                holder = SaveableStateHolder()
                composer.updateRememberedValue(holder)
            }
            return holder as SaveableStateHolder
        }
    }
}

@Retention(AnnotationRetention.RUNTIME)
annotation class NavigatorName(val value: String)

object NavigatorNames {
    @JvmField val cache = HashMap<Class<*>, String>()
}

class DialogDestination {
    @JvmField val properties: Any? = null
}

@NavigatorName("dialog")
class DialogNavigator {
    @JvmField val backStack = MutableStateHolder(emptyList<NavEntry>())
    @JvmField val transitionsInProgress = MutableStateHolder(emptySet<NavEntry>())

    fun state() = this

    @Suppress("UNCHECKED_CAST")
    private fun entries() = backStack.getValue() as List<NavEntry>

    fun push(entry: NavEntry) {
        // The entry jumps straight to RESUMED here, while in the navigation library the
        // NavController moves dialog entries through their lifecycle states.
        entry.lifecycle.currentState = LifecycleState.RESUMED
        backStack.update(null, entries() + entry)
    }

    // Pops the entry and every dialog above it.
    fun dismiss(entry: NavEntry) {
        val list = entries()
        val index = list.indexOf(entry)
        if (index < 0) return
        // Popped entries are destroyed and their stores cleared at once; the library's
        // DialogNavigator keeps them in transitionsInProgress until onTransitionComplete, and here
        // nothing ever adds to that set.
        list.subList(index, list.size).forEach { it.destroy() }
        backStack.update(null, list.subList(0, index).toList())
    }

    fun popBackStack(): Boolean {
        dismiss(entries().lastOrNull() ?: return false)
        return true
    }

    fun onTransitionComplete(entry: NavEntry) {
        transitionsInProgress.update(null, (transitionsInProgress.getValue() as Set<*>) - entry)
    }
}

class DismissCallback(private val navigator: DialogNavigator, private val entry: NavEntry, tag: Byte) : () -> Any? {
    override fun invoke(): Any {
        navigator.dismiss(entry)
        return Unit
    }
}

class DialogContent(
    private val entry: NavEntry, private val navigator: DialogNavigator, private val holder: SaveableStateHolder,
    private val transitioning: StateList, destination: DialogDestination
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any {
        val c = composer as Composer
        Effects.disposableEffect(entry, object : (Any?) -> Any? {
            override fun invoke(scope: Any?): Any {
                transitioning.add(entry)
                return object : DisposableResult {
                    override fun dispose() {
                        navigator.onTransitionComplete(entry)
                        transitioning.remove(entry)
                    }
                }
            }
        }, c)
        MediaUtils.ProvideServices(entry, holder, entry.params, c, 0)
        return Unit
    }
}

// Keeps the visible list in step with the entry's lifecycle: shown from STARTED on.
class DialogLifecycleObserver(private val entry: NavEntry, private val visible: StateList, private val inspecting: Boolean) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any {
        val observer = object : (Any?) -> Any? {
            override fun invoke(state: Any?): Any {
                if (inspecting || (state as LifecycleState) >= LifecycleState.STARTED) {
                    if (!visible.contains(entry)) visible.add(entry)
                } else {
                    visible.remove(entry)
                }
                return Unit
            }
        }
        entry.lifecycle.addObserver(observer)
        return object : DisposableResult {
            override fun dispose() = entry.lifecycle.removeObserver(observer)
        }
    }
}

class TransitionCompleteEffect(
    private val transitions: StateValue, private val navigator: DialogNavigator, private val transitioning: StateList, continuation: Any?
) : SuspendBlock {
    override suspend fun run(scope: CoroutineScope): Any {
        for (entry in ArrayList(transitioning)) {
            if (!(transitions.getValue() as Set<*>).contains(entry)) navigator.onTransitionComplete(entry as NavEntry)
        }
        return Unit
    }
}

class TaggedRestarter(private val navigator: DialogNavigator, private val changed: Int, tag: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any {
        AppUtils.dialogHost(navigator, composer as Composer, this.changed or 1)
        return Unit
    }
}

class ListRestarter(tag: Byte, private val changed: Int, private val visible: StateList, private val entries: List<*>) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any {
        AppUtils.populateVisibleEntries(visible, entries, composer as Composer, this.changed or 1)
        return Unit
    }
}

object Savers {
    @JvmField val AUTO_SAVER = Any()
}

object SaveableHelpers {
    /** The form without a key. */
    @JvmStatic
    fun rememberSaveable(inputs: Array<Any>, saver: Any?, init: () -> Any?, c: Composer, changed: Int): Any? =
        rememberSaveable(inputs, saver, init, c, 0, changed)

    @JvmStatic
    fun rememberSaveable(inputs: Array<out Any?>, saver: Any?, init: () -> Any?, composer: Composer, key: Int, changed: Int): Any? {
        var value = composer.rememberedValue()
        if (value === ComposerSentinel.EMPTY) {
            value = init.invoke()
            composer.updateRememberedValue(value)
        }
        return value
    }
}

// The entry's content inside its owners (MediaUtils.ProvideServices): the saveable-state host.
class ScreenContentLambda(private val holder: SaveableStateHolder, private val params: ScreenParams, tag: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any {
        MediaUtils.ViewModelHost(holder, params, composer as Composer, 0)
        return Unit
    }
}
