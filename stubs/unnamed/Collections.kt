// Stand-ins for collection helpers merged from kotlin-stdlib (array copies, lazy, asList, Pair),
// androidx collection (ArraySet's arrays, SafeIterableMap), kotlinx immutable (vector iterators),
// and media3 / ads-SDK holders that CommonUtils and the collection classes call.
package unnamed

import com.google.common.math.LongMath
import com.google.common.primitives.Ints
import java.util.WeakHashMap

object rn {
    @JvmField val emptyIntArray: IntArray = AppUtils.EMPTY_INT_ARRAY
    @JvmField val emptyObjectArray: Array<Any?> = AppUtils.EMPTY_OBJECT_ARRAY
}

// kotlin's copyInto / copyOfRange with the argument order the callers use. B0/C0 copy [0, end)
// (mask 6 = default start index).
object kf {
    @JvmStatic fun y0(destOffset: Int, start: Int, end: Int, src: IntArray, dst: IntArray) { src.copyInto(dst, destOffset, start, end) }
    @JvmStatic fun z0(destOffset: Int, start: Int, end: Int, src: Array<Any?>, dst: Array<Any?>) { src.copyInto(dst, destOffset, start, end) }
    @JvmStatic fun B0(destOffset: Int, end: Int, mask: Int, src: IntArray, dst: IntArray) { src.copyInto(dst, destOffset, 0, end) }
    @JvmStatic fun C0(destOffset: Int, end: Int, mask: Int, src: Array<Any?>, dst: Array<Any?>) { src.copyInto(dst, destOffset, 0, end) }
    @JvmStatic fun E0(src: Array<Any?>, from: Int, to: Int): Array<Any?> = src.copyOfRange(from, to)
}

object ft { @JvmStatic fun Z(collection: Iterable<Any?>, element: Any?): Boolean = collection.contains(element) }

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

// SafeIterableMap: a linked map (n = first entry; entry p = next, q = previous) whose live
// iterators are told of each removal before the entry is unlinked.
abstract class ke2 { abstract fun nodeRemoved(removed: ie2) }
class ie2(@JvmField val key: Any?, @JvmField var value: Any?) {
    @JvmField var p: ie2? = null
    @JvmField var q: ie2? = null
}
class le2 {
    @JvmField var n: ie2? = null
    private var last: ie2? = null
    private val iterators = WeakHashMap<ke2, Boolean>()
    private fun find(key: Any?): ie2? {
        var e = n
        while (e != null && e.key != key) e = e.p
        return e
    }
    fun putIfAbsent(key: Any?, value: Any?): Any? {
        find(key)?.let { return it.value }
        val e = ie2(key, value)
        val tail = last
        if (tail == null) n = e else { tail.p = e; e.q = tail }
        last = e
        return null
    }
    fun remove(key: Any?): Any? {
        val e = find(key) ?: return null
        for (it in iterators.keys) it.nodeRemoved(e)
        val prev = e.q
        val next = e.p
        if (prev == null) n = next else prev.p = next
        if (next == null) last = prev else next.q = prev
        e.p = null
        e.q = null
        return e.value
    }
    fun iteratorWithAdditions(): NodeIterator = NodeIterator(this).also { iterators[it] = false }
}

interface ExtensionProvider

interface StringCollection
class SingletonCollection(@JvmField val items: Collection<*>) : StringCollection

// Arrays.asList: a fixed-size list writing through to the array.
class y0(private val array: Array<Any?>) : java.util.AbstractList<Any?>(), java.util.RandomAccess {
    override val size: Int get() = array.size
    override fun get(index: Int): Any? = array[index]
    override fun set(index: Int, element: Any?): Any? = array[index].also { array[index] = element }
}

// A text style whose a(ancestor) takes over the attributes it does not set itself.
class a13 {
    @JvmField val attributes = LinkedHashMap<String, Any?>()
    fun a(ancestor: a13?): a13 {
        if (ancestor != null) for ((k, v) in ancestor.attributes) attributes.putIfAbsent(k, v)
        return this
    }
}

// Cues (r) and their start times (s), sorted ascending.
class gi2(@JvmField val r: List<*>, @JvmField val s: IntArray)
data class rz1(@JvmField val n: Any?, @JvmField val o: Any?)
fun interface c63 { fun c(): Float }
data class vy0(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int)
data class w33(@JvmField val bounds: vy0, @JvmField val title: String)

object r33 {
    @JvmStatic fun g(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(value, max))
    @JvmStatic fun I(numerator: Long, denominator: Long): Int = Ints.saturatedCast(LongMath.saturatedMultiply(numerator, 100L) / denominator)
}

// Lazy values: e71 is the thread-safety mode, eu5.G the not-yet-computed marker.
enum class e71 { SYNCHRONIZED, PUBLICATION, NONE }
object eu5 { @JvmField val G: Any = Any() }
interface h51 : Lazy<Any?>
class bu2(initializer: () -> Any?) : h51, Lazy<Any?> by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { initializer.invoke() })

// Unsynchronized lazy: n is the initializer, o the value.
open class e33 : h51 {
    @JvmField var n: (() -> Any?)? = null
    @Volatile @JvmField var o: Any? = eu5.G
    override val value: Any?
        get() {
            if (o === eu5.G) { o = n!!.invoke(); n = null }
            return o
        }
    override fun isInitialized() = o !== eu5.G
}

// Safe-publication lazy: the initializer may run on several threads; the first value stored wins.
class ne2 : e33() {
    override val value: Any?
        get() {
            val f = n
            if (o === eu5.G && f != null) {
                val v = f.invoke()
                synchronized(this) { if (o === eu5.G) { o = v; n = null } }
            }
            return o
        }
}
