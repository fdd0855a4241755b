// Stand-ins for the platform-version shims (Icon on API 28/30, Bundle on API 34) and the small
// value types of the UI toolkit that AppUtils and MediaUtils build: rounded rects, packed units,
// text ranges and styled text entries.
package unnamed

import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Bundle

object IconApi28 { fun getResPackage(icon: Any?): String? = (icon as Icon).resPackage }
object IconApi30 { fun createWithAdaptiveBitmapContentUri(uri: Uri): Icon = Icon.createWithAdaptiveBitmapContentUri(uri) }
object BundleApi34 { @JvmStatic fun <T> getParcelable(bundle: Bundle, key: String?, type: Class<T>): T? = bundle.getParcelable(key, type) }

// Each radius packs the x radius (high word) and y radius (low word) as float bits.
data class RoundedRect(
    @JvmField val left: Float, @JvmField val top: Float, @JvmField val right: Float, @JvmField val bottom: Float,
    @JvmField val topLeftRadius: Long, @JvmField val topRightRadius: Long,
    @JvmField val bottomRightRadius: Long, @JvmField val bottomLeftRadius: Long
)

// Unit type tags in the high word of a packed value: unspecified, sp, em.
object PackedUnits { @JvmField val TYPES = longArrayOf(0L, 0x100000000L, 0x200000000L) }
object TextRangeInfo { const val MARKER = 0 }

interface IconPainter
interface IconSource
data class Spacing(@JvmField val value: Float) {
    companion object { @JvmField val DEFAULT = Spacing(0f) }
}
data class StyledText(
    @JvmField val name: String, @JvmField val style: TextStyleSpec, @JvmField val before: Spacing,
    @JvmField val after: Spacing, @JvmField val icon: IconSource?, @JvmField val painter: IconPainter?
)
data class StyledEntry(@JvmField val text: StyledText, @JvmField val index: Int, @JvmField val count: Int, @JvmField val color: Long)
