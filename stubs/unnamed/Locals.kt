// Stand-ins for the UI toolkit's composition locals: keys, the immutable locals map (also named
// CompositionState), the provider and the keys the runtime and the shell share.
package unnamed

open class CompositionLocalKey(@JvmField val defaultValue: Any?) {
    fun provides(value: Any?) = ProvidedLocal(this, value)
}

class LocalKey(defaultValue: Any?) : CompositionLocalKey(defaultValue)

class ProvidedLocal(@JvmField val key: CompositionLocalKey, @JvmField val value: Any?)

interface CompositionState

/** The locals in force at a point of the composition; equal maps mean equal provided values. */
data class LocalMap(val parent: LocalMap?, val values: Map<CompositionLocalKey, Any?>) : CompositionState {
    fun get(key: CompositionLocalKey): Any? {
        var m: LocalMap? = this
        while (m != null) {
            if (m.values.containsKey(key)) return m.values[key]
            m = m.parent
        }
        return key.defaultValue
    }

    fun plus(provided: Array<out ProvidedLocal>) = LocalMap(this, provided.associate { it.key to it.value })

    companion object { @JvmField val EMPTY = LocalMap(null, emptyMap()) }
}

object LocalProviders {
    @JvmStatic fun provide(values: Array<ProvidedLocal>, content: (Any?, Any?) -> Any?, c: Composer, changed: Int) {
        c.startReplaceGroup(201)
        val previous = c.locals
        c.locals = previous.plus(values)
        try {
            content.invoke(c, (changed shr 3) and 14)
        } finally {
            c.locals = previous
        }
        c.end(false)
    }
}

/**
 * Read without a provider, this key gives null, while Compose's LocalContext throws.
 */
object AndroidLocals { @JvmField val LOCAL_CONTEXT = LocalKey(null) }

object CompositionLocals {
    @JvmField val localContext = AndroidLocals.LOCAL_CONTEXT
    @JvmField val localResources = LocalKey(null)
    @JvmField val localResourceCache = LocalKey(null)
    @JvmField val localDrawableCache = LocalKey(null)
}

object Locals { @JvmField val localDensity = LocalKey(null) }

object LifecycleOwnerLocal { @JvmField val LOCAL = LocalKey(null) }

object SavedStateOwnerLocal { @JvmField val LOCAL = LocalKey(null) }

object ViewModelStoreOwnerLocal {
    @JvmField val LOCAL = LocalKey(null)

    /**
     * Without a provider this gives null, while Compose's LocalViewModelStoreOwner.current also
     * falls back to the owner found from the current view.
     */
    @JvmStatic fun current(c: Composer) = c.consume(LOCAL) as ViewModelOwner?
}

object StoreOwnerLocals {
    @JvmStatic fun getCurrent(c: Composer) = c.consume(ViewModelStoreOwnerLocal.LOCAL) as StoreOwner?
}

object RegistryLocals { @JvmField val LOCAL_REGISTRY_OWNER = LocalKey(null) }

object InspectionMode { @JvmField val LOCAL = LocalKey(false) }
