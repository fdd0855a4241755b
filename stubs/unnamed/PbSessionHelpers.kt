// Stand-in for the media library's session helper types: session position info (zj2), player
// commands (r32, built by q32), bundling exclusions (y32), the player calls that set items (v32),
// items with a start position (oi1) and the controller seen by a session update (ck2).
package unnamed

import android.util.SparseBooleanArray

data class zj2(@JvmField val a: PositionInfo, @JvmField val c: Long, @JvmField val d: Long) {
    // Item index b, period index e, position f in ms, ad group h and ad index i (-1 for none).
    data class PositionInfo(@JvmField val b: Int, @JvmField val e: Int, @JvmField val f: Long, @JvmField val h: Int, @JvmField val i: Int)

    companion object {
        @JvmField val l = zj2(PositionInfo(0, 0, 0, -1, -1), ExoPlayerImpl.TIME_UNSET, ExoPlayerImpl.TIME_UNSET)
    }
}

class r32(@JvmField val a: FlagSet) {
    fun a(command: Int) = a.a.get(command)

    class FlagSet(@JvmField val a: SparseBooleanArray) {
        fun b(index: Int) = a.keyAt(index)
    }

    companion object {
        @JvmField val b = q32().c()
    }
}

class q32 {
    private val flags = SparseBooleanArray()

    fun a(command: Int) = apply { flags.put(command, true) }
    fun c() = r32(r32.FlagSet(flags.clone()))
}

class y32(@JvmField val a: Boolean, @JvmField val b: Boolean)

interface v32 {
    fun a(command: Int): Boolean
    fun z(item: MediaItem)
    fun d(item: MediaItem, startPositionMs: Long)
    fun E(items: List<Any?>)
    fun n(items: List<Any?>, startIndex: Int, startPositionMs: Long)
}

class oi1(@JvmField val a: List<Any?>, @JvmField val b: Int, @JvmField val c: Long)

class ck2(@JvmField val a: ControllerInfo)
