// Stand-ins for the material layer: colour schemes and tokens, button colours and defaults, the
// clickable surface and button content, interactions and elevation animation, the icon button,
// the button restart lambdas, and the toolkit's helper grab-bags (Helpers, ComposeHelpers).
package unnamed

import android.os.Parcel
import kotlinx.coroutines.CoroutineScope

/**
 * Only five colour roles exist here, whereas Material 3's ColorScheme has many more, such as
 * secondary, error and the other surface roles.
 */
enum class ColorSchemeKey { Primary, OnPrimary, OnSurface, SurfaceContainerLow, Outline }

/** Colours by key; the four button-colour fields cache what the buttons built from it. */
class ColorScheme(private val colors: LongArray) {
    @JvmField var defaultButtonColors: ButtonColors? = null
    @JvmField var elevatedButtonColors: ButtonColors? = null
    @JvmField var outlinedButtonColors: ButtonColors? = null
    @JvmField var textButtonColors: ButtonColors? = null

    fun color(key: ColorSchemeKey) = colors[key.ordinal]
}

object ColorSchemes {
    private fun of(vararg argb: Long) = ColorScheme(LongArray(argb.size) { ColorUtil.toColorLong(argb[it].toInt()) })
    private val LIGHT = of(0xFF6750A4, 0xFFFFFFFF, 0xFF1D1B20, 0xFFF7F2FA, 0xFF79747E)
    private val DARK = of(0xFFD0BCFF, 0xFF381E72, 0xFFE6E0E9, 0xFF1D1B20, 0xFF938F99)
    @JvmField val localColorScheme = LocalKey(LIGHT)

    @JvmStatic fun light() = LIGHT
    @JvmStatic fun dark() = DARK
    @JvmStatic fun colorFor(scheme: ColorScheme, key: ColorSchemeKey) = scheme.color(key)
    @JvmStatic fun currentColorFor(key: ColorSchemeKey, c: Composer) = colorFor(c.consume(localColorScheme) as ColorScheme, key)
}

/** A colour is a long with the ARGB int in its high 32 bits. */
object ColorUtil {
    @JvmStatic fun toColorLong(argb: Int) = (argb.toLong() and 0xffffffffL) shl 32
}

object ColorUtils {
    const val TRANSPARENT = 0L
    @JvmStatic
    fun copyWithAlpha(alpha: Float, color: Long): Long {
        val argb = (color ushr 32).toInt() and 0xffffff or (Math.round(alpha * 255) shl 24)
        return ColorUtil.toColorLong(argb)
    }
}

object ColorValues {
    const val unspecified = 16L
    @JvmField val defaultBrush: Brush = SolidColor(ColorUtil.toColorLong(0xFF000000.toInt()))
}

object FilledButtonTokens {
    val containerColor = ColorSchemeKey.Primary
    val labelTextColor = ColorSchemeKey.OnPrimary
    val disabledContainerColor = ColorSchemeKey.OnSurface
    const val disabledContainerOpacity = 0.12f
    val disabledLabelTextColor = ColorSchemeKey.OnSurface
    const val disabledLabelTextOpacity = 0.38f
    const val containerElevation = 0f
}

object ButtonStyleTokens {
    val elevatedContainerColor = ColorSchemeKey.SurfaceContainerLow
    val elevatedLabelTextColor = ColorSchemeKey.Primary
    val elevatedDisabledContainerColor = ColorSchemeKey.OnSurface
    val elevatedDisabledLabelTextColor = ColorSchemeKey.OnSurface
    const val elevatedContainerElevation = 1f
    val outlinedLabelTextColor = ColorSchemeKey.Primary
    val outlinedDisabledLabelTextColor = ColorSchemeKey.OnSurface
    const val outlinedDisabledLabelTextOpacity = 0.38f
    val outlinedOutlineColor = ColorSchemeKey.Outline
}

object ButtonTokens {
    val containerShape: Shape = RoundedShape(20f)
    const val outlineWidth = 1f
}

object TextButtonTokens {
    val disabledLabelTextColor = ColorSchemeKey.OnSurface
    const val disabledLabelTextOpacity = 0.38f
}

class ButtonColors(val containerColor: Long, val contentColor: Long, val disabledContainerColor: Long, val disabledContentColor: Long)
class ButtonElevation(val elevation: Float)
class BorderStroke(val width: Float, val brush: Brush)
class PaddingValues(val horizontal: Float, val vertical: Float)

