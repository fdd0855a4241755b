// Stand-ins for the marker types and class-init constants of the merged utility holders; they hold
// their arguments and do nothing on load.
package unnamed

interface RenderableContent
interface UtilityMarker
class Element

class FloatPair(@JvmField val first: Float, @JvmField val second: Float)
class ValueHolder(@JvmField val value: Any?)
class TaggedFunction(@JvmField val tag: Byte)
class TaggedAction(@JvmField val tag: Byte)
class ShortConfig(@JvmField val tag: Byte)
class DividerConfig(@JvmField val tag: Byte)
class SmallConfig(@JvmField val tag: Byte)
class CloseCode(@JvmField val code: Int)
class Feature(@JvmField val name: String, @JvmField val id: Int, @JvmField val defaultValue: Long, @JvmField val enabled: Boolean)
