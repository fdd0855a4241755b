// Stand-ins for the UI toolkit's snapshots: current, nested and transparent snapshots with the read
// and write observers that state objects call (no isolation of state is kept).
package unnamed

open class Snapshot(@JvmField val parent: Snapshot?, @JvmField var readObserver: ((Any?) -> Any?)?) {
    @JvmField val threadId = ThreadIds.currentThreadId()
    @JvmField var disposed = false

    open fun takeNestedSnapshot(observer: ((Any?) -> Any?)?) = Snapshot(this, Snapshots.mergedObserver(observer, readObserver, true))

    /** Makes this snapshot current on this thread and returns the one it replaces. */
    fun makeCurrent(): Snapshot? = Snapshots.currentSnapshotHolder.get().also { Snapshots.currentSnapshotHolder.set(this) }

    open fun dispose() { disposed = true }

    companion object {
        @JvmStatic fun restoreCurrent(previous: Snapshot?) = Snapshots.currentSnapshotHolder.set(previous)
    }
}

open class MutableSnapshot(parent: Snapshot?, readObserver: ((Any?) -> Any?)?, @JvmField var writeObserver: ((Any?) -> Any?)?) :
    Snapshot(parent, readObserver)

class TransparentMutableSnapshot(parent: MutableSnapshot?, read: ((Any?) -> Any?)?, write: ((Any?) -> Any?)?, merge: Boolean, ownsParent: Boolean) :
    MutableSnapshot(parent, Snapshots.mergedObserver(read, parent?.readObserver, merge), Snapshots.mergedObserver(write, parent?.writeObserver, merge))

class TransparentReadonlySnapshot(parent: Snapshot?, read: ((Any?) -> Any?)?, merge: Boolean, ownsParent: Boolean) :
    Snapshot(parent, Snapshots.mergedObserver(read, parent?.readObserver, merge))

object Snapshots {
    @JvmField val currentSnapshotHolder = ThreadLocal<Snapshot?>()

    /** Both observers in turn; with merge false the second is left out. */
    @JvmStatic fun mergedObserver(observer: ((Any?) -> Any?)?, parentObserver: ((Any?) -> Any?)?, merge: Boolean): ((Any?) -> Any?)? {
        val other = if (merge) parentObserver else null
        if (observer == null || observer === other) return other ?: observer
        if (other == null) return observer
        return object : (Any?) -> Any? {
            override fun invoke(p1: Any?): Any? {
                observer.invoke(p1)
                return other.invoke(p1)
            }
        }
    }

    @JvmStatic fun createTransparentSnapshot(snapshot: Snapshot?, readObserver: ((Any?) -> Any?)?, merge: Boolean): Snapshot =
        if (snapshot is MutableSnapshot || snapshot == null) TransparentMutableSnapshot(snapshot as MutableSnapshot?, readObserver, null, merge, false)
        else TransparentReadonlySnapshot(snapshot, readObserver, merge, false)
}

object ThreadIds { @JvmStatic fun currentThreadId() = Thread.currentThread().id }
