// Stand-ins for the JSON serialization internals AppUtils calls: descriptors, the format's
// configuration and schema cache, the JsonNames annotation and the name-map builder.
package unnamed

import java.util.concurrent.ConcurrentHashMap

interface SerialDescriptor {
    val annotations: List<Annotation>
    val elementsCount: Int
    fun kind(): Any
    fun elementName(index: Int): String
    // -3 when no element has that name
    fun elementIndex(name: String): Int
    fun elementAnnotations(index: Int): List<Annotation>
}

enum class SerialKinds { ENUM }
enum class StructureKinds { CLASS }

annotation class JsonNames(vararg val names: String)

class JsonFormat(@JvmField val configuration: Configuration = Configuration()) {
    class Configuration(@JvmField val alwaysMapNames: Boolean = false, @JvmField val useAlternativeNames: Boolean = true)
    class SchemaCache { @JvmField val entries = ConcurrentHashMap<Any?, Any?>() }
    @JvmField val schemaCache = SchemaCache()
}

// A cache key.
class Marker(@JvmField val tag: Byte)

// Maps every JsonNames alternative of an element to the element's index.
class NameMapBuilder(private val descriptor: SerialDescriptor, json: JsonFormat) {
    fun build(): Map<String, Int> {
        val names = LinkedHashMap<String, Int>()
        for (i in 0 until descriptor.elementsCount) {
            for (a in descriptor.elementAnnotations(i)) {
                if (a is JsonNames) for (name in a.names) AppUtils.addEnumNameOrThrow(names, descriptor, name, i)
            }
        }
        return names
    }
}

class SerializationFailure(message: String?, cause: Throwable?) : IllegalArgumentException(message, cause)

object JsonErrors {
    fun formatMessage(offset: Int, message: String, path: String?, hint: String?, input: CharSequence?): String {
        val sb = StringBuilder(if (offset >= 0) "Unexpected JSON token at offset $offset: $message" else message)
        if (path != null) sb.append(" at path: ").append(path)
        if (hint != null) sb.append('\n').append(hint)
        if (input != null) sb.append("\nJSON input: ").append(input)
        return sb.toString()
    }
}

object MapUtils { fun <K, V> getValue(key: K, map: Map<K, V>): V = map.getValue(key) }
