// Stand-ins for the UI toolkit's modifiers (Modifier, UiModifier, the empty EmptyModifier), semantics
// and layout nodes with their setters (UiNodeSetters, LayoutNodeSetters, LayoutHelpers).
package unnamed

interface Modifier { fun then(other: Modifier): Modifier }
interface UiModifier : Modifier

/** A modifier element; a chain of them is itself an element. Elements contribute to semantics. */
abstract class ModifierElement : UiModifier {
    open fun applySemantics(config: SemanticsConfig) {}

    override fun then(other: Modifier): ModifierElement = if (other is EmptyModifier) this else Chain(this, other)

    internal open fun collect(out: MutableList<ModifierElement>) { out.add(this) }

    companion object {
        @JvmStatic fun elements(m: Modifier?): List<ModifierElement> = ArrayList<ModifierElement>().also { collect(m, it) }
        internal fun collect(m: Modifier?, out: MutableList<ModifierElement>) { (m as? ModifierElement)?.collect(out) }
    }
}

private class Chain(val first: Modifier, val second: Modifier) : ModifierElement() {
    override fun collect(out: MutableList<ModifierElement>) {
        collect(first, out)
        collect(second, out)
    }
}

internal fun element(m: Modifier): ModifierElement = m as? ModifierElement ?: Chain(m, EmptyModifier.INSTANCE)

class EmptyModifier : ModifierElement() {
    override fun then(other: Modifier) = element(other)
    override fun collect(out: MutableList<ModifierElement>) {}
    override fun toString() = "Modifier"

    companion object { @JvmField val INSTANCE = EmptyModifier() }
}

object ModifierCompanion { @JvmField val DEFAULT = EmptyModifier.INSTANCE }

/** What a node shows, merged from the semantics of its modifier's elements. */
class SemanticsConfig {
    @JvmField var text: String? = null
    @JvmField var contentDescription: String? = null
    @JvmField var role: String? = null
    @JvmField var heading = false
    @JvmField var enabled = true
    @JvmField var onClick: (() -> Any?)? = null
    @JvmField var onValueChange: ((Any?) -> Any?)? = null
    @JvmField var value: Float? = null
    @JvmField var color: Long? = null
}

private class SemanticsElement(val props: ((Any?) -> Any?)?, val onClick: (() -> Any?)?) : ModifierElement() {
    override fun applySemantics(config: SemanticsConfig) {
        if (onClick != null) config.onClick = onClick
        props?.invoke(config)
    }
}

object Semantics {
    /**
     * The merge argument is ignored here; in Compose, merge set to true folds the children's
     * semantics into this node.
     */
    @JvmStatic fun semantics(m: Modifier, merge: Boolean, props: (Any?) -> Any?): ModifierElement =
        element(m).then(SemanticsElement(props, null))

    /**
     * Records only onClick in the semantics, while Compose's clickable also handles pointer input,
     * focus and indication.
     */
    @JvmStatic fun clickable(m: Modifier, onClick: () -> Any?): Modifier = element(m).then(SemanticsElement(null, onClick))
}


class UiNode {
    @JvmField var measurePolicy: Any? = null
    @JvmField var locals: Any? = null
    @JvmField var keyHash = 0
    @JvmField var modifier: Modifier = EmptyModifier.INSTANCE
    @JvmField var children: MutableList<UiNode> = ArrayList()
    @JvmField var parent: UiNode? = null

    fun semantics() = SemanticsConfig().also { c -> ModifierElement.elements(modifier).forEach { it.applySemantics(c) } }
}

object UiNodeCompanion

fun interface NodeFactory { fun create(): UiNode }
fun interface NodeConstructor : NodeFactory
fun interface SetterBlock { fun set(node: UiNode, value: Any?) }
fun interface UpdateBlock { fun update(node: UiNode) }

object UiNodeSetters {
    @JvmField val CONSTRUCTOR = NodeConstructor { UiNode() }
    @JvmField val SET_MEASURE_POLICY = SetterBlock { n, v -> n.measurePolicy = v }
    @JvmField val SET_LOCALS = SetterBlock { n, v -> n.locals = v }
    @JvmField val SET_KEY_HASH = SetterBlock { n, v -> n.keyHash = v as Int }
    @JvmField val SET_MODIFIER = SetterBlock { n, v -> n.modifier = v as Modifier }
    @JvmField val APPLY_ON_DEACTIVATED = UpdateBlock {}
}


object LayoutNodeSetters {
    @JvmField val `constructor` = UiNodeSetters.CONSTRUCTOR
    @JvmField val setMeasurePolicy = UiNodeSetters.SET_MEASURE_POLICY
    @JvmField val setCompositionState = UiNodeSetters.SET_LOCALS
    @JvmField val setKeyHash = UiNodeSetters.SET_KEY_HASH
    @JvmField val emitUpdate = UiNodeSetters.APPLY_ON_DEACTIVATED
    @JvmField val setModifier = UiNodeSetters.SET_MODIFIER
}

// There is no layout pass, so padding leaves the modifier as it is.
object LayoutHelpers {
    @JvmStatic fun set(c: Composer, setter: SetterBlock, value: Any?) = setter.set(c.currentNode(), value)
    @JvmStatic fun setKeyHash(c: Composer, value: Int, setter: SetterBlock) = setter.set(c.currentNode(), value)
    @JvmStatic fun applyUpdate(c: Composer, block: UpdateBlock) = block.update(c.currentNode())
    @JvmStatic fun padding(m: Modifier, horizontal: Float, vertical: Float) = element(m)
    @JvmStatic fun coerceIn(value: Long, min: Long, max: Long) = value.coerceIn(min, max)
}


object ComposerUpdater {
    @JvmStatic fun set(c: Composer, setter: SetterBlock, value: Any?) = LayoutHelpers.set(c, setter, value)
    @JvmStatic fun setInt(c: Composer, value: Int, setter: SetterBlock) = LayoutHelpers.setKeyHash(c, value, setter)
    @JvmStatic fun updateNode(c: Composer, block: UpdateBlock) = LayoutHelpers.applyUpdate(c, block)
    @JvmStatic fun padded(m: Modifier, horizontal: Float, vertical: Float) = element(m)
}

object UiNodes {
    /** Emits one node with the given policy and modifier and composes its children into it. */
    @JvmStatic fun emit(c: Composer, measurePolicy: Any?, modifier: Modifier, children: ((Any?, Any?) -> Any?)?) {
        val keyHash = java.lang.Long.hashCode(c.compoundKeyHash)
        val locals = c.currentLocalMap()
        c.startNode()
        if (c.inserting) c.createNode(UiNodeSetters.CONSTRUCTOR) else c.useNode()
        LayoutHelpers.set(c, UiNodeSetters.SET_MEASURE_POLICY, measurePolicy)
        LayoutHelpers.set(c, UiNodeSetters.SET_LOCALS, locals)
        LayoutHelpers.setKeyHash(c, keyHash, UiNodeSetters.SET_KEY_HASH)
        LayoutHelpers.set(c, UiNodeSetters.SET_MODIFIER, modifier)
        children?.invoke(c, 0)
        c.end(true)
    }
}
