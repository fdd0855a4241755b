package unnamed;

/** Stand-in: kotlin's read-only collection marker (KMappedMarker). */
public interface ReadOnlyMarker extends kotlin.jvm.internal.markers.KMappedMarker {
}
