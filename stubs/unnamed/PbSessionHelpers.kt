// Stand-in for the media library's session helper types: session position info, player commands
// and their builder, bundling exclusions, the player calls that set items, items with a start
// position and the controller seen by a session update.
package unnamed

import android.util.SparseBooleanArray

data class SessionPositionInfo(@JvmField val positionInfo: PositionInfo, @JvmField val eventTimeMs: Long, @JvmField val durationMs: Long) {
    // The ad group and ad index are -1 for none.
    data class PositionInfo(@JvmField val mediaItemIndex: Int, @JvmField val periodIndex: Int, @JvmField val positionMs: Long,
                            @JvmField val adGroupIndex: Int, @JvmField val adIndexInAdGroup: Int)

    companion object {
        @JvmField val DEFAULT = SessionPositionInfo(PositionInfo(0, 0, 0, -1, -1), ExoPlayerImpl.TIME_UNSET, ExoPlayerImpl.TIME_UNSET)
    }
}

class PlayerCommands(@JvmField val flags: FlagSet) {
    fun contains(command: Int) = flags.flags.get(command)

    class FlagSet(@JvmField val flags: SparseBooleanArray) {
        fun size() = flags.size()
        fun get(index: Int) = flags.keyAt(index)
    }

    companion object {
        @JvmField val EMPTY = PlayerCommandsBuilder().build()
    }
}

class PlayerCommandsBuilder {
    private val flags = SparseBooleanArray()

    fun add(command: Int) = apply { flags.put(command, true) }
    fun build() = PlayerCommands(PlayerCommands.FlagSet(flags.clone()))
}

class BundlingExclusions(@JvmField val isTimelineExcluded: Boolean, @JvmField val areCurrentTracksExcluded: Boolean)

interface ItemSetter {
    fun isCommandAvailable(command: Int): Boolean
    fun setMediaItem(item: MediaItem)
    fun setMediaItem(item: MediaItem, startPositionMs: Long)
    fun setMediaItems(items: List<Any?>)
    fun setMediaItems(items: List<Any?>, startIndex: Int, startPositionMs: Long)
}

class MediaItemsWithStartPosition(@JvmField val mediaItems: List<Any?>, @JvmField val startIndex: Int, @JvmField val startPositionMs: Long)

class ControllerHolder(@JvmField val info: ControllerInfo)
