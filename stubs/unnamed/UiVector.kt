// Stand-ins for the toolkit's resource painter: resource and drawable caches, vector data parsed
// from XML (held, not drawn), painters, density and colour-state-list helpers.
package unnamed

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.util.TypedValue
import org.xmlpull.v1.XmlPullParser

/** An int-keyed map with open arrays: findInsertIndex returns the key's slot, adding one if new. */
class IntObjectMap {
    @JvmField var keys = IntArray(8)
    @JvmField var values = arrayOfNulls<Any>(8)
    private var size = 0

    /**
     * Lookup is a linear scan over the first size keys, unlike the hashed androidx.collection
     * IntObjectMap. Cost therefore grows with the entry count, and findInsertIndex doubles both
     * arrays when they are full.
     */
    private fun find(key: Int): Int {
        for (i in 0 until size) if (keys[i] == key) return i
        return -1
    }

    fun get(key: Int): Any? = find(key).let { if (it < 0) null else values[it] }

    fun findInsertIndex(key: Int): Int {
        val i = find(key)
        if (i >= 0) return i
        if (size == keys.size) {
            keys = keys.copyOf(size * 2)
            values = values.copyOf(size * 2)
        }
        keys[size] = key
        return size++
    }
}

class ResourceCache {
    @JvmField val cache = IntObjectMap()
}

class DrawableCache {
    @JvmField val entries = HashMap<Any, Any?>()
}

data class DrawableKey(val theme: Resources.Theme?, val id: Int)

class CachedVector(@JvmField val data: VectorData, @JvmField val configurations: Int)

class Density(val density: Float) : DensityScope {
    fun toPx(dp: Float) = dp * density
}

abstract class Painter
class ImageBitmap(@JvmField val bitmap: Bitmap)
class BitmapPainter(@JvmField val image: ImageBitmap) : Painter()
class ResourceLoadException(message: String, cause: Throwable) : RuntimeException(message, cause)
class PackedSize(@JvmField val packed: Long)
class ColorFilter(@JvmField val color: Long, @JvmField val blendMode: Byte)

class VectorComponent(@JvmField val root: GroupComponent) {
    @JvmField val tintFilter: MutableValue = RuntimeHelpers.mutableStateOf(null)
    @JvmField val viewportSize: MutableValue = RuntimeHelpers.mutableStateOf(null)
}

class VectorPainter(root: GroupComponent) : Painter() {
    @JvmField val size: MutableValue = RuntimeHelpers.mutableStateOf(null)
    @JvmField val autoMirror: MutableValue = RuntimeHelpers.mutableStateOf(false)
    @JvmField val vector = VectorComponent(root)
}

class GroupComponent {
    val children = ArrayList<Any>()
}

object VectorComposer {
    /** Fills the component tree from the parsed group: paths as they are, groups as components. */
    @JvmStatic
    fun createGroup(group: GroupComponent, data: VectorGroup) {
        for (child in data.children) group.children.add(
            if (child is VectorGroup) GroupComponent().also { createGroup(it, child) } else child!!)
    }
}

class VectorData(@JvmField val defaultWidth: Float, @JvmField val defaultHeight: Float, @JvmField val viewportWidth: Float,
                 @JvmField val viewportHeight: Float, @JvmField val root: VectorGroup, @JvmField val tintColor: Long,
                 blendMode: Int, @JvmField val autoMirrored: Boolean) {
    @JvmField val blendMode = blendMode.toByte()
    @JvmField val cacheKey = synchronized(VectorData::class.java) { instanceCount++ }.toFloat()

    companion object {
        @JvmField var instanceCount = 0
    }
}

class VectorGroup(val name: String, val rotation: Float, val pivotX: Float, val pivotY: Float, val scaleX: Float, val scaleY: Float,
                  val translateX: Float, val translateY: Float, val clipPaths: List<*>, val children: List<*>)

class VectorPath(val name: String, val nodes: List<*>, val fillType: Int, val fill: Brush?, val fillAlpha: Float, val stroke: Brush?,
                 val strokeAlpha: Float, val strokeWidth: Float, val strokeLineCap: Int, val strokeLineJoin: Int,
                 val strokeMiterLimit: Float, val trimPathStart: Float, val trimPathEnd: Float, val trimPathOffset: Float)