object ButtonDefaultValues {
    @JvmField val contentPadding = PaddingValues(24f, 8f)
    @JvmField val textContentPadding = PaddingValues(12f, 8f)
}

class SolidColor(val value: Long) : Brush()
class ShaderBrush(val shader: android.graphics.Shader) : Brush()

interface Interaction
/** A press, or with `press` set the release of that press. */
class PressInteraction(val press: PressInteraction? = null) : Interaction

class MutableInteractions {
    val interactions = kotlinx.coroutines.flow.MutableSharedFlow<Interaction>(extraBufferCapacity = 16)
}

/** Keeps the list of current interactions: a release removes its press. */
class CollectInteractionsEffect(private val source: MutableInteractions, private val list: StateList, x: Any?, kind: Byte) : SuspendBlock {
    override suspend fun run(scope: CoroutineScope): Any? {
        source.interactions.collect { if (it is PressInteraction && it.press != null) list.remove(it.press) else list.add(it) }
    }
}

data class Dp(val value: Float)

class AnimationState(initial: Any?) {
    val valueState: MutableValue = RuntimeHelpers.mutableStateOf(initial)
}

class AnimatableValue(initial: Dp, converter: Any?, label: Any?, defaults: Int) {
    val state = AnimationState(initial)
}

/** Moves the elevation to its target at once (no animation clock here). */
class AnimateElevationEffect(private val value: AnimatableValue, private val target: Float, enabled: Boolean,
                             elevation: ButtonElevation, interaction: Interaction?, x: Any?) : SuspendBlock {
    override suspend fun run(scope: CoroutineScope): Any? {
        val v = value.state.valueState
        if (v.getValue() != Dp(target)) v.setValue(Dp(target))
        return Unit
    }
}

/** Sets role Button. */
class TaggedSemantics(kind: Byte) : (Any?) -> Any? {
    override fun invoke(config: Any?): Any? {
        (config as SemanticsConfig).role = "Button"
        return Unit
    }
}

object Surfaces {
    /** The material button's node: clickable, enabled as given, with its container colour, holding its content. */
    @JvmStatic
    fun clickableSurface(onClick: () -> Any?, m: Modifier?, enabled: Boolean, shape: Shape, container: Long, content: Long,
                         elevation: Float, border: BorderStroke?, interactions: MutableInteractions, body: (Any?, Any?) -> Any?,
                         c: Composer, changed: Int, defaults: Int) {
        // Only the click handler, the enabled flag and the container colour reach the node. The
        // content colour, elevation, border and interactions are dropped, whereas Material 3's
        // Surface provides the content colour, draws the border and shadow, and tracks the
        // interaction source.
        val e = UiElement("surface", shape)
        e.onClick = onClick
        e.enabled = enabled
        e.color = container
        NodeKind.emit(c, NodeKind.BUTTON, UiElement.on(m, e), body)
    }
}

/** The button body: a row with the content, padded. */
class ButtonContent(private val color: Long, private val padding: PaddingValues, private val content: (Any?, Any?) -> Any?) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, changed: Any?): Any? {
        // The colour is kept but never applied, whereas Material 3's button content provides it as
        // the content colour for its children.
        NodeKind.emit(c as Composer, NodeKind.ROW, UiElement("padding", padding), content)
        return Unit
    }
}

class ButtonRestarter(private val onClick: () -> Any?, private val m: Modifier, private val enabled: Boolean,
                      private val shape: Shape, private val colors: ButtonColors, private val elevation: ButtonElevation?,
                      private val border: BorderStroke?, private val padding: PaddingValues, private val content: (Any?, Any?) -> Any?,
                      private val changed: Int, private val defaults: Int) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        AppUtils.button(onClick, m, enabled, shape, colors, elevation, border, padding, content, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1), defaults)
        return Unit
    }
}

/** Restarts outlinedButton (kind 0, extra = border) or elevatedButton (kind 1, extra = elevation). */
class StyledButtonRestarter(private val onClick: () -> Any?, private val m: Modifier, private val enabled: Boolean,
                            private val shape: Shape, private val colors: ButtonColors, private val extra: Any,
                            private val padding: PaddingValues, private val content: (Any?, Any?) -> Any?,
                            private val changed: Int, private val kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        val flags = RuntimeHelpers.updateChangedFlags(changed or 1)
        if (kind.toInt() == 0) AppUtils.outlinedButton(onClick, m, enabled, shape, colors, extra as BorderStroke, padding, content, c as Composer, flags)
        else AppUtils.elevatedButton(onClick, m, enabled, shape, colors, extra as ButtonElevation, padding, content, c as Composer, flags)
        return Unit
    }
}

