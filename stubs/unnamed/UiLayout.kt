// Stand-ins for the toolkit's layout and foundation pieces: node kinds (layout policies), modifier
// elements, alignments, arrangements, scrolling, text, image, spacer, lazy column and dialog.
// Nothing is measured or drawn: a node shows its kind and the semantics of its modifier.
package unnamed

import android.content.Context

interface MeasurePolicy
interface RowMeasurePolicy
interface RowPolicy
interface BoxPolicy
interface HorizontalAlignment
interface VerticalAlignment
interface DensityScope
interface LayoutScope
interface PlaceableItem
interface LayoutResult
interface VerticalArranger {
    fun arrange(density: DensityScope, constraint: Int, sizes: IntArray, out: IntArray)
}

/** The kind a node prints as; it stands for the measure policy. */
class NodeKind(private val name: String) : MeasurePolicy, RowMeasurePolicy, RowPolicy, BoxPolicy {
    override fun toString() = name

    companion object {
        @JvmField val COLUMN = NodeKind("Column")
        @JvmField val ROW = NodeKind("Row")
        @JvmField val BOX = NodeKind("Box")
        @JvmField val TEXT = NodeKind("Text")
        @JvmField val BUTTON = NodeKind("Button")
        @JvmField val IMAGE = NodeKind("Image")
        @JvmField val SLIDER = NodeKind("Slider")
        @JvmField val LAZY_COLUMN = NodeKind("LazyColumn")
        @JvmField val SURFACE = NodeKind("Surface")
        @JvmField val DIALOG = NodeKind("Dialog")
        @JvmField val SPACER = NodeKind("Spacer")
        @JvmField val DIVIDER = NodeKind("Divider")

        @JvmStatic
        fun emit(c: Composer, kind: NodeKind, m: Modifier?, content: ((Any?, Any?) -> Any?)?) =
            UiNodes.emit(c, kind, m ?: EmptyModifier.INSTANCE, content)
    }
}

/** A modifier element; the semantics fields that are set are copied into the node's config. */
open class UiElement(private val kind: String, @JvmField val value: Any? = null) : ModifierElement() {
    @JvmField var text: String? = null
    @JvmField var desc: String? = null
    @JvmField var role: String? = null
    @JvmField var onClick: (() -> Any?)? = null
    @JvmField var enabled: Boolean? = null
    @JvmField var onValueChange: ((Any?) -> Any?)? = null
    @JvmField var sliderValue: Float? = null
    @JvmField var color: Long? = null

    override fun applySemantics(config: SemanticsConfig) {
        text?.let { config.text = it }
        desc?.let { config.contentDescription = it }
        role?.let { config.role = it }
        onClick?.let { config.onClick = it }
        enabled?.let { config.enabled = it }
        onValueChange?.let { config.onValueChange = it }
        sliderValue?.let { config.value = it }
        color?.let { config.color = it }
    }

    override fun toString() = kind

    companion object {
        @JvmStatic
        fun on(m: Modifier?, e: UiElement): Modifier = if (m == null) e else m.then(e)
    }
}

class FillModifier(kind: String) : UiElement(kind)
class LayoutWeight(weight: Float) : UiElement("weight", weight)
class ScrollableElement(a: Any?, b: Any?, interactions: Any?, orientation: Orientation, state: ScrollState, enabled: Boolean, c: Boolean) :
    UiElement("scrollable", state)
class ScrollElement(state: ScrollState) : UiElement("scroll", state)

enum class Orientation { Vertical, Horizontal }

/** Scroll state with its interaction source and its saver. */
class ScrollState(@JvmField var value: Int) {
    @JvmField val interactionSource = MutableInteractions()

    companion object {
        @JvmField val SAVER: Any = { it: Any? -> (it as ScrollState).value }
    }
}

/** The scroll state's initial-value factory. */
class ScrollStateInit(kind: Byte) : () -> Any? {
    override fun invoke(): Any? = ScrollState(0)
}


object Scrolling {
    @JvmStatic fun rememberScrollState(c: Composer): ScrollState = CommonUtils.rememberState(c)
    @JvmStatic fun verticalScroll(m: Modifier, state: ScrollState): Modifier = CommonUtils.applyModifiers(m, state)
}

interface Shape
class RoundedShape(private val radius: Float) : Shape {
    override fun toString() = "RoundedShape($radius)"
}

object Shapes {
    @JvmField val defaultShape: Shape = RoundedShape(0f)
    @JvmStatic fun fromToken(token: Any, c: Composer): Shape = token as Shape
}

object RoundedShapes {
    @JvmStatic fun rounded(radius: Float): Shape = RoundedShape(radius)
}


object Modifiers {
    @JvmField val fillMaxSize = FillModifier("fillMaxSize")
    @JvmField val fillMaxWidth = FillModifier("fillMaxWidth")
    @JvmStatic fun height(m: Modifier, v: Float) = UiElement.on(m, UiElement("height", v))
    @JvmStatic fun size(m: Modifier, v: Float) = UiElement.on(m, UiElement("size", v))
}

