// Stand-in for the UI toolkit's composer: it runs composable bodies in order, keeps remembered
// slots by position inside keyed groups and builds UiNodes.
package unnamed

import kotlinx.coroutines.Dispatchers

open class Composer {
    @JvmField var inserting = false
    @JvmField var compoundKeyHash = 0L
    @JvmField var effectCoroutineContext = EffectContext(Dispatchers.Main)
    @JvmField var writer: Any? = null
    @JvmField var recomposeFlag: Any? = null
    @JvmField var observerHolder: Any? = null
    @JvmField val composition = Composition()
    @JvmField var locals = LocalMap.EMPTY

    class Composition { @JvmField var parentContext: Any? = null }

    private class Group(val key: Int, val dataKey: Any?) {
        val entries = ArrayList<Any?>()
        var node: UiNode? = null
        var scope: RestartScope? = null
    }

    // A slot that holds a RememberObserver stored through updateRememberedValue.
    private class Held(val value: RememberObserver)

    private class Frame(val group: Group, val inserting: Boolean, val hash: Long) {
        var cursor = 0
        var nodeOpen = false
    }

    private class NodeFrame(val node: UiNode) { val children = ArrayList<UiNode>() }

    private var rootGroup: Group? = null
    private val frames = ArrayList<Frame>()
    private val nodes = ArrayList<NodeFrame>()
    private val toRemember = ArrayList<RememberObserver>()
    private val toForget = ArrayList<RememberObserver>()

    /** One composition pass of [content] into the children of [root]. */
    fun compose(root: UiNode, content: (Any?, Any?) -> Any?) {
        // Each pass runs the whole content from the root, whereas Compose reruns only the
        // invalidated restart scopes.
        val group = rootGroup ?: Group(0, null).also { rootGroup = it }
        frames.clear()
        nodes.clear()
        frames.add(Frame(group, group.entries.isEmpty(), 0))
        sync()
        nodes.add(NodeFrame(root))
        RuntimeHelpers.composing++
        try {
            content.invoke(this, 0)
            closeFrame()
            closeNode()
        } finally {
            RuntimeHelpers.composing--
        }
        dispatch()
    }

    /** Drops every slot of the composition (their RememberObservers are forgotten). */
    fun dispose() {
        rootGroup?.let { forget(it) }
        rootGroup = null
        dispatch()
    }

    private fun dispatch() {
        val forgets = ArrayList(toForget)
        val remembers = ArrayList(toRemember)
        toForget.clear()
        toRemember.clear()
        for (o in forgets) o.onForgotten()
        for (o in remembers) o.onRemembered()
    }

    private fun sync() {
        val f = frames.lastOrNull()
        inserting = f?.inserting ?: false
        compoundKeyHash = f?.hash ?: 0L
    }

    private fun forget(entry: Any?) {
        when (entry) {
            is Group -> for (i in entry.entries.indices.reversed()) forget(entry.entries[i])
            is Held -> if (!toRemember.remove(entry.value)) toForget.add(entry.value)
        }
    }

    private fun open(key: Int, dataKey: Any?) {
        val f = frames.last()
        val es = f.group.entries
        val e = es.getOrNull(f.cursor)
        val g: Group
        val fresh: Boolean
        // Matches only the group at the cursor, so unlike Compose a movable group whose key moved
        // among its siblings is rebuilt and its remembered values are forgotten.
        if (e is Group && e.key == key && e.dataKey == dataKey) {
            g = e
            fresh = false
        } else {
            g = Group(key, dataKey)
            fresh = true
            if (f.cursor < es.size) {
                forget(e)
                es[f.cursor] = g
            } else {
                es.add(g)
            }
        }
        f.cursor++
        frames.add(Frame(g, fresh, (f.hash shl 3 or (f.hash ushr 61)) xor key.toLong() xor (dataKey?.hashCode() ?: 0).toLong()))
        sync()
    }

    private fun closeFrame(): Group {
        val f = frames.removeAt(frames.size - 1)
        val es = f.group.entries
        while (es.size > f.cursor) forget(es.removeAt(es.size - 1))
        sync()
        return f.group
    }