class TextButtonRestarter(private val onClick: () -> Any?, private val m: Modifier, private val enabled: Boolean,
                          private val shape: Shape, private val colors: ButtonColors, private val padding: PaddingValues,
                          private val content: (Any?, Any?) -> Any?, private val changed: Int) : (Any?, Any?) -> Any? {
    override fun invoke(c: Any?, ch: Any?): Any? {
        AppUtils.textButton(onClick, m, enabled, shape, colors, padding, content, c as Composer, RuntimeHelpers.updateChangedFlags(changed or 1))
        return Unit
    }
}

/** The player screen's two button forms; null and false arguments are the dropped defaults. */
object Buttons {
    /**
     * A missing elevation becomes 0 here, whereas Material 3's elevatedButtonElevation default is
     * 1dp.
     */
    @JvmStatic
    fun renderStyledButton(onClick: () -> Any?, m: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
                           elevation: ButtonElevation?, padding: PaddingValues?, content: (Any?, Any?) -> Any?, c: Composer, changed: Int) =
        AppUtils.elevatedButton(onClick, m ?: EmptyModifier.INSTANCE, enabled, shape ?: ButtonTokens.containerShape,
            colors ?: NO_COLORS, elevation ?: ButtonElevation(0f), padding ?: ButtonDefaultValues.contentPadding, content, c, changed)

    @JvmStatic
    fun renderHeader(onClick: () -> Any?, m: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
                     padding: PaddingValues?, content: (Any?, Any?) -> Any?, c: Composer, changed: Int) =
        AppUtils.textButton(onClick, m ?: EmptyModifier.INSTANCE, enabled, shape ?: ButtonTokens.containerShape,
            colors ?: NO_COLORS, padding ?: ButtonDefaultValues.textContentPadding, content, c, changed)

    /**
     * A missing colour set falls back to all-zero longs, which are transparent, and not to the
     * theme's button colours that Material 3's ButtonDefaults would give.
     */
    private val NO_COLORS = ButtonColors(0, 0, 0, 0)
}

object ComposeHelpers {
    /** The icon button: a clickable, enabled Button node holding its content. */
    @JvmStatic
    fun button(changed: Int, content: (Any?, Any?) -> Any?, c: Composer, onClick: () -> Any?, colors: Any?, m: Modifier?,
               interactions: Any?, enabled: Boolean) {
        val e = UiElement("button")
        e.role = "Button"
        e.onClick = onClick
        // The enabled, colors and interactions arguments are ignored, so the node is always
        // enabled. Material 3's IconButton blocks clicks and uses its disabled colours when
        // enabled is false.
        e.enabled = true
        NodeKind.emit(c, NodeKind.BUTTON, UiElement.on(m, e), content)
    }

    @JvmStatic
    fun composableLambda(key: Int, block: Any?, c: Composer): ComposableLambda = RuntimeHelpers.rememberComposableLambda(key, block, c)

    @JvmStatic
    fun viewModel(type: TypeRef, owner: ViewModelOwner, factory: Any?, extras: ExtrasBundle, c: Composer): Any? =
        ViewModelHelpers.resolveViewModel(type, owner, factory, extras, c)

    @JvmStatic fun qualifiedNameOf(type: TypeRef): String? = ClassRefs.qualifiedNameOf(type)
    @JvmStatic fun rememberStateHolder(c: Composer): SaveableStateHolder = SaveableStateHolder.remember(c)
}

object Helpers {
    @JvmField val DP_CONVERTER: Any = { it: Any? -> (it as Dp).value }

    @JvmStatic fun rememberUpdated(value: Any?, c: Composer): UpdatedState = RuntimeHelpers.rememberUpdated(value, c)
    @JvmStatic fun rememberComposableLambda(key: Int, block: Any?, c: Composer) = ComposeHelpers.composableLambda(key, block, c)
    @JvmStatic fun hashToken(token: String) = token.hashCode()
    @JvmStatic fun beginHeader(p: Parcel, magic: Int) = SafeParcelWriter.beginObjectHeader(p, magic)
    @JvmStatic fun writeString(p: Parcel, id: Int, s: String?) = SafeParcelWriter.writeString(p, id, s)
    @JvmStatic fun finishHeader(p: Parcel, start: Int) = SafeParcelWriter.finishObjectHeader(p, start)
}
