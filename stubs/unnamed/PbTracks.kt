// Stand-in for the media library's track-selection types: track formats (tm6), track groups
// (TrackGroupInfo, mx3), the selector's track base (oe3), its parameters (ie3) and helpers (in6,
// qe3), an immutable list (lq5, mp5), a comparison chain and orderings (dp5, jq5) and the codec
// crypto info (x10).
package unnamed

import com.google.common.collect.ComparisonChain
import java.util.AbstractList

// A track format: language, selection flags e, role flags f and sample MIME type.
data class tm6(@JvmField val language: String?, @JvmField val e: Int, @JvmField val f: Int, @JvmField val mimeType: String?)

open class TrackGroupInfo(@JvmField val id: String, vararg formats: tm6) {
    @JvmField val formats = formats.toList()
    @JvmField val length = formats.size

    override fun equals(other: Any?) = other is TrackGroupInfo && id == other.id && formats == other.formats
    override fun hashCode() = id.hashCode() * 31 + formats.hashCode()
}

class mx3(id: String, vararg formats: tm6) : TrackGroupInfo(id, *formats)

// A track of a group offered to a renderer; q is its format, a() its eligibility and b() whether
// it can adapt together with another.
abstract class oe3(@JvmField val rendererIndex: Int, @JvmField val group: mx3, @JvmField val trackIndex: Int) {
    @JvmField val q: tm6 = group.formats[trackIndex]

    abstract fun a(): Int
    abstract fun b(other: oe3): Boolean
}

// Selector parameters: preferred text languages r, preferred MIME types s, and B whether a track
// beyond the renderer's capabilities may be chosen.
class ie3(@JvmField val r: lq5, @JvmField val s: lq5, @JvmField val B: Boolean)

class x10

object in6 {
    // Format support 4 is handled, 3 exceeds capabilities.
    @JvmStatic
    fun J(formatSupport: Int, allowExceedsCapabilities: Boolean): Boolean {
        val support = formatSupport and 7
        return support == 4 || (allowExceedsCapabilities && support == 3)
    }
}

object qe3 {
    // Language score: 4 exact, 3 one tag extends the other, 2 same main language, 1 an
    // undetermined format language when allowed, 0 otherwise.
    @JvmStatic
    fun h(format: tm6, language: String?, allowUndetermined: Boolean): Int {
        if (language != null && language == format.language) return 4
        val own = g(format.language)
        val wanted = g(language)
        if (own == null || wanted == null) return if (allowUndetermined && own == null) 1 else 0
        if (own.startsWith(wanted) || wanted.startsWith(own)) return 3
        return if (own.substringBefore('-') == wanted.substringBefore('-')) 2 else 0
    }

    @JvmStatic
    fun g(language: String?) = if (language.isNullOrEmpty() || language == "und") null else language

    // Index of the format's MIME type in the preferred list, or Int.MAX_VALUE.
    @JvmStatic
    fun i(format: tm6, mimeTypes: lq5) = mimeTypes.indexOf(format.mimeType).let { if (it < 0) Int.MAX_VALUE else it }
}

class lq5(private vararg val items: Any?) : AbstractList<Any?>() {
    @JvmField val q = items.size

    override val size get() = q
    override fun get(index: Int) = items[index]
}

object mp5 {
    @JvmStatic
    fun k(element: Any?) = lq5(element)
}

// Guava's ComparisonChain: a (static) starts, a(x, y, order) and b(int, int) compare, c puts true
// first, d puts false first, e() is the result.
class dp5 private constructor(private val chain: ComparisonChain) {
    fun a(left: Any?, right: Any?, order: Comparator<Any?>) = dp5(chain.compare(left, right, order))
    fun b(left: Int, right: Int) = dp5(chain.compare(left, right))
    fun c(left: Boolean, right: Boolean) = dp5(chain.compareTrueFirst(left, right))
    fun d(left: Boolean, right: Boolean) = dp5(chain.compareFalseFirst(left, right))
    fun e() = chain.result()

    companion object {
        @JvmField val a = dp5(ComparisonChain.start())
    }
}

// Natural (o) and reverse natural (p) ordering.
class jq5 private constructor(private val sign: Int) : Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(left: Any?, right: Any?) = sign * (left as Comparable<Any?>).compareTo(right)

    companion object {
        @JvmField val o = jq5(1)
        @JvmField val p = jq5(-1)
    }
}
