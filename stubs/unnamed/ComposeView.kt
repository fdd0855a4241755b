// Stand-in for the UI toolkit's ComposeView: an Android View that, while attached to a window,
// composes its content into a UiNode tree with the view's locals and recomposes on state writes.
// The start and the tests read it as text (kinds, semantics, button colours), click it and move its sliders.
package unnamed

import android.content.Context
import android.view.View

class ComposeView(context: Context) : View(context) {
    private val composer = Composer()
    private val root = UiNode()
    private var content: ((Any?, Any?) -> Any?)? = null
    private var rootLocals = LocalMap.EMPTY
    private val recompose = Runnable { if (isAttachedToWindow) compose() }

    fun setParentCompositionContext(parent: Any?) { composer.composition.parentContext = parent }

    fun setContent(content: (Any?, Any?) -> Any?) {
        this.content = content
        if (isAttachedToWindow) compose()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val ctx = context
        rootLocals = LocalMap.EMPTY.plus(arrayOf(
            AndroidLocals.LOCAL_CONTEXT.provides(ctx),
            CompositionLocals.localResources.provides(ctx.resources),
            CompositionLocals.localResourceCache.provides(ResourceCache()),
            CompositionLocals.localDrawableCache.provides(DrawableCache()),
            Locals.localDensity.provides(Density(ctx.resources.displayMetrics.density)),
            LifecycleOwnerLocal.LOCAL.provides(ViewTreeLifecycleOwner.get(this)),
            ViewModelStoreOwnerLocal.LOCAL.provides(ViewTreeViewModelStoreOwner.get(this)),
            SavedStateOwnerLocal.LOCAL.provides(ViewTreeSavedStateRegistryOwner.get(this)),
            RegistryLocals.LOCAL_REGISTRY_OWNER.provides(ctx as? RegistryOwnerActivity)))
        RuntimeHelpers.roots.add(recompose)
        compose()
    }

    override fun onDetachedFromWindow() {
        RuntimeHelpers.roots.remove(recompose)
        composer.dispose()
        root.children = ArrayList()
        super.onDetachedFromWindow()
    }

    private fun compose() {
        val body = content ?: return
        composer.locals = rootLocals
        composer.compose(root, body)
    }

    fun root() = root

    /** The node tree, one line per node, indented two spaces per depth. */
    fun dump(): String = StringBuilder().also { sb -> root.children.forEach { dump(it, 0, sb) } }.toString()

    private fun dump(node: UiNode, depth: Int, sb: StringBuilder) {
        val s = node.semantics()
        sb.append("  ".repeat(depth)).append(node.measurePolicy)
        if (s.text != null) sb.append(" \"").append(s.text).append('"')
        if (s.contentDescription != null) sb.append(" desc=\"").append(s.contentDescription).append('"')
        if (s.role != null) sb.append(" role=").append(s.role)
        if (!s.enabled) sb.append(" enabled=false")
        s.color?.let { sb.append(" color=#").append("%08X".format((it ushr 32).toInt())) }
        sb.append('\n')
        node.children.forEach { dump(it, depth + 1, sb) }
    }

    /** Clicks the first node (pre-order) labelled [label]: the nearest onClick on it or above runs if enabled. */
    fun click(label: String): Boolean {
        var node: UiNode? = find(root, label) ?: return false
        while (node != null) {
            val s = node.semantics()
            if (s.onClick != null) {
                if (s.enabled) s.onClick!!.invoke()
                return s.enabled
            }
            node = node.parent
        }
        return false
    }

    /** Moves the slider labelled [label] to [value] as a drag would: its value changes, then the drag finishes. */
    fun slide(label: String, value: Float): Boolean {
        val change = find(root, label)?.semantics()?.onValueChange ?: return false
        change.invoke(value)
        return true
    }

    private fun find(node: UiNode, label: String): UiNode? {
        for (child in node.children) {
            val s = child.semantics()
            if (s.text == label || s.contentDescription == label) return child
            find(child, label)?.let { return it }
        }
        return null
    }
}
