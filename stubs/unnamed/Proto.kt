// Stand-ins for the lite protobuf runtime (GeneratedMessageLite, its builder, lists and schema info).
// The messages' schema strings are blank, so builders copy and compare the message fields directly.
package unnamed

import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

// Kinds passed to dynamicMethod are MethodKinds ordinals + 1: 1 get memoized "is initialized",
// 2 set it, 3 schema info, 4 new instance, 5 new builder, 6 default instance, 7 parser.
abstract class ProtoMessage {
    open fun dynamicMethod(kind: Int): Any? = dynamicMethod(kind, null)

    open fun dynamicMethod(kind: Int, arg: ProtoMessage?): Any? = dynamicMethod(kind)

    fun createBuilder(): ProtoBuilderHolder<*> = dynamicMethod(5) as ProtoBuilderHolder<*>

    fun newMutableInstance(): ProtoMessage = dynamicMethod(4) as ProtoMessage

    fun toBuilder(): ProtoBuilderHolder<*> = createBuilder().mergeFrom(this)

    // Some messages answer null for these two kinds: null means initialized / the registered default.
    fun isInitialized(): Boolean = (dynamicMethod(1) as Byte?)?.toInt() != 0

    fun getDefaultInstanceForType(): ProtoMessage = dynamicMethod(6) as ProtoMessage? ?: defaults[javaClass]!!

    private fun fields() = javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

    /**
     * Overwrites every field of target, defaults included, sharing immutable lists and copying
     * mutable ones; the library's merge skips fields unset in the source and appends repeated
     * fields.
     */
    fun copyTo(target: ProtoMessage) {
        for (f in fields()) {
            val v = f.get(this)
            f.set(target, if (v is ProtoList && v.mutable) v.copyWithCapacity(v.size) else v)
        }
    }

    override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && fields().all { it.get(this) == it.get(other) }

    override fun hashCode(): Int = fields().map { it.get(this) }.hashCode()

    companion object {
        private val defaults = ConcurrentHashMap<Class<*>, ProtoMessage>()

        @JvmStatic
        fun registerDefaultInstance(type: Class<*>, instance: ProtoMessage) {
            defaults[type] = instance
        }
    }
}

abstract class LiteProtoMessage : ProtoMessage() {
    abstract fun dynamicMethod(kind: Int, arg: LiteProtoMessage?): Any?

    override fun dynamicMethod(kind: Int, arg: ProtoMessage?): Any? = dynamicMethod(kind, arg as LiteProtoMessage?)
}

object MethodKinds {
    @JvmStatic
    fun ordinal(kind: Int) = kind - 1

    @JvmStatic
    fun ordinalOf(kind: Int) = kind - 1
}

open class MessageSchemaInfo(@JvmField val defaultInstance: ProtoMessage, @JvmField val info: String, @JvmField val objects: Any?)
class LiteMessageSchemaInfo(d: ProtoMessage, info: String, objects: Any?) : MessageSchemaInfo(d, info, objects)

open class ProtoBuilderHolder<M : ProtoMessage>(@JvmField val defaultInstance: M) {
    @JvmField
    val instance: ProtoMessage = defaultInstance.newMutableInstance()

    fun mergeFrom(other: ProtoMessage) = apply { other.copyTo(instance) }

    /**
     * Returns a fresh copy without the library's initialization check, and its repeated lists stay
     * mutable where the library freezes them.
     */
    @Suppress("UNCHECKED_CAST")
    fun build(): M = instance.newMutableInstance().also { instance.copyTo(it) } as M
}

class ConfigMessageBuilder(d: ConfigMessage) : ProtoBuilderHolder<ConfigMessage>(d)
class SettingsMessageBuilder(d: SettingsMessage) : ProtoBuilderHolder<SettingsMessage>(d)
class PageListBuilder(d: PageList) : ProtoBuilderHolder<PageList>(d)
class SettingsProtoBuilder(d: SettingsProto) : ProtoBuilderHolder<SettingsProto>(d)

abstract class AbstractProtoList(@JvmField val mutable: Boolean, capacity: Int) : ArrayList<Any?>(capacity) {
    /**
     * Only this add is guarded; set, remove and bulk adds still change an immutable list, which
     * the library rejects.
     */
    override fun add(element: Any?): Boolean {
        if (!mutable) throw UnsupportedOperationException()
        return super.add(element)
    }
}

class ProtoList(mutable: Boolean, capacity: Int) : AbstractProtoList(mutable, capacity) {
    fun copyWithCapacity(capacity: Int) = ProtoList(true, maxOf(capacity, size)).also { it.addAll(this) }
}

object ProtoLists {
    @JvmField
    val EMPTY = ProtoList(false, 0)
}

enum class EventKind(private val number: Int) {
    UNSPECIFIED(0), UNRECOGNIZED(-1);

    fun getNumber(): Int {
        require(this != UNRECOGNIZED) { "Can't get the number of an unknown enum value." }
        return number
    }

    companion object {
        @JvmStatic
        fun forNumber(n: Int) = entries.firstOrNull { it.number == n && it != UNRECOGNIZED }
    }
}

// Types the blank schemas name; nothing reads them.
class SettingsPayload
class TimestampMessage
class PageRequest
class ee6
class he6
object EnumVerifierHolder {
    @JvmField
    val VERIFIER = Any()
}
