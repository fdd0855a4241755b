// Stand-ins for collection helpers merged from kotlin-stdlib (lazy, asList),
// androidx collection (ArraySet's arrays, SafeIterableMap), kotlinx immutable (vector iterators),
// and media3 / ads-SDK holders that CommonUtils and the collection classes call.
package unnamed

import com.google.common.math.LongMath
import com.google.common.primitives.Ints
import java.util.WeakHashMap

// A boxed unsigned int (kotlin UInt) and the iterator that boxes the elements of a UIntArray.
data class UIntValue(@JvmField val data: Int)
object ArraysUtil { @JvmStatic fun contains(value: Int, array: IntArray): Boolean = array.contains(value) }
class ArrayListWrapper(private val array: IntArray, tag: Byte) : Iterator<Any?> {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun next(): Any? = if (index < array.size) UIntValue(array[index++]) else throw NoSuchElementException(index.toString())
}

// Read-only list iterator over positions 0 until size; subclasses give next/previous.
abstract class IndexedListIterator(@JvmField var index: Int, @JvmField var size: Int) : ListIterator<Any?> {
    override fun hasNext() = index < size
    override fun hasPrevious() = index > 0
    override fun nextIndex() = index
    override fun previousIndex() = index - 1
}

// Walks the leaves of a vector trie of the given height (1 = the root is the leaf), 32 slots a node.
class TrieIterator(private val root: Array<Any?>, index: Int, size: Int, private val height: Int) : IndexedListIterator(index, size) {
    override fun next(): Any? = if (hasNext()) leaf(index++) else CollectionErrors.noSuchElement()
    override fun previous(): Any? = if (hasPrevious()) leaf(--index) else CollectionErrors.noSuchElement()
    private fun leaf(i: Int): Any? {
        var node = root
        var shift = (height - 1) * 5
        while (shift > 0) {
            @Suppress("UNCHECKED_CAST")
            node = node[(i ushr shift) and 31] as Array<Any?>
            shift -= 5
        }
        return node[i and 31]
    }
}

// SafeIterableMap: a linked map from its start entry whose live iterators are told of each removal
// before the entry is unlinked.
abstract class SupportRemove { abstract fun nodeRemoved(removed: MapEntry) }
class MapEntry(@JvmField val key: Any?, @JvmField var value: Any?) {
    @JvmField var next: MapEntry? = null
    @JvmField var previous: MapEntry? = null
}
class SafeIterableMap {
    @JvmField var start: MapEntry? = null
    private var last: MapEntry? = null
    private val iterators = WeakHashMap<SupportRemove, Boolean>()
    private fun find(key: Any?): MapEntry? {
        var e = start
        while (e != null && e.key != key) e = e.next
        return e
    }
    fun putIfAbsent(key: Any?, value: Any?): Any? {
        find(key)?.let { return it.value }
        val e = MapEntry(key, value)
        val tail = last
        if (tail == null) start = e else { tail.next = e; e.previous = tail }
        last = e
        return null
    }
    fun remove(key: Any?): Any? {
        val e = find(key) ?: return null
        for (it in iterators.keys) it.nodeRemoved(e)
        val prev = e.previous
        val next = e.next
        if (prev == null) start = next else prev.next = next
        if (next == null) last = prev else next.previous = prev
        e.next = null
        e.previous = null
        return e.value
    }
    fun iteratorWithAdditions(): NodeIterator = NodeIterator(this).also { iterators[it] = false }
}

interface ExtensionProvider

interface StringCollection
class SingletonCollection(@JvmField val items: Collection<*>) : StringCollection

// Arrays.asList: a fixed-size list writing through to the array.
class ArrayAsList(private val array: Array<Any?>) : java.util.AbstractList<Any?>(), java.util.RandomAccess {
    override val size: Int get() = array.size
    override fun get(index: Int): Any? = array[index]
    override fun set(index: Int, element: Any?): Any? = array[index].also { array[index] = element }
}

// A text style whose chain(ancestor) takes over the attributes it does not set itself.
class TtmlStyle {
    @JvmField val attributes = LinkedHashMap<String, Any?>()
    fun chain(ancestor: TtmlStyle?): TtmlStyle {
        if (ancestor != null) for ((k, v) in ancestor.attributes) attributes.putIfAbsent(k, v)
        return this
    }
}

// Cues and their start times, sorted ascending.
class CueTimeline(@JvmField val cues: List<*>, @JvmField val startTimes: IntArray)
fun interface DimensionProvider { fun dimension(): Float }
data class PlaceholderBounds(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int)
data class Placeholder(@JvmField val bounds: PlaceholderBounds, @JvmField val title: String)

object MathUtils {
    @JvmStatic fun constrainValue(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(value, max))
    @JvmStatic fun percentInt(numerator: Long, denominator: Long): Int = Ints.saturatedCast(LongMath.saturatedMultiply(numerator, 100L) / denominator)
}

// Lazy values; UninitializedValue marks one not yet computed.
object UninitializedValue
class SynchronizedLazy(initializer: () -> Any?) : Lazy<Any?> by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { initializer.invoke() })

// Unsynchronized lazy: the initializer runs on first use and is then dropped.
open class UnsafeLazy : Lazy<Any?> {
    @JvmField var initializer: (() -> Any?)? = null
    @Volatile @JvmField var current: Any? = UninitializedValue
    override val value: Any?
        get() {
            if (current === UninitializedValue) { current = initializer!!.invoke(); initializer = null }
            return current
        }
    override fun isInitialized() = current !== UninitializedValue
}

// Safe-publication lazy: the initializer may run on several threads; the first value stored wins.
class SafePublicationLazy : UnsafeLazy() {
    override val value: Any?
        get() {
            val f = initializer
            if (current === UninitializedValue && f != null) {
                val v = f.invoke()
                synchronized(this) { if (current === UninitializedValue) { current = v; initializer = null } }
            }
            return current
        }
}
