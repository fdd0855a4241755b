package unnamed;

/** Stand-in: kotlin's mutable-set marker. */
public interface f31 extends kotlin.jvm.internal.markers.KMutableSet {
}