    private fun closeNode() {
        val nf = nodes.removeAt(nodes.size - 1)
        for (c in nf.children) c.parent = nf.node
        nf.node.children = nf.children
    }

    private fun addNode(node: UiNode) {
        nodes.last().children.add(node)
        nodes.add(NodeFrame(node))
        frames.last().nodeOpen = true
    }

    // Nodes inside skipped entries stay in the tree.
    private fun keepNodes(entry: Any?) {
        if (entry !is Group) return
        val n = entry.node
        if (n != null) nodes.last().children.add(n) else entry.entries.forEach { keepNodes(it) }
    }

    fun currentNode(): UiNode = nodes.last().node

    fun startRestartGroup(key: Int) = open(key, null)

    fun endRestartGroup(): RestartScope? {
        val g = closeFrame()
        // Returns a scope for every group, whereas Compose returns null for a group whose scope
        // went unused, such as one that read no state.
        return g.scope ?: RestartScope().also { g.scope = it }
    }

    fun startReplaceGroup(key: Int) = open(key, null)
    fun startGroup(key: Int) = open(key, null)
    fun startMovableGroup(key: Int, dataKey: Any?) = open(key, dataKey)
    fun startDefaults() = open(-127, null)
    fun endDefaults() = end(false)
    fun defaultsInvalid() = true

    // The node group (the no-argument startReplaceGroup is one of its names).
    fun startNode() = open(125, null)

    fun end(isNode: Boolean) {
        if (isNode && frames.last().nodeOpen) closeNode()
        closeFrame()
    }
    fun endGroup(isNode: Boolean) = end(isNode)

    fun createNode(factory: NodeFactory) {
        val node = factory.create()
        frames.last().group.node = node
        addNode(node)
    }
    fun useNode() = addNode(frames.last().group.node!!)

    // The body is never skipped, but skipToGroupEnd keeps what the group already holds.
    fun shouldExecute(changed: Int, dirty: Boolean) = true
    fun changed(changed: Int, dirty: Boolean) = true
    fun getSkipping() = false
    fun skipping() = false

    fun skipToGroupEnd() {
        val f = frames.last()
        val es = f.group.entries
        for (i in f.cursor until es.size) keepNodes(es[i])
        f.cursor = es.size
    }

    fun rememberedValue(): Any? {
        val f = frames.last()
        val es = f.group.entries
        val e = es.getOrNull(f.cursor)
        if (f.cursor < es.size && e !is Group) {
            f.cursor++
            return if (e is Held) e.value else e
        }
        es.add(f.cursor++, ComposerSentinel.EMPTY)
        return ComposerSentinel.EMPTY
    }
    fun nextSlot() = rememberedValue()

    // Writes the slot read last; a RememberObserver is told onRemembered after the pass.
    fun updateRememberedValue(value: Any?) {
        if (value is RememberObserver) {
            toRemember.add(value)
            write(Held(value))
        } else {
            write(value)
        }
    }
    fun updateSlot(value: Any?) = updateRememberedValue(value)
    /**
     * Stores the value bare, so a RememberObserver written here is never told onRemembered, unlike
     * Compose, whose updateValue records it.
     */
    fun updateValue(value: Any?) = write(value)

    private fun write(value: Any?) {
        val f = frames.last()
        val old = f.group.entries[f.cursor - 1]
        if (old is Held && (value !is Held || value.value !== old.value)) forget(old)
        f.group.entries[f.cursor - 1] = value
    }

    fun changed(value: Any?): Boolean {
        if (rememberedValue() == value) return false
        write(value)
        return true
    }
    fun changedObj(value: Any?) = changed(value)
    fun changed(value: Int) = changed(value as Any?)
    fun changedInt(value: Int) = changed(value as Any?)
    fun changed(value: Long) = changed(value as Any?)
    fun changed(value: Boolean) = changed(value as Any?)
    fun changedBoolean(value: Boolean) = changed(value as Any?)
    fun changedFloat(value: Float) = changed(value as Any?)

    fun changedInstance(value: Any?): Boolean {
        if (rememberedValue() === value) return false
        write(value)
        return true
    }

    fun currentLocalMap(): LocalMap = locals
    fun consume(key: CompositionLocalKey): Any? = locals.get(key)
}

