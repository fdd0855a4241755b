// Stand-in for the media library's media items, metadata, timeline and immutable lists (also
// under their other names: MediaEntry, MediaInfo, ImmutableSeq and ImmutableItems).
package unnamed

import android.net.Uri
import java.util.AbstractList
import java.util.UUID


open class MediaEntry(@JvmField val mediaId: String)

class MediaItem(
    mediaId: String, @JvmField val clippingConfiguration: ClippingConfig,
    @JvmField val localConfiguration: LocalConfiguration?, @JvmField val liveConfiguration: LiveConfig,
    @JvmField val mediaMetadata: MediaMetadata, @JvmField val requestMetadata: RequestMetadata
) : MediaEntry(mediaId)

open class MediaInfo(@JvmField val title: CharSequence?, @JvmField val artist: CharSequence?) {
    companion object {
        @JvmField val EMPTY = MediaInfo(null, null)
    }
}

class MediaMetadata(builder: MetadataBuilder) : MediaInfo(builder.title, builder.artist)

class MetadataBuilder {
    @JvmField var title: CharSequence? = null
    @JvmField var artist: CharSequence? = null
}

/**
 * The ads configuration, stream keys, cache key, subtitle configurations and image duration are
 * taken and dropped. Media3's LocalConfiguration keeps them as fields.
 */
class LocalConfiguration(
    @JvmField val uri: Uri, @JvmField val mimeType: String?, @JvmField val drmConfiguration: DrmConfiguration?,
    adsConfiguration: Any?, streamKeys: List<*>, customCacheKey: String?, subtitleConfigurations: ImmutableArraySeq,
    imageDurationMs: Long
)

class ClippingBuilder
class ClippingConfig(builder: ClippingBuilder)
class LiveConfigBuilder
class LiveConfig(builder: LiveConfigBuilder)

class DrmBuilder {
    @JvmField var licenseUri: Uri? = null
    @JvmField var scheme: UUID? = null
}

class DrmConfiguration(builder: DrmBuilder) {
    @JvmField val scheme = builder.scheme
    @JvmField val licenseUri = builder.licenseUri
}

class RequestMetadata private constructor() {
    companion object {
        @JvmField val EMPTY = RequestMetadata()
    }
}

// One window and one period per item; an item is its own period uid. p() is isEmpty and o() the
// window count, under the obfuscated names.
class PlaybackTimeline(@JvmField val items: List<MediaItem>) {
    fun isEmpty() = items.isEmpty()
    fun getWindowCount() = items.size
    fun getPeriodCount() = items.size
    fun getIndexOfPeriod(uid: Any?) = items.indexOf(uid)

    /**
     * Only the window's media item is filled in, and defaultPositionProjectionUs is ignored.
     * Media3's Timeline.getWindow sets all of the window's fields.
     */
    fun getWindow(index: Int, window: Window, defaultPositionProjectionUs: Long): Window {
        window.mediaEntry = items[index]
        return window
    }

    class Window {
        @JvmField var mediaEntry: MediaEntry? = null
    }

    companion object {
        @JvmField val EMPTY = PlaybackTimeline(emptyList())
    }
}

open class ImmutableSeq(private val items: Array<Any?>) : AbstractList<Any?>() {
    override val size get() = items.size
    override fun get(index: Int) = items[index]

    companion object {
        @JvmField val EMPTY_ITERATOR = EmptyIterator()
    }
}

class ImmutableArraySeq(items: Array<Any?>) : ImmutableSeq(items) {
    companion object {
        @JvmField val EMPTY = ImmutableArraySeq(arrayOf())
    }
}

class EmptyIterator : Iterator<Any?> {
    override fun hasNext() = false
    override fun next(): Any? = throw NoSuchElementException()
}

object ImmutableItems {
    @JvmStatic
    fun builder() = Builder()

    class Builder {
        private val items = ArrayList<Any?>()

        // A null item is kept. Guava's ImmutableList builder throws NullPointerException for one.
        fun add(item: Any?) = apply { items.add(item) }
        fun build() = ImmutableArraySeq(items.toTypedArray())
    }
}

fun interface Converter {
    fun apply(value: Any?): Any?
}
