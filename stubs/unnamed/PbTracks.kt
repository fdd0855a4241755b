// Stand-in for the media library's track-selection types: track formats, track groups, the
// selector's track base, its parameters and helpers, and the codec crypto info.
package unnamed

import com.google.common.collect.ImmutableList

// A track format: language, selection and role flags and sample MIME type.
data class Format(@JvmField val language: String?, @JvmField val selectionFlags: Int, @JvmField val roleFlags: Int, @JvmField val mimeType: String?)

class TrackGroupInfo(@JvmField val id: String, vararg formats: Format) {
    @JvmField val formats = formats.toList()
    @JvmField val length = formats.size

    override fun equals(other: Any?) = other is TrackGroupInfo && id == other.id && formats == other.formats
    override fun hashCode() = id.hashCode() * 31 + formats.hashCode()
}

// A track of a group offered to a renderer, with its format, its eligibility and whether it can
// adapt together with another.
abstract class SelectableTrack(@JvmField val rendererIndex: Int, @JvmField val group: TrackGroupInfo, @JvmField val trackIndex: Int) {
    @JvmField val format: Format = group.formats[trackIndex]

    abstract fun getSelectionEligibility(): Int
    abstract fun isCompatibleForAdaptationWith(other: SelectableTrack): Boolean
}

// Selector parameters: the preferred text languages and MIME types, and whether a track beyond the
// renderer's capabilities may be chosen.
class TrackSelectorParameters(@JvmField val preferredTextLanguages: ImmutableList<String>, @JvmField val preferredMimeTypes: ImmutableList<String>,
                              @JvmField val allowExceedsCapabilities: Boolean)

class CryptoInfo

object TrackSupport {
    // Format support 4 is handled, 3 exceeds capabilities.
    @JvmStatic
    fun isFormatSupported(formatSupport: Int, allowExceedsCapabilities: Boolean): Boolean {
        val support = formatSupport and 7
        return support == 4 || (allowExceedsCapabilities && support == 3)
    }
}

object LanguageMatching {
    // Language score: 4 exact, 3 one tag extends the other, 2 same main language, 1 an
    // undetermined format language when allowed, 0 otherwise.
    @JvmStatic
    fun getFormatLanguageScore(format: Format, language: String?, allowUndetermined: Boolean): Int {
        if (language != null && language == format.language) return 4
        val own = normalizeUndeterminedLanguageToNull(format.language)
        val wanted = normalizeUndeterminedLanguageToNull(language)
        if (own == null || wanted == null) return if (allowUndetermined && own == null) 1 else 0
        if (own.startsWith(wanted) || wanted.startsWith(own)) return 3
        return if (own.substringBefore('-') == wanted.substringBefore('-')) 2 else 0
    }

    @JvmStatic
    fun normalizeUndeterminedLanguageToNull(language: String?) = if (language.isNullOrEmpty() || language == "und") null else language

    // Index of the format's MIME type in the preferred list, or Int.MAX_VALUE.
    @JvmStatic
    fun getMimeTypeIndex(format: Format, mimeTypes: ImmutableList<String>) = mimeTypes.indexOf(format.mimeType).let { if (it < 0) Int.MAX_VALUE else it }
}
