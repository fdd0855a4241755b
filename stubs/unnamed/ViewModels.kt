// Stand-ins for the view-model runtime (ViewModel, ViewModelStoreOwner, CreationExtras, KClass
// refs, ViewModelProvider, initializer factories, viewModel()): a store is a map from key to model.
package unnamed

import java.util.UUID

interface ViewModelOwner {
    val viewModelStore: MutableMap<String, Any>
}

interface StoreOwner : ViewModelOwner

interface DefaultExtrasProvider {
    fun defaultExtras(): ExtrasBundle
}

interface DefaultExtrasOwner : DefaultExtrasProvider

open class ExtrasBundle

class EmptyExtras private constructor() : ExtrasBundle() {
    companion object {
        @JvmField val INSTANCE = EmptyExtras()
    }
}

object ExtrasHolder {
    @JvmField val EMPTY: ExtrasBundle = EmptyExtras.INSTANCE
}

class ViewModelKey

object ViewModelKeys {
    @JvmField val DEFAULT_KEY = ViewModelKey()
}

class TypeRef(@JvmField val jClass: Class<*>)

object TypeRefs {
    @JvmStatic fun of(type: Class<*>) = TypeRef(type)
}

object ClassRefs {
    @JvmStatic fun kotlinClassOf(type: Class<*>) = TypeRef(type)
    @JvmStatic fun kotlinClass(type: Class<*>) = TypeRef(type)
    // null for local and anonymous classes, like KClass.qualifiedName
    @JvmStatic fun qualifiedNameOf(type: TypeRef): String? = type.jClass.canonicalName
}

abstract class ViewModelBase

class SavedStateViewModel : ViewModelBase()

// Keeps the entry's saveable-state key for MediaUtils.ViewModelHost.
class HostViewModel : ViewModelBase() {
    @JvmField val handle: String = UUID.randomUUID().toString()
    @JvmField var binding: ScreenBinding? = null
}

class ScreenBinding(host: SaveableStateHolder) {
    @JvmField val host = java.lang.ref.WeakReference(host)
}

class ViewModelFactoryLambda(tag: Byte) : (Any?) -> Any? {
    override fun invoke(extras: Any?): Any = HostViewModel()
}

// An initializer factory; types without an initializer are made with their no-arg constructor.
class FactoryBuilder(tag: Byte) {
    private val initializers = HashMap<Class<*>, (Any?) -> Any?>()

    fun addInitializer(type: TypeRef, init: (Any?) -> Any?) {
        initializers[type.jClass] = init
    }

    fun build() = this

    fun create(type: TypeRef, extras: ExtrasBundle): Any =
        initializers[type.jClass]?.invoke(extras) ?: MediaUtils.newInstanceOf(type.jClass)
}

object SavedStateFactories {
    @JvmField val FACTORY = FactoryBuilder(0)
}

class ViewModelProviderImpl(private val owner: ViewModelOwner, private val factory: Any?, private val extras: ExtrasBundle) {
    fun getViewModel(type: TypeRef, key: String): Any =
        owner.viewModelStore.getOrPut(key) { (factory as? FactoryBuilder ?: SavedStateFactories.FACTORY).create(type, extras) }
}

object ViewModelHelpers {
    // The third argument is a FactoryBuilder, or a key (default key, default factory).
    @JvmStatic
    fun resolveViewModel(type: TypeRef, owner: ViewModelOwner, factoryOrKey: Any?, extras: ExtrasBundle, composer: Composer): Any =
        ViewModelProviderImpl(owner, factoryOrKey, extras)
            .getViewModel(type, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + ClassRefs.qualifiedNameOf(type))
}