object SizeModifiers {
    @JvmField val FILL_SIZE = Modifiers.fillMaxSize
    @JvmField val FILL_WIDTH = Modifiers.fillMaxWidth
    @JvmStatic fun height(m: Modifier, v: Float) = Modifiers.height(m, v) as UiModifier
    @JvmStatic fun width(m: Modifier, v: Float) = UiElement.on(m, UiElement("width", v)) as UiModifier
}


object RowModifiers {
    @JvmStatic fun weighted(): Modifier = LayoutWeight(1f)
}

object LayerModifiers {
    @JvmStatic fun sized(m: Modifier, shape: Shape, flags: Int) = UiElement.on(m, UiElement("clip", shape))

    /** The static content under the title bar: a divider. */
    @JvmField val headerContent: (Any?, Any?) -> Any? = object : (Any?, Any?) -> Any? {
        override fun invoke(c: Any?, changed: Any?): Any? {
            NodeKind.emit(c as Composer, NodeKind.DIVIDER, null, null)
            return Unit
        }
    }
}

object Borders {
    @JvmStatic fun border(m: Modifier, brush: Brush, shape: Shape) = UiElement.on(m, UiElement("border", brush))
}

object Attributes {
    @JvmStatic fun styled(m: Modifier) = m
    @JvmStatic fun hasAttribute(p: org.xmlpull.v1.XmlPullParser, name: String) =
        p.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null
}

object ModifierHelper {
    @JvmStatic fun applyDefaults(m: Modifier) = m
    @JvmStatic fun materialize(c: Composer, m: Modifier) = m

    /** An image node; the alpha argument 0 is the dropped default 1. */
    @JvmStatic
    fun Image(painter: Painter, desc: String?, m: Modifier?, a: Any?, b: Any?, alpha: Float, c: Composer, changed: Int) {
        val e = UiElement("image", painter)
        e.desc = desc
        NodeKind.emit(c, NodeKind.IMAGE, UiElement.on(m, e), null)
    }
}

object ComposedModifiers {
    @JvmStatic fun materialize(c: Composer, m: UiModifier) = m
}


class AlignmentValue(private val name: String) : HorizontalAlignment, VerticalAlignment {
    override fun toString() = name
}

object Alignments {
    @JvmField val start = AlignmentValue("Start")
    @JvmField val centerHorizontally = AlignmentValue("CenterHorizontally")
    @JvmField val centerVertically = AlignmentValue("CenterVertically")
    @JvmField val TOP = AlignmentValue("Top")
    /**
     * Here centerEnd is the same object as TOP and prints Top, whereas Compose's
     * Alignment.CenterEnd is a distinct alignment at the vertical center of the end edge.
     */
    @JvmField val centerEnd = TOP
    @JvmField val centerStart = AlignmentValue("Center")
}


class ArrangementValue(private val name: String) {
    override fun toString() = "Arrangement#$name"
}

open class ArrangementAlignment(@JvmField val kind: Byte)
class SpacedArrangement(@JvmField val space: Float, @JvmField val alignment: ArrangementAlignment)

object Arrangements {
    @JvmField val start = ArrangementValue("Start")
    @JvmField val topStart = EdgeArrangement()
    @JvmField val center = ArrangementValue("Center")
    @JvmField val SPACE_BETWEEN = ArrangementValue("SpaceBetween")
}

object Layouts {
    @JvmStatic fun measureLayout(v: Any?, h: Any?, c: Composer, changed: Int): MeasurePolicy = NodeKind.COLUMN
    @JvmStatic fun box(m: Modifier, content: (Any?, Any?) -> Any?, c: Composer) = NodeKind.emit(c, NodeKind.SURFACE, m, content)
}



object RowPolicies {
    @JvmStatic fun rowMeasurePolicy(h: Any?, v: Any?, c: Composer, changed: Int): RowMeasurePolicy = NodeKind.ROW
}


object Rows {
    @JvmStatic fun rememberRow(h: Any?, v: Any?, c: Composer, changed: Int): RowPolicy = NodeKind.ROW
}

object Boxes {
    @JvmStatic fun boxOf(align: Any?, propagateMin: Boolean): BoxPolicy = NodeKind.BOX
}


object Spacers {
    @JvmStatic fun spacer(c: Composer, m: Modifier) = NodeKind.emit(c, NodeKind.SPACER, m, null)
}

/** The lazy list scope: items(list, content) adds one entry per element, all composed at once. */
class LazyScope {
    fun interface Item {
        fun compose(item: Any?, c: Composer)
    }

    @JvmField val entries = ArrayList<Pair<Any?, Item>>()

    fun items(list: List<*>, content: Item) {
        for (x in list) entries.add(x to content)
    }
}