/** A group being built; bits of `defaults` pick the default for the matching argument (children are always new). */
class GroupBuilder(name: String?, rotation: Float, pivotX: Float, pivotY: Float, scaleX: Float, scaleY: Float,
                   translateX: Float, translateY: Float, clipPaths: List<*>?, defaults: Int) {
    @JvmField val name: String = if (defaults and 1 != 0 || name == null) "" else name
    @JvmField val rotation = if (defaults and 2 != 0) 0f else rotation
    @JvmField val pivotX = if (defaults and 4 != 0) 0f else pivotX
    @JvmField val pivotY = if (defaults and 8 != 0) 0f else pivotY
    @JvmField val scaleX = if (defaults and 16 != 0) 1f else scaleX
    @JvmField val scaleY = if (defaults and 32 != 0) 1f else scaleY
    @JvmField val translateX = if (defaults and 64 != 0) 0f else translateX
    @JvmField val translateY = if (defaults and 128 != 0) 0f else translateY
    @JvmField val clipPaths: List<*> = if (defaults and 256 != 0 || clipPaths == null) VectorNodes.emptyNodes else clipPaths
    @JvmField val children = ArrayList<Any?>()
}

object VectorNodes {
    @JvmField val emptyNodes: List<Any> = emptyList()
}

object VectorDefaults {
    const val DEFAULT = 0
}

/** One path command with its numbers. */
class PathNode(val command: Char, val args: FloatArray)

class PathParser {
    companion object {
        private val COMMAND = Regex("([MLHVCSQTAZmlhvcsqtaz])([^MLHVCSQTAZmlhvcsqtaz]*)")
        private val NUMBER = Regex("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")

        @JvmStatic
        fun parseNodes(parser: PathParser, data: String): List<PathNode> = COMMAND.findAll(data).map { m ->
            PathNode(m.groupValues[1][0], NUMBER.findAll(m.groupValues[2]).map { it.value.toFloat() }.toList().toFloatArray())
        }.toList()
    }
}

class ColorAttribute(@JvmField val shader: Any?, @JvmField val color: Int)

/** Reads vector attributes, recording the typed arrays' changing configurations. */
class VectorAttributes(@JvmField val parser: XmlPullParser) {
    @JvmField val pathParser = PathParser()
    @JvmField var changingConfigurations = 0

    fun recordChanges(configurations: Int) {
        changingConfigurations = changingConfigurations or configurations
    }

    fun readFloat(a: TypedArray, name: String, index: Int, def: Float): Float {
        if (!Attributes.hasAttribute(parser, name)) return def
        return a.getFloat(index, def).also { recordChanges(a.changingConfigurations) }
    }

    fun readColor(a: TypedArray, theme: Resources.Theme?, name: String, index: Int): ColorAttribute {
        if (!Attributes.hasAttribute(parser, name)) return ColorAttribute(null, 0)
        // The theme is ignored, only a plain colour int is read, and the shader is always null.
        // The androidx reader can also inflate a gradient into a shader or resolve a colour state
        // list.
        return ColorAttribute(null, a.getColor(index, 0)).also { recordChanges(a.changingConfigurations) }
    }
}

object VectorStyleables {
    @JvmField val VECTOR_ATTRS = intArrayOf(android.R.attr.name, android.R.attr.tint, android.R.attr.height, android.R.attr.width,
        android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode, android.R.attr.viewportWidth,
        android.R.attr.viewportHeight)
    @JvmField val GROUP_ATTRS = intArrayOf(android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX,
        android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX, android.R.attr.translateY)
    @JvmField val PATH_ATTRS = intArrayOf(android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
        android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart, android.R.attr.trimPathEnd,
        android.R.attr.trimPathOffset, android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit,
        android.R.attr.strokeAlpha, android.R.attr.fillAlpha, android.R.attr.fillType)
    @JvmField val CLIP_PATH_ATTRS = intArrayOf(android.R.attr.name, android.R.attr.pathData)
}

object ColorStateListCompat {
    @JvmField val cache = ThreadLocal<TypedValue>()
    @JvmStatic
    fun createFromXml(r: Resources, parser: XmlPullParser, theme: Resources.Theme?): ColorStateList =
        ColorStateList.createFromXml(r, parser, theme)
}

object Strings {
    @JvmStatic fun endsWith(s: CharSequence, suffix: String) = s.endsWith(suffix)
}

object Text {
    @JvmStatic fun isEqual(a: String?, b: String) = a == b
}