/** A lazy column: items(list, content) adds one entry per element, all composed at once. */
object LazyColumns {
    @JvmStatic
    fun lazyColumn(m: Modifier?, state: Any?, padding: Any?, arrangement: Any?, alignment: Any?, fling: Any?, reverse: Boolean,
          overscroll: Any?, content: (Any?) -> Any?, c: Composer, changed: Int) {
        // Compose's LazyColumn composes only the items in view and honours reverseLayout; here the
        // content lambda runs once, every entry is composed in list order, and reverse, state,
        // padding and arrangement have no effect.
        val scope = LazyScope()
        content.invoke(scope)
        NodeKind.emit(c, NodeKind.LAZY_COLUMN, m, object : (Any?, Any?) -> Any? {
            override fun invoke(cc: Any?, ch: Any?): Any? {
                scope.entries.forEachIndexed { i, (x, item) ->
                    c.startReplaceGroup(i)
                    item.compose(x, c)
                    c.end(false)
                }
                return Unit
            }
        })
    }
}

object Dialogs {
    /**
     * Compose's Dialog puts its content in a separate window and applies its properties; here the
     * content is a child node in the same tree, properties is ignored and onDismiss is only kept
     * as the element's value.
     */
    @JvmStatic
    fun dialog(onDismiss: () -> Any?, properties: Any?, content: (Any?, Any?) -> Any?, c: Composer, changed: Int) =
        NodeKind.emit(c, NodeKind.DIALOG, UiElement("dialog", onDismiss), content)
}

class TextStyleSpec(@JvmField val fontSize: Float)
class FontWeightSpec(@JvmField val weight: Int) {
    companion object {
        @JvmField val SEMI_BOLD = FontWeightSpec(600)
        @JvmField val BOLD = FontWeightSpec(700)
    }
}

class TextAlignment(@JvmField val value: Int)

/**
 * Only font sizes are kept; the Material 3 styles of these names also set line height, letter
 * spacing and font weight.
 */
class TextStyles {
    @JvmField val titleLarge = TextStyleSpec(22f)
    @JvmField val titleMedium = TextStyleSpec(16f)
    @JvmField val bodyMedium = TextStyleSpec(14f)
    @JvmField val labelMedium = TextStyleSpec(12f)
    @JvmField val bodyLarge = TextStyleSpec(16f)
}

object TypographyLocals {
    @JvmField val LOCAL_TYPOGRAPHY = LocalKey(TextStyles())
}


object StringResources {
    @JvmStatic
    fun stringResource(id: Int, c: Composer): String = (c.consume(CompositionLocals.localContext) as Context).getString(id)
}


object Texts {
    /** A text node. Only the text and modifier show; the styling arguments are kept by no one. */
    @JvmStatic
    fun text(text: String?, m: Modifier? = null, color: Long = 0, fontSize: Long = 0, weight: FontWeightSpec? = null,
             letterSpacing: Long = 0, align: TextAlignment? = null, lineHeight: Long = 0, overflow: Int = 0,
             softWrap: Boolean = true, maxLines: Int = 0, minLines: Int = 0, style: TextStyleSpec? = null,
             c: Composer, changed: Int = 0, defaults: Int = 0) {
        val e = UiElement("text", style)
        e.text = text
        NodeKind.emit(c, NodeKind.TEXT, UiElement.on(m, e), null)
    }
}


class FloatSpan(@JvmField val start: Float, @JvmField val end: Float)

object Sliders {
    /** A slider node. A value change sets the value (clamped to the range), then runs onFinished. */
    @JvmStatic
    fun slider(value: Float, onValueChange: (Any?) -> Any?, m: Modifier?, enabled: Boolean, range: FloatSpan,
               onFinished: (() -> Any?)?, a: Any?, b: Any?, c: Composer, changed: Int) {
        val e = UiElement("slider", range)
        e.sliderValue = value
        // Compose's Slider calls onValueChangeFinished once when a drag or tap ends; this stub
        // runs onFinished after every change, so a drag reported as ten changes runs it ten times.
        e.onValueChange = {
            onValueChange.invoke((it as Number).toFloat().coerceIn(range.start, range.end))
            onFinished?.invoke()
        }
        NodeKind.emit(c, NodeKind.SLIDER, UiElement.on(m, e), null)
    }
}

object ArraySetHelpers {
    /** Index of key in the set, or the inverted insertion point after the run of equal hashes. */
    @JvmStatic
    fun indexOf(set: ArraySet, key: Any?, hash: Int): Int {
        val n = set.size
        if (n == 0) return -1
        val index = AppUtils.binarySearchInt(set.hashes, n, hash)
        if (index < 0 || key == set.values[index]) return index
        var end = index + 1
        while (end < n && set.hashes[end] == hash) {
            if (key == set.values[end]) return end
            end++
        }
        var i = index - 1
        while (i >= 0 && set.hashes[i] == hash) {
            if (key == set.values[i]) return i
            i--
        }
        return end.inv()
    }
}

object DoubleHelpers {
    /**
     * Guava's DoubleUtils.getSignificand throws IllegalArgumentException for infinite or NaN
     * input; this stub has no such check, so an infinity gives just the implicit bit
     * 0x10000000000000.
     */
    @JvmStatic
    fun significand(d: Double): Long {
        val bits = java.lang.Double.doubleToRawLongBits(d) and 0xfffffffffffffL
        return if (Math.getExponent(d) == java.lang.Double.MIN_EXPONENT - 1) bits shl 1 else bits or 0x10000000000000L
    }
}
